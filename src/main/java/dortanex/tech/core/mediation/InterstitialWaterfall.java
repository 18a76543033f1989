/*
 * Connects the generic MediationAdController waterfall to interstitial calls. It builds
 * FullscreenParams keyed by "coreInterstitialUnitID", calls the adapter's loadInterstitial,
 * showInterstitial and destroyInterstitial, and acts as both the adapter's listener and its
 * analytic tracker. Each event it overrides is logged, handled by the base class, and then passed
 * to the app's InterstitialListener, when one is set, with the placement payload.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import dortanex.tech.core.AdEventListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.InterstitialAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.MediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

/**
 * Interstitial flavour of the mediation controller. It forwards adapter and waterfall events to
 * one InterstitialListener, which may be null.
 */
public final class InterstitialWaterfall extends MediationAdController implements InterstitialAdapterListener {

    /**
     * Null until setListener or setMediationHost is called; every callback checks it before
     * forwarding.
     */
    private InterstitialListener listener;

    public InterstitialWaterfall(String placementName) {
        super(placementName);
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-interstitial";
    }

    @Override
    public void markLoaded() {
        Log.i(getLogTag(), buildLogMessage("onInterstitialLoaded", "onWaterfallLoaded"));
        super.markLoaded();
        if (listener != null) {
            listener.onInterstitialLoaded(getAdPayload());
        }
    }

    @Override
    public AdapterParameters createAdapterParameters(MediationAdapter adapter) {
        // The adapter's formatted class name decides whether these params expose the merged server
        // values.
        return new FullscreenParams(this, SdkUtils.getFormattedClassName(adapter.getClass()), "coreInterstitialUnitID");
    }

    @Override
    public void loadWithAdapter(Activity activity, MediationAdapter adapter) {
        AdapterParameters parameters = createAdapterParameters(adapter);
        // The tracker is set before the load because DortanexAdapter captures its tracker into the
        // new ad when the load begins.
        adapter.setAnalyticTracker(this);
        adapter.loadInterstitial(activity, parameters, this);
    }

    @Override
    public void showWithAdapter(Activity activity, MediationAdapter adapter) {
        // A new parameter object on each call, which reads the controller's state only when asked.
        adapter.showInterstitial(activity, createAdapterParameters(adapter), this);
    }

    @Override
    public void destroyAdapter(MediationAdapter adapter) {
        adapter.destroyInterstitial();
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), buildLogMessage("onInterstitialClosed", "onAdClosed"));
        super.onAdClosed();
        if (listener != null) {
            listener.onInterstitialClosed(getAdPayload());
        }
    }

    @Override
    public void onAdShowFailed(final AdException error) {
        // The error is tagged with this class name before logging, so the logged JSON and the
        // exception the app receives carry the same tag.
        error.setCaused("InterstitialWaterfall");
        Log.i(getLogTag(), buildLogMessage("onInterstitialShowFailed", "onAdShowFailed").concat(error.toJSONString()));
        super.onAdShowFailed(error);
        if (listener != null) {
            listener.onInterstitialShowFailed(getAdPayload(), error);
        }
    }

    @Override
    public void onAdShown(final MediationInfo info) {
        super.onAdShown(info);
        Log.i(getLogTag(), buildLogMessage("onInterstitialShown", "onAdShown"));
        if (listener != null) {
            listener.onInterstitialShown(getAdPayload());
        }
    }

    @Override
    public void resetOnError(final AdException error) {
        error.setCaused("InterstitialWaterfall");
        // The app hears of this failure as onInterstitialLoadFail, after the base class has run
        // its reset.
        Log.i(getLogTag(), buildLogMessage("onInterstitialLoadFail", "onWaterfallLoadFailed").concat(error.toJSONString()));
        super.resetOnError(error);
        if (listener != null) {
            listener.onInterstitialLoadFail(getAdPayload(), error);
        }
    }

    public void setListener(final InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMediationHost(final AdEventListener listener) {
        // Throws ClassCastException unless the host is an InterstitialListener; a null host is
        // accepted and clears the listener.
        this.setListener((InterstitialListener) listener);
    }
}
