/*
 * Tests IntervalTimer through a subclass that records its callbacks in atomic holders and a latch,
 * so the test thread can read values that the timer's callbacks write. One test counts the
 * per-cycle and completion callbacks. The other checks that stop freezes progress and that resume
 * continues from the elapsed time.
 */
package dortanex.tech.dsp.unfiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

public class IntervalTimerTest {

    private static class CountingTimer extends IntervalTimer {
        final AtomicInteger finished = new AtomicInteger();
        final AtomicLong lastProgress = new AtomicLong();
        /**
         * Counted down by onComplete, so await blocks the test until the last cycle ends or the
         * timeout passes.
         */
        final CountDownLatch complete = new CountDownLatch(1);

        CountingTimer(long interval, int repeats) {
            super(interval, repeats);
        }

        @Override
        public void onProgress(long elapsedMs) {
            lastProgress.set(elapsedMs);
        }

        @Override
        public void onFinished() {
            finished.incrementAndGet();
        }

        @Override
        public void onComplete() {
            complete.countDown();
        }
    }

    @Test
    public void runsEveryCycleThenCompletesOnce() throws InterruptedException {
        CountingTimer timer = new CountingTimer(40, 3);
        timer.restart();
        assertTrue(timer.complete.await(5, TimeUnit.SECONDS));
        // With 40 ms cycles and 3 repeats, the test expects two onFinished calls alongside the
        // single onComplete.
        assertEquals(2, timer.finished.get());
    }

    @Test
    public void stopKeepsTheElapsedTimeForResume() throws InterruptedException {
        CountingTimer timer = new CountingTimer(400, 1);
        timer.restart();
        Thread.sleep(150);
        timer.stop();
        long atStop = timer.lastProgress.get();
        Thread.sleep(300);
        // A count still at 1, 300 ms after stop, means the stopped timer did not run out the rest
        // of its 400 ms interval.
        assertEquals(1, timer.complete.getCount());
        assertEquals(atStop, timer.lastProgress.get());

        // Worked example: if stop came at 150 ms of progress, 250 ms are left, so the closing
        // check allows 250 plus 200 ms of slack, 450 ms from resume.
        long resumedAt = System.currentTimeMillis();
        timer.resume();
        assertTrue(timer.complete.await(5, TimeUnit.SECONDS));
        // only what was left of the cycle is waited for, not the whole interval again
        assertTrue(System.currentTimeMillis() - resumedAt < 400 - atStop + 200);
    }
}
