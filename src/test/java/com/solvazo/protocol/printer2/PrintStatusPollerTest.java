/*
 * Checks PrintStatusPoller, which posts each decoded PrintState under STATE on the bus. Before
 * each test, poll() connects SocketClient to a local DeviceSocket, then runs the poller and waits
 * for its thread to end, so the test's sends come after that. stop() shuts the poller down, closes
 * the client if one remains and closes the device. next() takes states in the order they arrive.
 */
package com.solvazo.protocol.printer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.protocol.socket.DeviceSocket;
import com.solvazo.protocol.socket.SocketClient;
import com.solvazo.protocol.wifi.NetworkStatus;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The status frames (type 17) that the poller decodes into the printer's state. */
@RunWith(RobolectricTestRunner.class)
public class PrintStatusPollerTest {
    private final List<PrintState> states = new ArrayList<>();
    private ResultCallback bus;
    private DeviceSocket device;
    private PrintStatusPoller poller;

    /**
     * Waits at most 100 rounds of 20 ms, about 2 s, then removes the oldest state; if none came,
     * remove(0) throws and the test fails.
     */
    private PrintState next() throws InterruptedException {
        for (int i = 0; i < 100 && states.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return states.remove(0);
    }

    /** Connects the app to a device and starts a poller that reports to bus under STATE. */
    @Before
    public void poll() throws Exception {
        NetworkStatus.getInstance().setContext(RuntimeEnvironment.getApplication());
        bus = new ResultCallback();
        bus.on("STATE", o -> states.add((PrintState) o));
        device = new DeviceSocket();
        SocketClient.connect("127.0.0.1", device.port());
        device.accept();
        poller = new PrintStatusPoller(bus, "STATE", 5000L);
        poller.start();
        poller.join();
    }

    @After
    public void stop() throws Exception {
        poller.shutdown();
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().close();
        }
        bus.clear();
        device.close();
    }

    @Test
    public void decodesStateProgressPauseErrorsAndWarnings() throws Exception {
        // printing, 0x1F40 hundredths = 80 %
        device.send(DeviceSocket.reply(17, 1, 0, 0, 0x1F, 0x40, 0, 0, 0));
        PrintState printing = next();
        assertEquals(1, printing.state);
        assertEquals(80, printing.percent);

        // state byte 0 with bit 0 of byte 6 set is paused, progress kept
        device.send(DeviceSocket.reply(17, 0, 0, 0, 0x0F, (byte) 0xA0, 1, 0, 0));
        PrintState paused = next();
        assertEquals(9, paused.state);
        assertEquals(40, paused.percent);

        // idle, SD card missing, door open, error code 5
        device.send(DeviceSocket.reply(17, 0, 1, 0, 0, 0, 0, 2, 5));
        PrintState idle = next();
        assertEquals(0, idle.state);
        assertEquals(0, idle.percent);
        // The error code, 5, comes back in balanceVal.
        assertEquals(5, idle.balanceVal);
        assertEquals("SD card does not exist!", idle.errorMsg);
        assertEquals("Check whether the door is closed", idle.warnMsg);

        // An unknown state value, 12, decodes to -1; 0x80 in the third argument alone gives an
        // error message and no warning.
        device.send(DeviceSocket.reply(17, 12, 0, (byte) 0x80, 0, 0, 0, 0, 0));
        PrintState unknown = next();
        assertEquals(-1, unknown.state);
        assertEquals("No Heating bed!", unknown.errorMsg);
        assertNull(unknown.warnMsg);
    }

    @Test
    public void anIdleFrameThenSilenceEndsInFailure() throws Exception {
        // The printer idles once, then sends nothing more.
        device.send(new byte[]{(byte) 0xCC, (byte) 0xDD, (byte) 0xEE, 0});
        Thread.sleep(500);
        // Four timeouts, with a socket restart after each of the first three.
        for (int i = 0; i < 200 && states.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // The first state posted is -1, so the idle frame on its own posted none.
        assertEquals(-1, next().state);
    }
}
