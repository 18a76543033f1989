/*
 * Carries the ad id that loadAd posts on EventBus when the screen closes.
 */
package dortanex.tech.dsp.presentation.activities;

public final class CloseEvent {
    public final String adId;

    public CloseEvent(String adId) {
        this.adId = adId;
    }
}
