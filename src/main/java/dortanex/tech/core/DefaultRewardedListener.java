/*
 * A fallback RewardedListener that logs every rewarded event at info level under
 * "dortanex-rewarded": load, show, close, video start and completion, and the reward. Each line
 * gives the placement name, and failures add the exception's JSON form. It holds no state, so the
 * reward event only reaches the log.
 */
package dortanex.tech.core;

import android.util.Log;

import dortanex.tech.unfiled.AdException;

/**
 * Held by AdManager until the app sets its own rewarded listener: it only logs the events.
 */
final class DefaultRewardedListener implements RewardedListener {
    private static final String TAG = "dortanex-rewarded";

    @Override
    public void onRewardedLoaded(AdPayload payload) {
        Log.i(TAG, "onRewardedLoaded: " + payload.getPlacementName());
    }

    @Override
    public void onRewardedLoadFail(AdPayload payload, AdException e) {
        // Both payload and e are dereferenced, so a null for either throws.
        Log.i(TAG, "onRewardedLoadFail: " + payload.getPlacementName() + " " + e.toJSONString());
    }

    @Override
    public void onRewardedShown(AdPayload payload) {
        Log.i(TAG, "onRewardedShown: " + payload.getPlacementName());
    }

    @Override
    public void onRewardedShowFailed(AdPayload payload, AdException e) {
        Log.i(TAG, "onRewardedShowFailed: " + payload.getPlacementName() + " " + e.toJSONString());
    }

    @Override
    public void onRewardedClosed(AdPayload payload) {
        Log.i(TAG, "onRewardedClosed: " + payload.getPlacementName());
    }

    @Override
    public void onRewardedVideoStarted(AdPayload payload) {
        Log.i(TAG, "onRewardedVideoStarted: " + payload.getPlacementName());
    }

    @Override
    public void onRewardedVideoCompleted(AdPayload payload) {
        Log.i(TAG, "onRewardedVideoCompleted: " + payload.getPlacementName());
    }

    @Override
    public void onUserRewarded(AdPayload payload) {
        Log.i(TAG, "onUserRewarded: " + payload.getPlacementName());
    }
}
