/*
 * A fallback InterstitialListener that logs each interstitial event at info level under
 * "dortanex-interstitial", giving the placement name and, for load or show failures, the
 * exception's JSON form. It holds no state.
 */
package dortanex.tech.core;

import android.util.Log;

import dortanex.tech.unfiled.AdException;

/**
 * Held by AdManager until the app sets its own interstitial listener: it only logs the events.
 */
final class DefaultInterstitialListener implements InterstitialListener {
    private static final String TAG = "dortanex-interstitial";

    @Override
    public void onInterstitialLoaded(AdPayload payload) {
        Log.i(TAG, "onInterstitialLoaded: " + payload.getPlacementName());
    }

    @Override
    public void onInterstitialLoadFail(AdPayload payload, AdException e) {
        // Both payload and e are dereferenced, so a null for either throws.
        Log.i(TAG, "onInterstitialLoadFail: " + payload.getPlacementName() + " " + e.toJSONString());
    }

    @Override
    public void onInterstitialShown(AdPayload payload) {
        Log.i(TAG, "onInterstitialShown: " + payload.getPlacementName());
    }

    @Override
    public void onInterstitialShowFailed(AdPayload payload, AdException e) {
        Log.i(TAG, "onInterstitialShowFailed: " + payload.getPlacementName() + " " + e.toJSONString());
    }

    @Override
    public void onInterstitialClosed(AdPayload payload) {
        Log.i(TAG, "onInterstitialClosed: " + payload.getPlacementName());
    }
}
