/*
 * Tests SocketClient against a loopback DeviceSocket: write must deliver a block far larger than a
 * send buffer in full, and restart must open a new connection that still hands data to the
 * listener set before it.
 */
package com.solvazo.protocol.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.solvazo.protocol.wifi.NetworkStatus;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    @Test
    public void writesAllOfABlockLargerThanTheSendBuffer() throws Exception {
        NetworkStatus.getInstance().setContext(RuntimeEnvironment.getApplication());
        try (DeviceSocket device = new DeviceSocket()) {
            SocketClient client = SocketClient.connect("127.0.0.1", device.port());
            device.accept();
            // 16 MiB, much more than a send buffer holds, so write has to keep going until every
            // byte is out; the index pattern makes a gap or a reordering fail the comparison.
            byte[] data = new byte[16 << 20];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) i;
            }
            // write runs on its own thread because it can only finish while the device reads; on
            // the test thread, both would block.
            Thread writer = new Thread(() -> {
                try {
                    client.write(data);
                } catch (Exception e) {
                }
            });
            writer.start();
            try {
                assertArrayEquals(data, device.read(data.length));
            } finally {
                // The client is closed before the join, so a write that is still blocked can end.
                client.close();
                writer.join(5000);
            }
        }
    }

    @Test
    public void aRestartedClientHandsDataToTheSameListener() throws Exception {
        NetworkStatus.getInstance().setContext(RuntimeEnvironment.getApplication());
        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        try (DeviceSocket device = new DeviceSocket()) {
            SocketClient client = SocketClient.connect("127.0.0.1", device.port());
            device.accept();
            client.setListener(DeviceSocket.queueing(received));
            try {
                // restart opens a new connection, which the device has to accept before it can
                // send on it.
                assertTrue(client.restart());
                device.accept();
                device.send(DeviceSocket.reply(0x14, 0));
                // The reply arrives on the new connection at the listener set before restart,
                // trimmed to the bytes from the type byte up to the checksum.
                assertArrayEquals(new byte[]{0x14, 0}, received.poll(5, TimeUnit.SECONDS));
            } finally {
                // The current singleton is closed, since after restart it may not be the client
                // this test began with.
                if (SocketClient.getInstance() != null) {
                    SocketClient.getInstance().close();
                }
            }
        }
    }
}
