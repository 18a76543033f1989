/*
 * An IntervalTimer built from a tick duration and a repeat count. It passes total with every
 * progress report so the screen can work out a fraction.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.IntervalTimer;

/**
 * The next-ad countdown: reports its progress to the screen and, when it runs out, lets the
 * screen show its action.
 */
public final class CountdownTimer extends IntervalTimer {
    final BaseActivity activity;
    final long totalMillis;

    public CountdownTimer(BaseActivity activity, long duration, int repeats, long total) {
        super(duration, repeats);
        this.activity = activity;
        this.totalMillis = total;
    }

    @Override
    public void onProgress(long current) {
        // This is called on whichever thread the timer reports from.
        activity.onProgress(current, totalMillis);
    }

    @Override
    public void onComplete() {
        // Completion is moved to the UI thread before onActionShown runs.
        activity.runOnUiThread(activity::onActionShown);
    }
}
