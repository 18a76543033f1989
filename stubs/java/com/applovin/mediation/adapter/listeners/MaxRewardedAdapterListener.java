// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * MAX's listener also has onRewardedAdClicked and video started and completed callbacks.
 */
public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed();

    void onRewardedAdDisplayFailed(MaxAdapterError error);

    void onRewardedAdHidden();

    void onUserRewarded(MaxReward reward);
}
