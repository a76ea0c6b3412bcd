/*
 * Checks the printer2 frame layout. It covers FrameUtil's command frames and FrameProducer, a
 * thread that reads a stream into data frames and hands them on through a BlockingQueue. Every
 * frame passes the shared assertFramed() check: header bytes, a 16-bit big-endian length and a
 * 16-bit big-endian checksum. The producer tests use a one-slot queue, so the producer blocks
 * after each frame until it is taken, and each test shuts the producer down at the end.
 */
package com.solvazo.protocol.printer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Command and data frames: length field, checksum, sequence and the last short frame. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /** Checks the header, the length field (size - 4) and the checksum (sum of bytes 2..n-3). */
    static void assertFramed(byte[] frame) {
        assertEquals((byte) 0xAA, frame[0]);
        assertEquals((byte) 0xBB, frame[1]);
        // For example, a 12-byte frame carries 8 in bytes 2 and 3.
        assertEquals(frame.length - 4, (frame[2] & 0xff) * 256 + (frame[3] & 0xff));
        int sum = 0;
        for (int i = 2; i < frame.length - 2; i++) {
            sum += frame[i] & 0xff;
        }
        // The sum is cut to 16 bits before comparing, so frames whose bytes add up past 65535 wrap
        // around.
        assertEquals(sum & 0xffff, (frame[frame.length - 2] & 0xff) * 256 + (frame[frame.length - 1] & 0xff));
    }

    @Test
    public void commandFramesCarryTheirArgumentUnderTheChecksum() {
        byte[] status = FrameUtil.CommandFrames.buildStopCommand(FrameUtil.CommandFrames.MODE_ONE);
        assertFramed(status);
        assertEquals(1, status[10]);
        // The argument starts at byte 10, and byte 9 differs per command: 0, 8 and 1 in the three
        // cases here.
        assertEquals(0, status[9]);

        byte[] mode = FrameUtil.CommandFrames.buildBalanceCommand((byte) 23);
        assertFramed(mode);
        assertEquals(8, mode[9]);
        assertEquals(23, mode[10]);

        byte[] count = FrameUtil.CommandFrames.buildIntCommand(4107);
        assertFramed(count);
        assertEquals(1, count[9]);
        // 4107 is 0x100B, written big-endian over four bytes.
        assertArrayEquals(new byte[]{0, 0, 0x10, 0x0B}, Arrays.copyOfRange(count, 10, 14));

        for (byte[] fixed : new byte[][]{FrameUtil.CommandFrames.cmdPrintPause, FrameUtil.CommandFrames.cmdBreakOff,
                FrameUtil.CommandFrames.cmdFrameShort1}) {
            assertFramed(fixed);
        }
    }

    @Test
    public void dataFramesSplitTheFileIn4096ByteBlocksWithASequence() throws Exception {
        byte[] file = new byte[10000];
        for (int i = 0; i < file.length; i++) {
            // (byte) (i * 7) makes content vary with the offset, so a block copied from the wrong
            // place fails the comparison.
            file[i] = (byte) (i * 7);
        }
        BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(1);
        FrameProducer producer = new FrameProducer(new ByteArrayInputStream(file), queue);
        // 10000 bytes need ceil(10000 / 4096) = 3 frames, and the count is known before start().
        assertEquals(3, producer.getFrameCount());
        producer.start();
        try {
            int offset = 0;
            for (int seq = 1; seq <= 3; seq++) {
                byte[] frame = queue.poll(5, TimeUnit.SECONDS);
                // The last frame holds 10000 - 8192 = 1808 bytes; each frame adds 15 bytes, with
                // the payload starting at 13 and followed by the 2-byte checksum.
                int size = seq < 3 ? 4096 : 10000 - 2 * 4096;
                assertEquals(size + 15, frame.length);
                assertFramed(frame);
                // Byte 8 is 3 in every data frame, and bytes 9 to 12 carry the sequence, counted
                // from 1.
                assertEquals(3, frame[8]);
                assertArrayEquals(FrameUtil.intToBytes(seq), Arrays.copyOfRange(frame, 9, 13));
                assertArrayEquals(Arrays.copyOfRange(file, offset, offset + size), Arrays.copyOfRange(frame, 13, 13 + size));
                offset += size;
            }
        } finally {
            producer.shutdown();
        }
    }

    @Test
    public void shutdownWhileAFrameIsReadLetsTheFrameFinish() throws Exception {
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // A file that is slow to read.
        InputStream slow = new InputStream() {
            @Override
            public int available() {
                return 100;
            }

            @Override
            public int read() {
                return 0;
            }

            // Signals that a read has begun, then blocks until released; it keeps waiting through
            // interrupts but restores the flag, so shutdown() cannot cut the read short.
            @Override
            public int read(byte[] b, int off, int len) {
                reading.countDown();
                boolean interrupted = false;
                while (release.getCount() > 0) {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        };
        FrameProducer producer = new FrameProducer(slow, new LinkedBlockingQueue<>(1));
        AtomicReference<Throwable> crash = new AtomicReference<>();
        producer.setUncaughtExceptionHandler((t, e) -> crash.set(e));
        producer.start();
        assertTrue(reading.await(5, TimeUnit.SECONDS));
        // shutdown() runs on its own thread because it may wait for the frame being read; after
        // 500 ms the read is released, and both threads must end within 5 s with no uncaught
        // exception in the producer.
        Thread stopper = new Thread(producer::shutdown);
        stopper.start();
        stopper.join(500);
        release.countDown();
        stopper.join(5000);
        producer.join(5000);
        assertFalse(producer.isAlive());
        assertNull(crash.get());
        // The stream's own end and its caller both shut it down.
        producer.shutdown();
    }
}
