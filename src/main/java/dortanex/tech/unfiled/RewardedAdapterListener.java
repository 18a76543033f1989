/*
 * Rewarded adapters also report video start, video completion and the earned reward to the
 * waterfall.
 */
package dortanex.tech.unfiled;

/**
 * Adds the rewarded video's progress and the reward to the base listener.
 */
public interface RewardedAdapterListener extends AdapterListener {
    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onUserRewarded();
}
