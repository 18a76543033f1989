/*
 * Connects the generic MediationAdController waterfall to rewarded calls. It builds
 * FullscreenParams keyed by "coreRewardedUnitID", calls the adapter's loadRewarded, showRewarded
 * and destroyRewarded, and acts as both the adapter's listener and its analytic tracker. Load,
 * show and close events are logged, handled by the base class, and then passed to the app's
 * RewardedListener with the placement payload. Video progress and reward events skip the base
 * class.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import dortanex.tech.core.AdEventListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.MediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

/**
 * Rewarded flavour of the mediation controller. It forwards adapter and waterfall events, the
 * video's progress and the reward to one RewardedListener, which may be null.
 */
public final class RewardedWaterfall extends MediationAdController implements RewardedAdapterListener {

    /**
     * Null until setListener or setMediationHost is called; every callback checks it, so with no
     * listener set the reward is only logged.
     */
    private RewardedListener listener;

    public RewardedWaterfall(String placementName) {
        super(placementName);
    }

    @Override
    public String getAdType() {
        return "rewarded";
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-rewarded";
    }

    @Override
    public void markLoaded() {
        Log.i(getLogTag(), buildLogMessage("onRewardedLoaded", "onWaterfallLoaded"));
        super.markLoaded();
        if (listener != null) {
            listener.onRewardedLoaded(getAdPayload());
        }
    }

    @Override
    public AdapterParameters createAdapterParameters(MediationAdapter adapter) {
        // The adapter's formatted class name decides whether these params expose the merged server
        // values and the rewarded unit id.
        return new FullscreenParams(this, SdkUtils.getFormattedClassName(adapter.getClass()), "coreRewardedUnitID");
    }

    @Override
    public void loadWithAdapter(Activity activity, MediationAdapter adapter) {
        AdapterParameters parameters = createAdapterParameters(adapter);
        // The tracker is set before the load because DortanexAdapter captures its tracker into the
        // new ad when the load begins.
        adapter.setAnalyticTracker(this);
        adapter.loadRewarded(activity, parameters, this);
    }

    @Override
    public void showWithAdapter(Activity activity, MediationAdapter adapter) {
        // A new parameter object on each call, which reads the controller's state only when asked.
        adapter.showRewarded(activity, createAdapterParameters(adapter), this);
    }

    @Override
    public void destroyAdapter(MediationAdapter adapter) {
        adapter.destroyRewarded();
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), buildLogMessage("onRewardedClosed", "onAdClosed"));
        super.onAdClosed();
        if (listener != null) {
            listener.onRewardedClosed(getAdPayload());
        }
    }

    @Override
    public void onAdShowFailed(final AdException error) {
        // The error is tagged with this class name before logging, so the logged JSON and the
        // exception the app receives carry the same tag.
        error.setCaused("RewardedWaterfall");
        Log.i(getLogTag(), buildLogMessage("onRewardedShowFailed", "onAdShowFailed").concat(error.toJSONString()));
        super.onAdShowFailed(error);
        if (listener != null) {
            listener.onRewardedShowFailed(getAdPayload(), error);
        }
    }

    @Override
    public void onAdShown(final MediationInfo info) {
        super.onAdShown(info);
        Log.i(getLogTag(), buildLogMessage("onRewardedShown", "onAdShown"));
        if (listener != null) {
            listener.onRewardedShown(getAdPayload());
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        // Video progress and reward events get no base-class handling; they are only logged and
        // forwarded. DortanexAdapter sends them here only when this object was the listener of a
        // rewarded load.
        Log.i(getLogTag(), buildLogMessage("onRewardedVideoStarted", "onRewardedVideoStarted"));
        if (listener != null) {
            listener.onRewardedVideoStarted(getAdPayload());
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i(getLogTag(), buildLogMessage("onRewardedVideoCompleted", "onRewardedVideoCompleted"));
        if (listener != null) {
            listener.onRewardedVideoCompleted(getAdPayload());
        }
    }

    @Override
    public void onUserRewarded() {
        Log.i(getLogTag(), buildLogMessage("onUserRewarded", "onUserRewarded"));
        if (listener != null) {
            listener.onUserRewarded(getAdPayload());
        }
    }

    @Override
    public void resetOnError(final AdException error) {
        error.setCaused("RewardedWaterfall");
        // The app hears of this failure as onRewardedLoadFail, after the base class has run its
        // reset.
        Log.i(getLogTag(), buildLogMessage("onRewardedLoadFail", "onWaterfallLoadFailed").concat(error.toJSONString()));
        super.resetOnError(error);
        if (listener != null) {
            listener.onRewardedLoadFail(getAdPayload(), error);
        }
    }

    public void setListener(final RewardedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMediationHost(final AdEventListener listener) {
        // Throws ClassCastException unless the host is a RewardedListener; a null host is accepted
        // and clears the listener.
        this.setListener((RewardedListener) listener);
    }
}
