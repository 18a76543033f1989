/*
 * Counts down an interval in milliseconds up to maxRepeats times, scheduling a RefreshTask every
 * 10 ms on a new java.util.Timer. onTimerTick recomputes elapsed from startTime and calls
 * onProgress before expiry. At expiry it counts a repeat, cancels the Timer, and either calls
 * onFinished and begins a new cycle or calls onComplete. Subclasses override those three hooks.
 * stop keeps elapsed and repeatCount for resume, while restart and reset clear the count.
 */
package dortanex.tech.dsp.unfiled;

import java.util.Timer;

public class IntervalTimer {
    private final long interval;
    private final int maxRepeats;
    private int repeatCount = 0;

    private Timer timer;

    private boolean running = false;
    private long elapsed = 0L;
    private long startTime;
    public IntervalTimer(long intervalInMs, int maxRepeats) {
        this.interval = intervalInMs;
        this.maxRepeats = maxRepeats;
    }

    private void resetClock() {
        startTime = System.currentTimeMillis();
        elapsed = 0L;
    }

    private void begin() {
        if (running) return;

        resetClock();
        running = true;

        scheduleTick();
    }

    private void scheduleTick() {
        timer = new Timer();
        timer.schedule(new RefreshTask(this), 0, 10); // tick every 10ms
    }

    synchronized void onTimerTick() {
        if (!running) return;

        long now = System.currentTimeMillis();
        elapsed = now - startTime;

        // With interval 1000 and maxRepeats 3, onFinished runs after the first and second cycles
        // and onComplete after the third. A maxRepeats of 1 or less goes straight to onComplete.
        if (elapsed >= interval) {
            repeatCount++;
            cancelTimer();
            if (repeatCount < maxRepeats) {
                onFinished();
                begin();
            } else {
                onComplete();
            }
        } else {
            onProgress(elapsed);
        }
    }

    public void onProgress(long elapsedMs) { }

    public void onFinished() { }

    /**
     * Keeps elapsed and repeatCount so resume() can continue from here. Waits for a tick in
     * progress, so a cycle that has just begun again is stopped too.
     */
    public synchronized void stop() {
        if (running) {
            running = false;
            if(timer!=null)
                timer.cancel();
        }
    }

    public void restart() {
        if (running) return;

        resetClock();
        running = true;
        repeatCount = 0;
        scheduleTick();
    }

    public void resume() {
        if (running) return;

        // Backdating startTime keeps progress: stopped at 400 ms of 1000, the cycle ends 600 ms
        // after resume.
        startTime = System.currentTimeMillis() - elapsed;
        running = true;

        scheduleTick();
    }

    public void onComplete() { }

    public void reset() {
        cancelTimer();
        elapsed = 0L;
        repeatCount = 0;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }
}
