/*
 * Immutable event; BannerAd ignores it unless adId equals its uuid, and otherwise fires the ad's
 * click tracker.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * Posted when the user clicks an ad on the screen, keyed by ad id.
 */
public final class TrackClickEvent {
    public final String adId;
    public final AdResponse ad;

    public TrackClickEvent(String adId, AdResponse ad) {
        this.adId = adId;
        this.ad = ad;
    }
}
