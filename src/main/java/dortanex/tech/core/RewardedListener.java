package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

/**
 * Rewarded event callbacks; the failure variants also receive the AdException describing it.
 */
public interface RewardedListener extends AdEventListener {
    void onRewardedLoaded(AdPayload payload);

    void onRewardedLoadFail(AdPayload payload, AdException e);

    void onRewardedShown(AdPayload payload);

    void onRewardedShowFailed(AdPayload payload, AdException e);

    void onRewardedClosed(AdPayload payload);

    void onRewardedVideoStarted(AdPayload payload);

    void onRewardedVideoCompleted(AdPayload payload);

    void onUserRewarded(AdPayload payload);
}
