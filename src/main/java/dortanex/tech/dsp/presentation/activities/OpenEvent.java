/*
 * Carries the ad id posted on EventBus from the rewarded screen's onCreate.
 */
package dortanex.tech.dsp.presentation.activities;

public final class OpenEvent {
    public final String adId;

    public OpenEvent(String adId) {
        this.adId = adId;
    }
}
