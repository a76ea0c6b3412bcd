/*
 * Checks a timer built with 3000 ms whose callback counts its firings. Time is driven by advancing
 * the paused main looper: nothing has fired by 2900 ms, one firing follows, and a timer cancelled
 * at 1000 ms never fires.
 */
package com.solvazo.common.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {
    /**
     * JUnit makes a new test instance for each test, so every count starts at zero.
     */
    private final AtomicInteger finished = new AtomicInteger();

    private CountdownTimer timer() {
        CountdownTimer timer = new CountdownTimer(3000);
        timer.setCallback(finished::incrementAndGet);
        return timer;
    }

    @Test
    public void firesOnceAfterItsTime() {
        timer().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, finished.get());
        // Ten more seconds, far past 3000 ms, show that the timer fires once and does not repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, finished.get());
    }

    @Test
    public void cancelledTimerDoesNotFire() {
        CountdownTimer timer = timer();
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, finished.get());
    }
}
