/*
 * Rewarded ad with type 1 and an empty reward step; all other behaviour is inherited.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.AdConfig;

/**
 * The DSP interstitial (ad type 1): the rewarded ad's events and screen without the reward. Its
 * listener is an InterstitialListener.
 */
public class InterstitialAd extends RewardedAd {

    public InterstitialAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    /**
     * Left empty, so the reward step of the inherited flow grants nothing.
     */
    @Override
    protected void onUserRewarded() {
    }
}
