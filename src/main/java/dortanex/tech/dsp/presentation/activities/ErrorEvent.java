/*
 * Immutable carrier of the ad id, the player's error reason and the response of the ad that
 * failed.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * Posted when the player reports an error for the ad on screen.
 */
public final class ErrorEvent {
    public final String adId;
    public final String reason;
    public final AdResponse ad;

    public ErrorEvent(String adId, String reason, AdResponse ad) {
        this.adId = adId;
        this.reason = reason;
        this.ad = ad;
    }
}
