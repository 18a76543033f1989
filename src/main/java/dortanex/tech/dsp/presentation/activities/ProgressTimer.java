/*
 * Turns IntervalTimer ticks into a percentage on the activity's action button. When the timer
 * completes, it hides the progress and calls loadNext.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.IntervalTimer;

public final class ProgressTimer extends IntervalTimer {
  final BaseActivity activity;
  final long totalMillis;

  public ProgressTimer(BaseActivity activity, long duration, int repeats, long total) {
    super(duration, repeats);
    this.activity = activity;
    this.totalMillis = total;
  }

  @Override
  public void onProgress(long current) {
    // Example: a current of 1500 out of 6000 ms gives 25; the cast drops any fraction.
    int percent = (int) ((float) (current * 100) / totalMillis);
    activity.setActionProgress(percent);
  }

  @Override
  public void onComplete() {
    activity.hideProgress();
    activity.loadNext();
  }
}
