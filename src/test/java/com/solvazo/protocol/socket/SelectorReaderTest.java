/*
 * Runs SelectorReader on a real loopback channel, with DeviceSocket writing bytes as the printer
 * would, and checks what reaches the listener and when the reader thread ends. The reader is
 * handed only the selector, so readable() must register the channel with it before the reader
 * starts. Each test sets the reader stopped and closes the selector in finally, so a failed
 * assertion leaves no thread selecting.
 */
package com.solvazo.protocol.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.solvazo.protocol.wifi.NetworkStatus;
import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectorReaderTest {
    /** A selector waiting for the channel, now non-blocking, to be readable, as SocketClient sets it up. */
    private static Selector readable(SocketChannel channel) throws IOException {
        // A channel must be non-blocking before it can register with a selector, or register
        // throws IllegalBlockingModeException.
        channel.configureBlocking(false);
        Selector selector = Selector.open();
        channel.register(selector, SelectionKey.OP_READ);
        return selector;
    }

    @Test
    public void handsOnGoodFramesAndMarksBadAndSpecialOnes() throws Exception {
        NetworkStatus.getInstance().setContext(RuntimeEnvironment.getApplication());
        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        // The channel connects as it opens; accept then takes that pending connection on the
        // device side.
        try (DeviceSocket device = new DeviceSocket();
             SocketChannel channel = SocketChannel.open(device.server.getLocalSocketAddress())) {
            device.accept();
            Selector selector = readable(channel);
            SelectorReader reader = new SelectorReader(selector, DeviceSocket.queueing(received));
            reader.start();
            try {
                byte[] good = DeviceSocket.reply(0x14, 1);
                device.send(good);
                // From the type byte up to the checksum.
                assertArrayEquals(new byte[]{0x14, 1}, received.poll(5, TimeUnit.SECONDS));

                byte[] bad = DeviceSocket.reply(0x10, 1, 2);
                // Raising the last checksum byte by one breaks the sum, and the reader is expected
                // to hand on the single byte 0xff instead of the frame.
                bad[bad.length - 1]++;
                device.send(bad);
                // poll returns null after 5 s without data, which fails the comparison.
                assertArrayEquals(new byte[]{(byte) 0xff}, received.poll(5, TimeUnit.SECONDS));

                // Four bytes that do not start with AA BB; the reader is expected to report them
                // as the single byte 0x7f.
                device.send(new byte[]{(byte) 0xCC, (byte) 0xDD, (byte) 0xEE, 0});
                assertArrayEquals(new byte[]{0x7f}, received.poll(5, TimeUnit.SECONDS));
            } finally {
                // Setting the reader stopped and then closing its selector ends the thread whether
                // or not an assertion failed.
                reader.setStopped(true);
                selector.close();
            }
        }
    }

    @Test
    public void stopsReadingWhenThePrinterClosesTheConnection() throws Exception {
        NetworkStatus.getInstance().setContext(RuntimeEnvironment.getApplication());
        try (DeviceSocket device = new DeviceSocket();
             SocketChannel channel = SocketChannel.open(device.server.getLocalSocketAddress())) {
            device.accept();
            Selector selector = readable(channel);
            // A null listener: this test only watches whether the thread ends.
            SelectorReader reader = new SelectorReader(selector, null);
            reader.start();
            try {
                // The end of the stream is read once; the reader does not go on selecting it.
                device.close();
                // Waits up to 5 s; isAlive then tells a thread that has ended from one still
                // selecting.
                reader.join(5000);
                assertFalse(reader.isAlive());
            } finally {
                reader.setStopped(true);
                selector.close();
            }
        }
    }
}
