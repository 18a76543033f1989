/*
 * Adapts a java.util.Timer schedule to an IntervalTimer, calling its onTimerTick on each scheduled
 * run.
 */
package dortanex.tech.dsp.unfiled;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {

    final IntervalTimer owner;

    public RefreshTask(IntervalTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onTimerTick();
    }

}
