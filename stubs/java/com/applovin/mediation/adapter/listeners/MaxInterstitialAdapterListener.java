// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * MAX's listener also has onInterstitialAdClicked, absent here.
 */
public interface MaxInterstitialAdapterListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFailed(MaxAdapterError error);

    void onInterstitialAdDisplayed();

    void onInterstitialAdDisplayFailed(MaxAdapterError error);

    void onInterstitialAdHidden();
}
