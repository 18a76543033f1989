/*
 * Adds a user-reward callback to VideoAdListener and redeclares its video start and completion
 * methods.
 */
package dortanex.tech.dsp.unfiled;

public interface RewardedAdListener extends VideoAdListener {
    void onUserRewarded();

    @Override
    void onVideoCompleted();

    @Override
    void onVideoStarted();
}
