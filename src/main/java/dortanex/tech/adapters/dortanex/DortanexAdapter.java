/*
 * Fits the SDK's own DSP ad controllers to the MediationAdapter interface that a waterfall drives.
 * initialize only stores the publisher id taken from the "app_id" server parameter. Every load
 * first destroys the previous ad of that format, then builds an AdConfig from the waterfall's
 * parameters, wires a fresh DspListener in through prepare, and calls loadAd. Each DspListener
 * forwards its ad's callbacks and analytics steps to the listener and tracker that were in force
 * when that load began. Banners need extra view work: the loaded view is moved into the
 * waterfall's BannerView on load and on show, and is detached on the main thread when destroyed.
 */
package dortanex.tech.adapters.dortanex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import dortanex.tech.dsp.presentation.ads.BannerAd;
import dortanex.tech.dsp.presentation.ads.BaseAdController;
import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.presentation.ads.RewardedAd;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.dsp.unfiled.BannerListener;
import dortanex.tech.dsp.unfiled.DortanexBannerSettings;
import dortanex.tech.dsp.unfiled.InterstitialListener;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.RewardedAdListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.AnalyticPayload;
import dortanex.tech.unfiled.AnalyticTracker;
import dortanex.tech.unfiled.BannerAdapterListener;
import dortanex.tech.unfiled.BannerAdapterParameters;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;
import dortanex.tech.unfiled.InterstitialAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.AdapterListener;
import dortanex.tech.unfiled.MediationAdapter;

/**
 * The SDK's own network: the waterfalls load and show the DSP's ads through it. It is first in
 * WaterfallAdapterManager's list, and its short name "core" skips the registry version check and
 * makes its events report the cabinet name. One ad of each format at a time.
 */
public class DortanexAdapter implements MediationAdapter {
    /**
     * Returned as both the SDK version and the adapter version.
     */
    private static final String VERSION = "1.7.1";

    /**
     * Null until an initialize call succeeds; isInitialized tests it, and createAdConfig puts it
     * into every AdConfig.
     */
    private String publisherID;
    /**
     * Read only when a load begins, so a later setAnalyticTracker call does not change the tracker
     * of an ad that is already loading.
     */
    private AnalyticTracker analyticTracker;
    /**
     * At most one controller per format; every load or destroy of that format replaces the field
     * or clears it.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private BannerAd bannerAd;

    /**
     * The ids a DSP answer carries, under the keys the waterfall and the next adapters read.
     */
    private static HashMap<String, Object> toMap(RequestInfo info) {
        // A null info gives an empty map, so a failed load with no request info still hands the
        // waterfall a non-null map. Each key is put even when its getter returns null, because
        // HashMap accepts null values. The keys carry the request ids and third-party app, unit
        // and placement ids.
        HashMap<String, Object> map = new HashMap<>();
        if (info == null) return map;
        map.put("requestID", info.getRequestID());
        map.put("drumRequestID", info.getDrumRequestID());
        map.put("ironSourceAppID", info.getIronSourceAppID());
        map.put("ironSourceInterstitialPlacementID", info.getIronSourceInterstitialPlacementID());
        map.put("ironSourceRewardedPlacementID", info.getIronSourceRewardedPlacementID());
        map.put("mintegralAppID", info.getMintegralAppID());
        map.put("mintegralApiKey", info.getMintegralApiKey());
        map.put("mintegralInterstitialUnitID", info.getMintegralInterstitialUnitID());
        map.put("mintegralInterstitialPlacementID", info.getMintegralInterstitialPlacementID());
        map.put("mintegralRewardedUnitID", info.getMintegralRewardedUnitID());
        map.put("mintegralRewardedPlacementID", info.getMintegralRewardedPlacementID());
        map.put("yandexInterstitialUnitID", info.getYandexInterstitialUnitID());
        map.put("yandexRewardedUnitID", info.getYandexRewardedUnitID());
        map.put("applovinInterstitialUnitID", info.getApplovinInterstitialUnitID());
        map.put("applovinRewardedUnitID", info.getApplovinRewardedUnitID());
        map.put("appnextInterstitialUnitID", info.getAppnextInterstitialUnitID());
        map.put("appnextRewardedUnitID", info.getAppnextRewardedUnitID());
        return map;
    }

    /**
     * The DSP's config from the waterfall's parameters: the unit id and the custom params that
     * Madex.initialize sets.
     */
    private AdConfig createAdConfig(AdapterParameters parameters) {
        // The casts expect LOCALE, PUBLISHER_URL and CABINET to be Strings or absent; an absent
        // key gives null for that field, and a value of another type throws ClassCastException.
        // The platform is always "android".
        HashMap<String, Object> params = parameters.getServerParameters();
        return new AdConfig(publisherID, parameters.getAdUnitId(), "android", (String) params.get("LOCALE"),
                (String) params.get("PUBLISHER_URL"), (String) params.get("CABINET"), parameters.isDebugMode());
    }

