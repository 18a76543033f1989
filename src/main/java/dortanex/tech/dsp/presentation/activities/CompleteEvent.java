/*
 * Carries the ad id posted when the last ad in the drum completes.
 */
package dortanex.tech.dsp.presentation.activities;

public final class CompleteEvent {
    public final String adId;

    public CompleteEvent(String adId) {
        this.adId = adId;
    }
}
