/*
 * Banner controller: fetchAd sends one request handled by BannerLoadCallback, and showAd renders
 * the loaded DortanexBannerView. Every banner subscribes to the shared default EventBus, so each
 * handler first compares the event's adId with its own uuid. Only then does a handler fire the
 * tracker, report the event and call the BannerListener on the UI thread.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.CloseEvent;
import dortanex.tech.dsp.presentation.activities.TrackClickEvent;
import dortanex.tech.dsp.presentation.activities.TrackViewEvent;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.BannerListener;
import dortanex.tech.dsp.unfiled.DortanexBannerSettings;
import dortanex.tech.dsp.unfiled.ReporterPayload;

/**
 * Banner ad: one request, whose answer BannerLoadCallback puts into the banner view. The view
 * reports its first show, clicks and close on the default EventBus, keyed by this ad's uuid.
 */
public class BannerAd extends BaseAdController {

    /**
     * Defaults to a freshly built settings object, so a banner works without a call to
     * setBannerSettings.
     */
    DortanexBannerSettings bannerSettings = DortanexBannerSettings.builder().build();
    DortanexBannerView bannerView;

    public BannerAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);
        // This check guards register, which EventBus refuses for a subscriber that is already
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.i(TAG, "Create new banner ad");
    }

    @Override
    public int getAdType() {
        // 2 marks the banner among ad types; the interstitial uses 1.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_view;
    }

    public void setBannerSettings(DortanexBannerSettings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    /**
     * The loaded banner's view, null until a banner has loaded.
     */
    public DortanexBannerView getBannerView() {
        return bannerView;
    }

    /**
     * The banner view the load's layout step inflated, inflated here if that step has not run.
     */
    DortanexBannerView getOrCreateBannerView(Activity activity) {
        // Covers both a null view and a view of another type. The cast below relies on setView
        // storing the inflated view in view.
        if (!(view instanceof DortanexBannerView)) {
            setView(activity.getLayoutInflater().inflate(getLayoutId(), null, false));
        }
        return (DortanexBannerView) view;
    }

    @Override
    public void fetchAd(Activity activity) {
        fetchAd(createRequest(activity, createAdRequest(activity, getRandomRequestID())),
                new BannerLoadCallback(this, adConfig.unitID, activity));
    }

    /**
     * Draws the loaded banner into its view, which the app has placed. Nothing happens unless a
     * banner is loaded and not yet shown.
     */
    @Override
    public void showAd(Activity activity) {
        // Does nothing when no banner view is held, for example after a close; onAdShown runs
        // before render starts the page load.
        if (!canShowAd() || bannerView == null) {
            return;
        }
        onAdShown();
        bannerView.render(activity);
    }

    @Subscribe
    public void onTrackViewEvent(TrackViewEvent event) {
        if (!event.adId.equals(uuid)) {
            return;
        }
        trackView(event.ad.getViewTracker());
        onTrackAdShown(new ReporterPayload(event.ad.getRequestId()));
        if (listener != null) {
            // The listener is cast to BannerListener, so a banner's listener must be one.
            runOnUiThread(() -> ((BannerListener) listener).onImpression());
        }
    }

    @Subscribe
    public void onTrackClickEvent(TrackClickEvent event) {
        if (!event.adId.equals(uuid)) {
            return;
        }
        // The click tracker fires and the click is reported before the listener hears of it
        // through onAdClicked.
        trackClick(event.ad.getClickTracker());
        onTrackAdClicked(new ReporterPayload(event.ad.getRequestId()));
        onAdClicked();
    }

    @Subscribe
    public void onCloseEvent(CloseEvent event) {
        if (!event.adId.equals(uuid)) {
            return;
        }
        // Clearing bannerView makes any later showAd return early.
        bannerView = null;
        destroyAd();
        if (listener != null) {
            runOnUiThread(() -> ((BannerListener) listener).onBannerDestroy());
        }
    }
}