    /**
     * The listener and analytics in force at load time stay with this ad.
     */
    private <T extends BaseAdController> T prepare(T ad, AdapterParameters parameters, AdapterListener listener) {
        // A single DspListener serves as the ad listener and, when a tracker is set, as the
        // analytic reporter. Its onTrack methods call the tracker without a null check, so they
        // are wired in only when the tracker is non-null.
        DspListener dspListener = new DspListener(listener, analyticTracker, parameters);
        ad.setHasConsent(parameters.hasUserConsent());
        ad.setListener(dspListener);
        if (analyticTracker != null) ad.setAnalyticReporter(dspListener);
        return ad;
    }

    private static void show(Activity activity, BaseAdController ad, AdapterListener listener) {
        // A null controller (never loaded, or destroyed) and a controller that cannot show both
        // get a show failure straight on the caller's listener, not through DspListener.
        if (ad == null || !ad.canShowAd()) {
            listener.onAdShowFailed(new AdException(1, "Ad is not loaded."));
        } else {
            ad.showAd(activity);
        }
    }

    private static void detach(View view) {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Moves the loaded banner's view into the waterfall's banner view (on the main thread).
     */
    private void placeBanner(BannerView bannerView) {
        View view = bannerAd == null ? null : bannerAd.getBannerView();
        // Returns early when there is no banner view yet, no target, or when the banner is already
        // inside the target. This makes the repeated calls from onAdLoaded and showBanner
        // idempotent.
        if (view == null || bannerView == null || view.getParent() == bannerView) return;
        // Android's addView throws if the child still has a parent, so the view is first removed
        // from any earlier container.
        detach(view);
        bannerView.addView(view);
    }

    @Override
    public void initialize(Activity activity, AdapterInitializationParameters parameters, AdapterInitializationListener listener) {
        // A missing app_id returns without touching publisherID, so an adapter that was
        // initialized earlier stays initialized.
        String appID = (String) parameters.getServerParameters().get("app_id");
        if (appID == null) {
            listener.onInitializationFailed(new AdException(6, "Invalid publisher id"));
            return;
        }
        publisherID = appID;
        listener.onInitializationFinished();
    }

    @Override
    public boolean isInitialized() {
        return publisherID != null;
    }

    @Override
    public void loadInterstitial(Activity activity, AdapterParameters parameters, InterstitialAdapterListener listener) {
        // Destroying first drops the previous interstitial and its DspListener before the new
        // controller is created.
        destroyInterstitial();
        interstitialAd = prepare(new InterstitialAd(createAdConfig(parameters), activity), parameters, listener);
        // The result comes back later through the DspListener's onAdLoaded or onAdLoadFailed.
        interstitialAd.loadAd(activity);
    }

    @Override
    public void loadRewarded(Activity activity, AdapterParameters parameters, RewardedAdapterListener listener) {
        destroyRewarded();
        rewardedAd = prepare(new RewardedAd(createAdConfig(parameters), activity), parameters, listener);
        rewardedAd.loadAd(activity);
    }

    @Override
    public void showInterstitial(Activity activity, AdapterParameters parameters, InterstitialAdapterListener listener) {
        // The parameters are not read; the ad shown is the controller stored by the last
        // loadInterstitial.
        show(activity, interstitialAd, listener);
    }

    @Override
    public void showRewarded(Activity activity, AdapterParameters parameters, RewardedAdapterListener listener) {
        show(activity, rewardedAd, listener);
    }

    @Override
    public void destroyInterstitial() {
        // Clearing the field afterwards sends a second destroy, or a show after destroy, down the
        // not-loaded path.
        if (interstitialAd != null) interstitialAd.destroyAd();
        interstitialAd = null;
    }

    @Override
    public void destroyRewarded() {
        if (rewardedAd != null) rewardedAd.destroyAd();
        rewardedAd = null;
    }

    /**
     * The banner's view goes into the waterfall's banner view once loaded (see DspListener).
     */
    @Override
    public void loadBanner(Activity activity, BannerAdapterParameters parameters, BannerAdapterListener listener) {
        destroyBanner();
        BannerSettings settings = parameters.getBannerSettings();
        bannerAd = prepare(new BannerAd(createAdConfig(parameters), activity), parameters, listener);
        // The waterfall's close-button flag and layout id are copied into the DSP's own settings
        // type before loading starts.
        bannerAd.setBannerSettings(DortanexBannerSettings.builder().setShowCloseButton(settings.isShowCloseButton())
                .setBannerLayoutID(settings.getBannerLayoutID()).build());
        bannerAd.loadAd(activity);
    }

    /**
     * The waterfall places a banner view of its own before this; the banner moves into it and draws.
     */
    @Override
    public void showBanner(Activity activity, BannerAdapterParameters parameters, BannerAdapterListener listener) {
        // Copied to a local so the UI-thread task works on this controller even if bannerAd is
        // replaced or cleared before the task runs.
        BannerAd ad = bannerAd;
        if (ad == null || !ad.canShowAd()) {
            listener.onAdShowFailed(new AdException(1, "Ad is not loaded."));
            return;
        }
        // View changes run on the UI thread. placeBanner runs first so the view is already inside
        // the waterfall's container when showAd is called.
        activity.runOnUiThread(() -> {
            placeBanner(parameters.getBannerView());
            ad.showAd(activity);
        });
    }

    @Override
    public void destroyBanner() {
        if (bannerAd != null) {
            // The view is taken before destroyAd. The detach is posted to the main looper so
            // destroyBanner can be called from another thread while the view removal still runs on
            // the main thread; detach ignores a null view.
            View view = bannerAd.getBannerView();
            bannerAd.destroyAd();
            new Handler(Looper.getMainLooper()).post(() -> detach(view));
        }
        bannerAd = null;
    }

    @Override
    public void setAnalyticTracker(AnalyticTracker analyticTracker) {
        this.analyticTracker = analyticTracker;
    }

    @Override
    public String getSdkVersion() {
        return VERSION;
    }

    @Override
    public String getAdapterVersion() {
        return VERSION;
    }

    @Override
    public String getShortName() {
        // This name goes into every MediationInfo that DspListener builds.
        return "core";
    }

    /**
     * Hands one DSP ad's callbacks and analytics steps to the waterfall that loaded it. A load
     * failure carries the ad's request info as the next adapters' parameters.
     */
    private final class DspListener implements RewardedAdListener, InterstitialListener, BannerListener, AnalyticReporter {
        /**
         * The waterfall listener given with this load; instanceof checks on it route the events
         * that only rewarded ads or banners have.
         */
        private final AdapterListener listener;
        private final AnalyticTracker tracker;
        private final AdapterParameters parameters;
        /**
         * Built once per load from the short name, the unit id, 0 and null, and passed with every
         * loaded, shown, clicked, impression and destroy event.
         */
        private final MediationInfo info;

        DspListener(AdapterListener listener, AnalyticTracker tracker, AdapterParameters parameters) {
            this.listener = listener;
            this.tracker = tracker;
            this.parameters = parameters;
            this.info = new MediationInfo(getShortName(), parameters.getAdUnitId(), 0, null);
        }

        private AnalyticPayload payload(ReporterPayload payload) {
            // Only the two request ids are carried over into the tracker's payload.
            return new AnalyticPayload(payload.requestId, payload.drumRequestId);
        }

        @Override public void onAdLoaded() {
            // Only banner loads carry BannerAdapterParameters, so only they move the view into
            // place, and they do so before the waterfall is told of the load.
            if (parameters instanceof BannerAdapterParameters banner) placeBanner(banner.getBannerView());
            listener.onAdLoaded(info);
        }

        @Override public void onAdLoadFailed(Throwable error, RequestInfo requestInfo) {
            // Load failures use code 4 and show failures use code 1, the same codes the tracker
            // calls below use.
            listener.onAdLoadFailed(new AdException(4, error.getMessage(), toMap(requestInfo)));
        }

        @Override public void onAdShown() { listener.onAdShown(info); }

        @Override public void onAdShowFailed(Throwable error) { listener.onAdShowFailed(new AdException(1, error.getMessage())); }

        @Override public void onAdClicked() { listener.onClicked(info); }

        @Override public void onAdClosed() { listener.onAdClosed(); }

        @Override public void onVideoStarted() {
            // An event that only some formats have is dropped unless the listener is of that
            // format's type; for example, a video event reaching an interstitial listener does
            // nothing.
            if (listener instanceof RewardedAdapterListener rewarded) rewarded.onRewardedVideoStarted();
        }

        @Override public void onVideoCompleted() {
            if (listener instanceof RewardedAdapterListener rewarded) rewarded.onRewardedVideoCompleted();
        }

        @Override public void onUserRewarded() {
            if (listener instanceof RewardedAdapterListener rewarded) rewarded.onUserRewarded();
        }

        @Override public void onImpression() {
            if (listener instanceof BannerAdapterListener banner) banner.onImpression(info);
        }

        @Override public void onBannerDestroy() {
            if (listener instanceof BannerAdapterListener banner) banner.onBannerDestroy(info);
        }

        /**
         * The tracker is called without a null check; prepare attaches this object as reporter
         * only when the tracker is non-null.
         */
        @Override public void onTrackLoadStart(ReporterPayload payload) { tracker.onTrackLoadStart(payload(payload)); }

        @Override public void onTrackAdLoaded(ReporterPayload payload) { tracker.onTrackAdLoaded(payload(payload)); }

        @Override public void onTrackAdLoadFailed(ReporterPayload payload, Throwable e) {
            tracker.onTrackAdLoadFailed(payload(payload), new AdException(4, e.getMessage()));
        }

        @Override public void onTrackAdShown(ReporterPayload payload) { tracker.onTrackAdShown(payload(payload)); }

        @Override public void onTrackAdShowFailed(ReporterPayload payload, Throwable e) {
            tracker.onTrackAdShowFailed(payload(payload), new AdException(1, e.getMessage()));
        }

        @Override public void onTrackAdClicked(ReporterPayload payload) { tracker.onTrackAdClicked(payload(payload)); }
    }
}
