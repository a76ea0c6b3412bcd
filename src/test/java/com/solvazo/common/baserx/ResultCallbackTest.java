/*
 * Robolectric tests of ResultCallback showing that an event raised through one owner reaches
 * subscribers registered by another owner, on the main thread even when raised from a worker. The
 * second test checks that clear removes only the clearing owner's subscriptions.
 */
package com.solvazo.common.baserx;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {
    private final List<Object> received = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private final ResultCallback first = new ResultCallback();
    private final ResultCallback second = new ResultCallback();

    /**
     * Both owners share event delivery, so clearing after each test stops handlers from leaking
     * into later tests.
     */
    @After
    public void clearOwners() {
        first.clear();
        second.clear();
    }

    @Test
    public void eventFromAWorkerReachesAnotherOwnerOnTheMainThread() throws Exception {
        first.on("EVENT_STATE_MONITOR_STATUS", value -> {
            received.add(value);
            threads.add(Thread.currentThread());
        });

        // The event is raised on a worker through a different owner than the subscriber.
        Thread worker = new Thread(() -> second.onResult("EVENT_STATE_MONITOR_STATUS", 7));
        worker.start();
        worker.join();
        // The handler is queued on the main looper, and Robolectric runs it only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(7, received.get(0));
        // The handler ran on the main looper's thread, not the worker.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void clearEndsOnlyItsOwnersSubscriptions() {
        first.on("EVENT_BALANCE_REFRESH", value -> received.add("first"));
        second.on("EVENT_BALANCE_REFRESH", value -> received.add("second"));

        // Clearing removes first's handler but still lets first raise events, which reach second's
        // subscriber.
        first.clear();
        first.onResult("EVENT_BALANCE_REFRESH", 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("second", received.get(0));
    }
}
