/*
 * Carries the ad id posted once the first ad's video in a drum starts.
 */
package dortanex.tech.dsp.presentation.activities;

public final class VideoStartEvent {
    public final String adId;

    public VideoStartEvent(String adId) {
        this.adId = adId;
    }
}
