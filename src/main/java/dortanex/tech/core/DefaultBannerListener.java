/*
 * A fallback BannerListener that logs each banner event at info level under the "dortanex-banner"
 * tag, giving the placement name and, for failures, the exception's JSON form. It holds no state.
 */
package dortanex.tech.core;

import android.util.Log;

import dortanex.tech.unfiled.AdException;

/**
 * Held by AdManager until the app sets its own banner listener: it only logs the events.
 */
final class DefaultBannerListener implements BannerListener {
    private static final String TAG = "dortanex-banner";

    @Override
    public void onBannerLoaded(AdPayload payload) {
        Log.i(TAG, "onBannerLoaded: " + payload.getPlacementName());
    }

    @Override
    public void onBannerLoadFailed(AdPayload payload, AdException e) {
        // Both payload and e are dereferenced, so a null for either throws NullPointerException.
        Log.i(TAG, "onBannerLoadFailed: " + payload.getPlacementName() + " " + e.toJSONString());
    }

    @Override
    public void onBannerClosed(AdPayload payload) {
        Log.i(TAG, "onBannerClosed: " + payload.getPlacementName());
    }

    @Override
    public void onBannerImpression(AdPayload payload) {
        Log.i(TAG, "onBannerImpression: " + payload.getPlacementName());
    }

    @Override
    public void onBannerShown(AdPayload payload) {
        Log.i(TAG, "onBannerShown: " + payload.getPlacementName());
    }

    @Override
    public void onBannerShowFailed(AdPayload payload, AdException e) {
        Log.i(TAG, "onBannerShowFailed: " + payload.getPlacementName() + " " + e.toJSONString());
    }
}
