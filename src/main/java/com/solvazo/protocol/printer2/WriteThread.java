/*
 * Sends the frames of a stream one at a time and waits for each to be acknowledged before taking
 * the next. run() takes a packet from the shared queue, sends it with the shared timer running,
 * and blocks on its own monitor until StreamThread calls onAck() and notifies it. When ackCount
 * reaches total it reports 0 under its key; a write failure reports -1 and interrupts the thread.
 * StreamThread reads the packet in flight and the progress percentage for matching replies and
 * resends.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.protocol.socket.SocketClient;

import java.util.concurrent.BlockingQueue;

public class WriteThread extends Thread {
    private static final String TAG = WriteThread.class.getName();

    private boolean cancelled;
    private ResultCallback callback;
    private String key;
    private CountdownTimer timer;
    /**
     * Filled by FrameProducer; take() blocks until the next frame is there.
     */
    private BlockingQueue<byte[]> queue;

    /**
     * The packet in flight. It stays set until the next take so resends write the same bytes;
     * cancel() clears it.
     */
    private byte[] packet;
    private int progress;
    private int ackCount;
    private int total;

    public WriteThread(ResultCallback callback, String key, CountdownTimer timer, int total,
                       BlockingQueue<byte[]> queue) {
        this.callback = callback;
        this.key = key;
        this.timer = timer;
        this.total = total;
        this.queue = queue;

        ackCount = 0;
        cancelled = false;
    }

    public int getProgress() {
        return progress;
    }

    public byte[] getPacket() {
        return packet;
    }

    public void onAck() {
        ackCount++;
    }

    /**
     * Called from run() for the first send and from StreamThread's tasks for resends, so it runs
     * on several threads. The timer starts before the write so a fast acknowledgement can cancel
     * it.
     */
    public void send() {
        try {
            timer.start();
            SocketClient.getInstance().write(packet);

            // Percentage of acknowledged frames. For example, ackCount 50 of total 101 gives 50 *
            // 100 / 100 = 50. A single frame is the last one, so it gives 100.
            progress = total > 1 ? ackCount * 100 / (total - 1) : 100;
        } catch (Exception ex) {
            // On failure the timer is stopped so no retry follows, -1 is reported once, and the
            // interrupt ends run() at its take or wait.
            if (timer != null) {
                timer.cancel();
            }
            if (!cancelled) {
                callback.onResult(key, -1);
                cancelled = true;
            }
            synchronized (this) {
                if (isAlive()) {
                    interrupt();
                }
            }
        }
    }

    /**
     * Clears the packet and interrupts, which breaks run() out of take() or wait(); cancelled
     * stops the 0 report.
     */
    public void cancel() {
        cancelled = true;
        packet = null;
        synchronized (this) {
            if (isAlive()) {
                interrupt();
            }
        }
    }

    @Override
    public void run() {
        // Runs until cancelled or until ackCount reaches total. A total of 0 ends at once and
        // reports 0.
        while (!cancelled && ackCount != total) {
            try {
                packet = queue.take();
            } catch (InterruptedException ex) {
                break;
            }
            int acked = ackCount;
            send();
            // Waits for StreamThread to notify after an acknowledgement, unless it has already
            // come. An interrupt ends the loop.
            synchronized (this) {
                try {
                    while (ackCount == acked) {
                        this.wait();
                    }
                } catch (InterruptedException ex) {
                    break;
                }
            }
        }
        // Reports 0 unless cancel() or a failed write set cancelled.
        if (!cancelled) {
            callback.onResult(key, 0);
        }
    }

    @Override
    public synchronized void start() {
        super.start();
    }
}
