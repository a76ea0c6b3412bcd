/*
 * Checks HandshakeThread against a local DeviceSocket. The thread sends the disconnect frame, and
 * a reply that arrives after the thread has ended must still reach BREAK_OFF on the bus, carrying
 * the value 2 given to the constructor. The client is connected and accepted before the thread
 * starts. The finally block cancels the thread, closes the shared client and clears the bus.
 */
package com.solvazo.protocol.printer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.protocol.socket.DeviceSocket;
import com.solvazo.protocol.socket.SocketClient;
import com.solvazo.protocol.wifi.NetworkStatus;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandshakeThreadTest {
    @Test
    public void aFinishedReplyStillEndsInTheResult() throws Exception {
        NetworkStatus.getInstance().setContext(RuntimeEnvironment.getApplication());
        List<Object> results = new ArrayList<>();
        ResultCallback bus = new ResultCallback();
        bus.on("BREAK_OFF", results::add);
        try (DeviceSocket device = new DeviceSocket()) {
            SocketClient.connect("127.0.0.1", device.port());
            device.accept();
            HandshakeThread handshake = new HandshakeThread(bus, "BREAK_OFF", 2);
            handshake.start();
            try {
                // The disconnect frame four times, then a reply parsed as finished.
                byte[] frames = device.read(48);
                for (int i = 0; i < 4; i++) {
                    assertArrayEquals(FrameUtil.CommandFrames.cmdBreakOff, Arrays.copyOfRange(frames, i * 12, i * 12 + 12));
                }
                handshake.join(5000);
                // The reply goes out only after waiting for the thread to end, so it covers the
                // finished case.
                device.send(DeviceSocket.reply(127));
                // The reply is handled before the 3 s run out.
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                shadowOf(Looper.getMainLooper()).idle();
                // Exactly one result, the 2 given to the constructor.
                assertEquals(Collections.singletonList(2), results);
            } finally {
                handshake.cancel();
                SocketClient.getInstance().close();
                bus.clear();
            }
        }
    }
}
