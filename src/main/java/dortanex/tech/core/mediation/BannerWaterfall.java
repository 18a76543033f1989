/*
 * Banner form of the mediation controller: it owns the BannerView that an adapter draws into and
 * forwards adapter events to a BannerListener. loadWithAdapter prepares the view from the
 * settings, then asks the adapter to load into it. show looks up a layout placeholder again in the
 * showing activity, attaches the view at the bottom if it is not yet in a window, and then hands
 * off to the base class. Closing, whether reported by the adapter or caused by a destroy, removes
 * the view on the main thread. Most callbacks run the base class handling first and then notify
 * the listener if one is set.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import dortanex.tech.core.AdEventListener;
import dortanex.tech.core.BannerListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.BannerAdapterListener;
import dortanex.tech.unfiled.BannerAdapterParameters;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.MediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class BannerWaterfall extends MediationAdController implements BannerAdapterListener {

    private BannerSettings settings;
    private BannerListener listener;
    private BannerView bannerView;

    @Override
    public String getAdType() {
        return "banner";
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-banner";
    }

    public BannerSettings getSettings() {
        return settings;
    }

    /**
     * Posted to the main looper so the view work runs on the UI thread. The null check also runs
     * there, so a second removal queued behind the first finds null and does nothing. The field is
     * cleared only when the post runs, not when this method returns.
     */
    private void removeBannerView() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerView == null) return;
            bannerView.removeAllViews();
            bannerView = null;
        });
    }

    private void createBannerView(Activity activity, BannerSettings settings) {
        int viewId = settings.getBannerLayoutID();

        // A layout ID of 0 means there is no placeholder, so a fresh BannerView is created.
        // Otherwise the view with that ID is taken from the activity, and findViewById yields null
        // if the activity has none.
        if (viewId == 0) {
            bannerView = new BannerView(activity);
            return;
        }

        bannerView = activity.findViewById(viewId);
    }

    private void addBannerToActivity(Activity activity, final BannerView view) {
        activity.runOnUiThread(() -> {
            final float scale = activity.getResources().getDisplayMetrics().density;
            // The height is 50 density-independent pixels converted to pixels. For example, a
            // density of 2.0 gives 100 pixels, full width, pinned to the bottom of the content.
            final int bannerHeight = (int) (scale * 50.0f);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            activity.addContentView(view, layoutParams);
        });
    }

    public BannerView getView() {
        return bannerView;
    }

    // override methods //

    @Override
    public void markLoaded() {
        Log.i(getLogTag(), buildLogMessage("onBannerLoaded", "onWaterfallLoaded"));

        // Base handling runs before the listener hears of the load.
        super.markLoaded();
        if (listener != null) {
            listener.onBannerLoaded(getAdPayload());
        }
    }

    @Override
    public BannerAdapterParameters createAdapterParameters(MediationAdapter adapter) {
        String adapterName = SdkUtils.getFormattedClassName(adapter.getClass());
        return new BannerParams(this, adapterName);
    }


    @Override
    public void show(Activity activity) {
        // With no view, as before a load or after a close has cleared it, the call returns without
        // reaching the base show.
        if (bannerView == null) return;

        // Without a layout ID the view made at load is kept, as the adapter loaded into it; a
        // placeholder is looked up again in the showing activity.
        if (settings.getBannerLayoutID() != 0) createBannerView(activity, settings);

        // A view already in a window, such as a placeholder from the activity layout, is not added
        // again, because addContentView would give it a second parent.
        if (!bannerView.isAttachedToWindow()) {
            addBannerToActivity(activity, bannerView);
        }

        super.show(activity);
    }

    @Override
    public void showWithAdapter(Activity activity, MediationAdapter adapter) {
        // Parameters are built anew for each show, just as for each load.
        adapter.showBanner(activity, createAdapterParameters(adapter), this);
    }

    @Override
    public void destroyAdapter(MediationAdapter adapter) {
        adapter.destroyBanner();
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), buildLogMessage("onBannerClosed", "onAdClosed"));

        super.onAdClosed();

        // The view is dropped after base handling and before the listener is told, but the removal
        // itself happens later on the main thread.
        removeBannerView();

        if (listener != null) {
            listener.onBannerClosed(getAdPayload());
        }
    }

    @Override
    public void onAdShowFailed(final AdException error) {
        // Tags the error as raised here before it is logged and passed to the base class and the
        // listener.
        error.setCaused("BannerWaterfall");

        Log.i(getLogTag(), buildLogMessage("onBannerShowFailed", "onAdShowFailed").concat(error.toJSONString()));

        super.onAdShowFailed(error);

        if (listener != null) {
            listener.onBannerShowFailed(getAdPayload(), error);
        }
    }

    @Override
    public void onAdShown(final MediationInfo info) {
        super.onAdShown(info);

        Log.i(getLogTag(), buildLogMessage("onBannerShown", "onAdShown"));

        if (listener != null) {
            listener.onBannerShown(getAdPayload());
        }
    }

    @Override
    public void onBannerDestroy(final MediationInfo info) {
        Log.i(getLogTag(), buildLogMessage(null, "onBannerDestroy"));

        // A destroy runs only the base close handling and removes the view. It skips this class's
        // closed log and never calls onBannerClosed on the listener.
        super.onAdClosed();

        removeBannerView();
    }

    @Override
    public void onImpression(final MediationInfo info) {
        Log.i(getLogTag(), buildLogMessage("onImpression", "onImpression"));

        if (listener != null) {
            listener.onBannerImpression(getAdPayload());
        }
    }

    // public methods //

    @Override
    public void loadWithAdapter(Activity activity, MediationAdapter adapter) {
        // The view is prepared before the adapter is asked to load, and the adapter gets this
        // controller as its analytic tracker.
        createBannerView(activity, settings);
        BannerAdapterParameters parameters = createAdapterParameters(adapter);
        adapter.setAnalyticTracker(this);
        adapter.loadBanner(activity, parameters, this);
    }

    public void setListener(final BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMediationHost(final AdEventListener listener) {
        // The host must be a BannerListener; any other AdEventListener makes the cast throw
        // ClassCastException.
        this.setListener((BannerListener) listener);
    }

    @Override
    public void resetOnError(final AdException error) {
        error.setCaused("BannerWaterfall");

        Log.i(getLogTag(), buildLogMessage("onBannerLoadFailed", "onWaterfallLoadFailed").concat(error.toJSONString()));

        // Base reset runs before the listener is told of the failure.
        super.resetOnError(error);

        if (listener != null) {
            listener.onBannerLoadFailed(getAdPayload(), error);
        }
    }

    public void setSettings(BannerSettings settings) {
        this.settings = settings;
    }

    public BannerWaterfall(String placementName) {
        super(placementName);

        // Starts from settings built with no options, so load and show have settings until
        // setSettings replaces them.
        settings = BannerSettings.builder().build();
    }
}
