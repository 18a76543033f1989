package dortanex.tech.unfiled;

/**
 * Adds the rewarded video's progress and the reward to the base listener.
 */
public interface RewardedAdapterListener extends UnfiledAdapterListener {
    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onUserRewarded();
}
