/*
 * Immutable event; BannerAd acts on it only when adId equals its uuid, and then fires
 * ad.getViewTracker and the impression callback.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * Posted each time a further ad of the sequence becomes the current one.
 */
public final class TrackViewEvent {
    public final String adId;
    public final AdResponse ad;

    public TrackViewEvent(String adId, AdResponse ad) {
        this.adId = adId;
        this.ad = ad;
    }
}
