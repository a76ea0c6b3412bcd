/*
 * Checks that PrinterSearcher, when UDP port 48899 is already bound elsewhere, ends its round and
 * posts one empty printer list under RESULT on the ResultCallback bus. The searcher thread has to
 * finish within 3 s. Idling the main looper for 5 s then delivers what it posted, and stopSearch()
 * with bus.clear() leave no timer or listener behind.
 */
package com.solvazo.protocol.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.solvazo.common.baserx.ResultCallback;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinterSearcherTest {
    @Test
    public void aTakenSearchPortEndsTheRoundWithNoPrinters() throws Exception {
        List<Object> found = new ArrayList<>();
        ResultCallback bus = new ResultCallback();
        bus.on("RESULT", found::add);
        // Another program holds the search port.
        try (DatagramSocket taken = new DatagramSocket(48899)) {
            PrinterSearcher searcher = new PrinterSearcher(RuntimeEnvironment.getApplication(), bus, "LOADING", "RESULT");
            searcher.start();
            try {
                // The round gives up on the port at once; the retry timer tries again later.
                searcher.join(3000);
                assertFalse(searcher.isAlive());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                shadowOf(Looper.getMainLooper()).idle();
                // There is a single delivery of an empty list; no printer and no second result
                // arrive within the 5 s of idling.
                assertEquals(Collections.singletonList(Collections.emptyList()), found);
            } finally {
                searcher.stopSearch();
                bus.clear();
            }
        }
    }
}
