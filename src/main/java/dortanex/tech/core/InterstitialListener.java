package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

/**
 * Interstitial event callbacks; the failure variants also receive the AdException describing it.
 */
public interface InterstitialListener extends AdEventListener {
    void onInterstitialLoaded(AdPayload payload);

    void onInterstitialLoadFail(AdPayload payload, AdException e);

    void onInterstitialShown(AdPayload payload);

    void onInterstitialShowFailed(AdPayload payload, AdException e);

    void onInterstitialClosed(AdPayload payload);
}
