/*
 * Forwards playback callbacks from an ad's reporter to the owning video screen. Each callback is
 * reposted with runOnUiThread, so the activity's handlers touch views on the main thread no matter
 * which thread reports.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.presentation.ads.AdWebReporter;

public final class ActivityAdListener implements AdWebReporter {
    /**
     * The screen that every callback is delivered to. It is set once in the constructor.
     */
    final BaseVideoActivity activity;

    public ActivityAdListener(BaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reportComplete() {
        activity.runOnUiThread(() -> activity.onAdComplete());
    }

    @Override
    public void reportError(String reason) {
        activity.runOnUiThread(() -> activity.onAdError(reason));
    }

    @Override
    public void reportProgress(float duration, float currentPosition) {
        activity.runOnUiThread(() -> {
            // Seconds become milliseconds before the cast: 12.7 s becomes 12700 ms.
            activity.onVideoProgress((long) (duration * 1000), (long) (currentPosition * 1000));
        });
    }

    @Override
    public void reportVideoStarted() {
        activity.runOnUiThread(() -> activity.onVideoStarted());
    }
}
