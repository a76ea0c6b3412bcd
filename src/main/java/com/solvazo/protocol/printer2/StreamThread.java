/*
 * Streams frames read from an InputStream to the printer over the shared SocketClient, reporting
 * progress under one key and failures under another. The constructor builds a FrameProducer that
 * fills a one-slot queue, and a WriteThread that takes each frame, sends it and waits for its
 * acknowledgement. Both threads start in the constructor, and this thread and the writer share one
 * 5000 ms timer. run() installs the read listener, which matches 0x13 replies against the packet
 * in flight, reports progress, counts the acknowledgement and wakes the writer. Timeouts and
 * finished frames go to retry(), which resends, restarts the socket through StreamCheckTask and
 * StreamSendTask, or gives up.
 */
package com.solvazo.protocol.printer2;

import android.os.AsyncTask;

import com.log.util.LogUtil;
import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.protocol.socket.SelectorReader;
import com.solvazo.protocol.socket.SocketClient;

import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class StreamThread extends Thread {
    private static final String TAG = StreamThread.class.getName();

    private ResultCallback callback;

    private AsyncTask<Void, Void, Void> sendTask;
    private AsyncTask<Void, Void, Void> writeTask;
    private AsyncTask<Void, Void, Void> retryTask;
    private AsyncTask<Void, Void, Boolean> checkTask;

    /**
     * Key for progress percentages sent by the listener.
     */
    private String successKey;
    /**
     * Key for failure results; also given to WriteThread, which reports its own results under it.
     */
    private String failureKey;
    private FrameProducer reader;
    private WriteThread writer;
    /**
     * Frame count from the FrameProducer; the writer stops once this many acknowledgements are
     * counted.
     */
    private int total;
    private CountdownTimer timer;
    /**
     * Set once a final result is reported or the transfer is stopped; the listener, the tasks and
     * finish() check it.
     */
    private boolean cancelled;
    /**
     * Also set during a socket restart so the listener drops frames and finish() stays silent, and
     * cleared when the restart succeeds.
     */
    private boolean finished;
    /**
     * When true, progress is not reported to successKey, though acknowledgements are still
     * counted.
     */
    private boolean suppressed;
    private int retryCount;
    private int waitCount;

    /**
     * The one-slot hand-off between FrameProducer and WriteThread.
     */
    BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(1);

    public StreamThread(ResultCallback callback, String successKey, String failureKey, InputStream
            inputStream) {
        this.callback = callback;
        this.successKey = successKey;
        this.failureKey = failureKey;

        cancelled = false;
        finished = false;
        suppressed = false;
        retryCount = 0;
        waitCount = 0;
        timer = new CountdownTimer(5000);
        timer.setCallback(StreamTimeoutCallback.create(this));

        // The reader must come first: createWriter passes total, which initReader sets.
        initReader(inputStream);
        createWriter();

        // Both threads start here, in the constructor, not in run().
        reader.start();
        writer.start();
    }

    /**
     * Used by the listener's disconnect (-2) and error (-1) paths. It reports only if neither flag
     * is set, then stops tasks, timer, writer and reader.
     */
    private void finish(int result) {
        if (!cancelled && !finished) {
            cancelTasks();
            if (timer != null) {
                timer.cancel();
            }
            callback.onResult(failureKey, result);
            cancelled = true;
            finished = true;
            stopWriter();
            closeReader();
        }
    }

    /**
     * getFrameCount is read right after the producer is built and before it is started.
     */
    private void initReader(InputStream inputStream) {
        reader = new FrameProducer(inputStream, queue);
        total = reader.getFrameCount();
    }

    /**
     * timedOut true means a timeout. Most timeouts resend the current packet. Timeouts 3, 6 and 9
     * restart the socket. The tenth gives up with -1. timedOut false means a finished frame arrived;
     * the packet is resent, and after 10000 of these the stream gives up with -1.
     */
    final void retry(boolean timedOut) {
        if (timedOut) {
            retryCount++;
            if (retryCount > 9) {
                if (timer != null) {
                    timer.cancel();
                }
                if (!cancelled) {
                    callback.onResult(failureKey, -1);
                    cancelled = true;
                    finished = true;
                }
                synchronized (this) {
                    if (isAlive()) {
                        interrupt();
                    }
                }
                stopWriter();
                closeReader();
            } else {
                if (retryCount % 3 == 0) {
                    // finished blocks onData and finish() during the restart; StreamCheckTask
                    // clears it on success.
                    finished = true;
                    if (SocketClient.getInstance() != null) {
                        SocketClient.getInstance().setListener(null);
                        checkTask = new StreamCheckTask()
                                .executeOnExecutor(Executors.newCachedThreadPool());
                    } else {
                        callback.onResult(failureKey, -1);
                        cancelled = true;
                        finished = true;

                        synchronized (this) {
                            if (isAlive()) {
                                interrupt();
                            }
                        }
                    }
                } else {
                    // Resends the writer's current packet; retryCount keeps its value.
                    retryTask = new StreamWriteTask().executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        } else {
            waitCount++;
            if (waitCount > 10000) {
                if (timer != null) {
                    timer.cancel();
                }
                if (!cancelled) {
                    callback.onResult(failureKey, -1);
                    cancelled = true;
                    finished = true;
                }
                synchronized (this) {
                    if (isAlive()) {
                        interrupt();
                    }
                }
            } else {
                writeTask = new StreamWriteTask().executeOnExecutor(Executors
                        .newCachedThreadPool());
            }
        }
    }

    /**
     * Shuts the producer down once and drops it, so later calls do nothing.
     */
    private void closeReader() {
        if (reader != null) {
            reader.shutdown();
            reader = null;
        }
    }

    /**
     * The writer shares the callback, failureKey, timer and queue with this thread.
     */
    private void createWriter() {
        writer = new WriteThread(callback, failureKey, timer, total, queue);
    }

    private void stopWriter() {
        if (writer != null) {
            writer.cancel();
            writer = null;
        }
    }

    /**
     * Returns false with no SocketClient; otherwise installs a new listener. progress is a
     * one-element array so the anonymous listener can keep the last reported percentage; each call
     * starts a fresh one at -1, so the first percentage always differs from it.
     */
    private boolean installListener() {
        if (SocketClient.getInstance() == null) {
            return false;
        } else {
            final int[] progress = {-1};
            SocketClient.getInstance().setListener(new SelectorReader
                    .ReadListener() {
                @Override
                public void onDisconnected() {
                    LogUtil.log(TAG, "onNoWifiConnected: ", "WiFi网络不可用");
                    finish(-2);
                }

                @Override
                public void onError(Exception ex) {
                    LogUtil.log(TAG, "onFailure: ", ex.getMessage());
                    finish(-1);
                }

                @Override
                public void onData(byte[] data) {
                    if (!cancelled && !finished) {
                        ResponseParser parser = new ResponseParser(data);
                        if (!parser.isInvalid()) {
                            if (parser.isFinished()) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                retry(false);
                            } else if (data[0] == 0x13) {
                                byte[] origin = parser.getFrame19();
                                if (origin[5] == 1) {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    Integer error = FrameUtil.StatusMessages.ErrorMessages.toErrorCode(origin[6]);
                                    callback.onResult(failureKey, error);
                                    cancelled = true;
                                    finished = true;
                                    stopWriter();
                                    closeReader();
                                } else {
                                    // The reply applies to the packet in flight only if its bytes
                                    // 1 to 4 match bytes 9 to 12 of that packet; otherwise it is
                                    // ignored and the timer keeps running.
                                    byte[] p = writer.getPacket();
                                    if (p[9] == origin[1] && p[10] == origin[2] && p[11] == origin[3]
                                            && p[12] == origin[4]) {
                                        retryCount = 0;
                                        waitCount = 0;
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        // Any other status with matching bytes resets the counters
                                        // and stops the timer without waking the writer.
                                        if (origin[5] == 0) {
                                            // The percentage was computed by the writer when it
                                            // sent this packet, from the ack count before it. The
                                            // first packet is sent with ackCount 0, so its
                                            // acknowledgement reports 0; with total 101 the
                                            // fifty-first reports 50.
                                            int current = writer.getProgress();
                                            if (!suppressed && progress[0] != current) {
                                                progress[0] = current;
                                                callback.onResult(successKey, current);
                                            }
                                            // The acknowledgement is counted before the writer
                                            // wakes, because the writer's loop compares ackCount
                                            // with total.
                                            writer.onAck();
                                            // notify must hold the writer's monitor, which is the
                                            // lock its wait loop uses.
                                            synchronized (writer) {
                                                writer.notify();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });

            return true;
        }
    }

    /**
     * Used after a successful restart: installs a listener on the restarted socket and resends the
     * writer's current packet; with no SocketClient it reports -1.
     */
    private void sendNext() {
        boolean ready = installListener();
        if (ready) {
            writer.send();
        } else {
            if (!cancelled) {
                callback.onResult(failureKey, -1);
                cancelled = true;
                finished = true;
                synchronized (this) {
                    if (isAlive()) {
                        interrupt();
                    }
                }
            }
        }
    }

    /**
     * Cancels, with interruption, only tasks whose status is RUNNING.
     */
    private void cancelTasks() {
        if (checkTask != null && checkTask.getStatus() == AsyncTask.Status.RUNNING) {
            checkTask.cancel(true);
        }
        if (writeTask != null && writeTask.getStatus() == AsyncTask.Status.RUNNING) {
            writeTask.cancel(true);
        }
        if (retryTask != null && retryTask.getStatus() == AsyncTask.Status.RUNNING) {
            retryTask.cancel(true);
        }
        if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
            sendTask.cancel(true);
        }
    }

    /**
     * Stops everything without reporting: both flags set, tasks and timer cancelled, writer and
     * reader shut down.
     */
    public void stopTransfer() {
        cancelTasks();
        cancelled = true;
        finished = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        synchronized (this) {
            if (isAlive()) {
                interrupt();
            }
        }
        stopWriter();
        closeReader();
    }

    /**
     * May change at any time; the listener reads it on each acknowledgement.
     */
    public void setSuppressed(boolean b) {
        suppressed = b;
    }

    @Override
    public void run() {
        // Only installs the listener; sending is driven by the writer started in the constructor
        // and by the tasks.
        installListener();
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    // 发送分包数据.
    private class StreamWriteTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Checks cancelled, not finished, so a resend still goes out while a restart is in
            // progress.
            if (!isCancelled()) {
                if (!cancelled) {
                    writer.send();
                }
            }

            return null;
        }
    }

    // 发送分包数据.
    private class StreamSendTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Goes through sendNext so the listener is reinstalled before the resend.
            if (!isCancelled()) {
                if (!cancelled) {
                    sendNext();
                }
            }

            return null;
        }
    }

    private class StreamCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays null when the restart is skipped, which onPostExecute treats as failure.
            Boolean result = null;
            if (!isCancelled()) {
                if (!cancelled) {
                    result = SocketClient.getInstance().restart();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!cancelled) {
                if (result == null || !result) {
                    callback.onResult(failureKey, -1);
                    cancelled = true;
                    finished = true;
                    // Inside the task, this is the task object; isAlive and interrupt resolve to
                    // the enclosing StreamThread, since AsyncTask has neither.
                    synchronized (this) {
                        if (isAlive()) {
                            interrupt();
                        }
                    }
                    stopWriter();
                    closeReader();
                } else {
                    // Clears finished so the listener accepts frames again, then resends through
                    // StreamSendTask.
                    finished = false;
                    sendTask = new StreamSendTask()
                            .executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        }
    }
}
