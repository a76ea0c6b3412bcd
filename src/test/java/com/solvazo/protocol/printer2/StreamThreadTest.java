/*
 * Drives StreamThread and WriteThread against a loopback DeviceSocket that plays the printer, and
 * reads the transfer's outcome from the STATUS event on a ResultCallback bus. Each test connects
 * the SocketClient singleton, then accepts on the device side, then starts the thread. tearDown
 * closes the singleton and clears the bus so no connection or handler carries into the next test.
 * result() both sleeps in real time and idles Robolectric's main looper, so timeouts measured on
 * the looper clock pass far faster than they would on the wall clock.
 */
package com.solvazo.protocol.printer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.common.util.CountdownTimer;
import com.solvazo.protocol.socket.DeviceSocket;
import com.solvazo.protocol.socket.SocketClient;
import com.solvazo.protocol.wifi.NetworkStatus;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sending a G-code file frame by frame: the printer's acknowledgements, timeouts and restarts. */
@RunWith(RobolectricTestRunner.class)
public class StreamThreadTest {
    private final ResultCallback bus = new ResultCallback();
    /**
     * Filled by the STATUS handler from setUp; result() returns its first element as the outcome.
     */
    private final List<Object> status = new ArrayList<>();

    /** A file that remembers being closed. */
    private static class Gcode extends ByteArrayInputStream {
        /**
         * Set by close(), since a plain ByteArrayInputStream closes without any trace a test could
         * check.
         */
        boolean closed;

        Gcode(int size) {
            super(new byte[size]);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Before
    public void setUp() {
        NetworkStatus.getInstance().setContext(RuntimeEnvironment.getApplication());
        bus.on("STATUS", status::add);
    }

    @After
    public void tearDown() {
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().close();
        }
        bus.clear();
    }

    /** Lets the seconds pass, up to limit, until the transfer's result comes. */
    private Object result(int limitSeconds) throws InterruptedException {
        // Each pass sleeps 20 ms for the socket threads and advances the looper by 250 ms, so
        // result(3) allows 12 passes, that is 3 looper seconds but only about 240 ms of sleep.
        for (int i = 0; i < limitSeconds * 4 && status.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Null means no result came within the limit, which makes the caller's assertEquals fail.
        return status.isEmpty() ? null : status.get(0);
    }

    /** Connects the app to the device and starts sending the file to it. */
    private StreamThread send(DeviceSocket device, Gcode file) throws Exception {
        // The client connects before accept; the server's backlog holds the connection until the
        // device takes it.
        SocketClient.connect("127.0.0.1", device.port());
        device.accept();
        StreamThread stream = new StreamThread(bus, "PROGRESS", "STATUS", file);
        stream.start();
        return stream;
    }

    @Test
    public void aFileOfOneFrameEndsInSuccess() throws Exception {
        try (DeviceSocket device = new DeviceSocket()) {
            // The join waits up to 5 s for the thread; a 100-byte file is then read back as one
            // 115-byte frame, 15 bytes around the data.
            send(device, new Gcode(100)).join(5000);
            byte[] frame = device.read(115);
            // Byte 8 is the type position, the same one DeviceSocket.reply fills.
            assertEquals(3, frame[8]);
            // The acknowledgement is a type-19 reply echoing bytes 9 to 12 of the sent frame,
            // followed by two zeros.
            device.send(DeviceSocket.reply(19, frame[9], frame[10], frame[11], frame[12], 0, 0));
            assertEquals(0, result(3));
        }
    }

    @Test
    public void tenTimeoutsEndTheTransferAndCloseTheFile() throws Exception {
        try (DeviceSocket device = new DeviceSocket()) {
            Gcode file = new Gcode(10000);
            // The thread is not joined, because it keeps waiting for acknowledgements that never
            // come.
            send(device, file);
            // The printer never acknowledges; the socket is restarted after timeouts 3, 6 and 9.
            assertEquals(-1, result(60));
            assertTrue(file.closed);
        }
    }

    @Test
    public void aFailedRestartEndsTheTransferAndClosesTheFile() throws Exception {
        try (DeviceSocket device = new DeviceSocket()) {
            Gcode file = new Gcode(10000);
            send(device, file);
            // The printer takes no new connection, so the restart after the third timeout fails.
            device.server.close();
            assertEquals(-1, result(20));
            assertTrue(file.closed);
        }
    }

    @Test
    public void anAcknowledgementBeforeTheWriterWaitsIsNotLost() throws Exception {
        try (DeviceSocket device = new DeviceSocket()) {
            SocketClient.connect("127.0.0.1", device.port());
            device.accept();
            // Two 15-byte frames, matching the count of 2 passed to the writer.
            BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(Arrays.asList(new byte[15], new byte[15]));
            // An array, so the anonymous timer can reach the writer that is created after it.
            WriteThread[] writer = new WriteThread[1];
            CountdownTimer timer = new CountdownTimer(5000) {
                @Override
                public void start() {
                    // Each frame's acknowledgement comes before the writer waits for it.
                    writer[0].onAck();
                    // notify must hold writer[0]'s monitor, or it throws
                    // IllegalMonitorStateException.
                    synchronized (writer[0]) {
                        writer[0].notify();
                    }
                }
            };
            writer[0] = new WriteThread(bus, "STATUS", timer, 2, queue);
            writer[0].start();
            try {
                writer[0].join(5000);
                // If the early acknowledgement were lost, the writer would still be alive here.
                assertFalse(writer[0].isAlive());
                assertEquals(0, result(1));
            } finally {
                // cancel runs in finally, so it happens even when an assertion fails.
                writer[0].cancel();
            }
        }
    }
}
