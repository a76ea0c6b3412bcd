/*
 * Sends one keep-alive frame over the shared SocketClient and waits for the reply, retrying and
 * restarting the socket on timeouts. run() calls attempt(), which installs a read listener and
 * writes the frame with a 5000 ms timer running. KeepAliveTimeoutCallback feeds each timeout into
 * scheduleRetry(true), and finished frames feed scheduleRetry(false). Resends run as AsyncTasks; a
 * socket restart runs KeepAliveCheckTask, whose success starts RetryTask to reinstall the listener
 * and send again. A 0x10 frame reports a result code taken from the frame, errors report -1 and
 * disconnects -2.
 */
package com.solvazo.protocol.printer2;

import android.os.AsyncTask;

import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.protocol.socket.SelectorReader;
import com.solvazo.protocol.socket.SocketClient;

import java.util.concurrent.Executors;

public class KeepAliveThread extends Thread {
    private static final String TAG = KeepAliveThread.class.getName();

    private ResultCallback callback;
    private String key;
    /**
     * The frame written on each attempt and each resend.
     */
    private byte[] data;
    private CountdownTimer timer;

    /**
     * Set once a result has been reported or the thread is cancelled; finish() reports nothing
     * after it, and the tasks and listener stop acting on it.
     */
    private boolean finished;
    /**
     * Mutes the listener: true while the socket restarts and after a final result or cancel(),
     * cleared by KeepAliveCheckTask when a restart succeeds.
     */
    private boolean cancelled;
    /**
     * Timeouts since the last 0x10 reply, read by scheduleRetry.
     */
    private int retryCount;
    /**
     * Finished frames since the last 0x10 reply.
     */
    private int waitCount;
    private AsyncTask<Void, Void, Void> attemptTask;
    private AsyncTask<Void, Void, Void> pingTask;
    private AsyncTask<Void, Void, Void> retryTask;
    private AsyncTask<Void, Void, Boolean> connectTask;

    public KeepAliveThread(ResultCallback callback, String key, byte[] data) {
        this.callback = callback;
        this.key = key;
        this.data = data;

        timer = new CountdownTimer(5000);
        timer.setCallback(KeepAliveTimeoutCallback.create(this));

        retryCount = 0;
        waitCount = 0;
        finished = false;
        cancelled = false;
    }

    /**
     * Exit for errors and disconnects: it stops tasks and the timer even if a result was already
     * given, but reports only while finished is still false.
     */
    private void finish(int result) {
        cancelTasks();
        if (timer != null) {
            timer.cancel();
        }
        if (!finished) {
            callback.onResult(key, result);
            finished = true;
            cancelled = true;
        }
    }

    /**
     * timedOut true means a timeout. Timeouts 1, 2, 4, 5, 7 and 8 resend the frame. Timeouts 3, 6
     * and 9 restart the socket through KeepAliveCheckTask. The tenth gives up with -1. timedOut
     * false means a finished frame arrived; the frame is resent, and after 10000 of these the
     * thread gives up with -1.
     */
    void scheduleRetry(boolean timedOut) {
        if (timedOut) {
            retryCount++;
            if (retryCount > 9) {
                onError();
            } else {
                if (retryCount % 3 == 0) {
                    // Mutes the old listener's disconnect and error handling while the socket
                    // restarts; KeepAliveCheckTask unmutes it on success.
                    cancelled = true;
                    if (SocketClient.getInstance() != null) {
                        SocketClient.getInstance().setListener(null);
                        connectTask = new KeepAliveCheckTask()
                                .executeOnExecutor(Executors
                                        .newCachedThreadPool());
                    } else {
                        onError();
                    }
                } else {
                    pingTask = new SendTask().executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        } else {
            waitCount++;
            if (waitCount > 10000) {
                onError();
            } else {
                retryTask = new SendTask().executeOnExecutor(Executors
                        .newCachedThreadPool());
            }
        }
    }

    private void send() {
        try {
            // The timer starts before the write so a quick reply still finds it running and
            // cancels it. A write failure ends with -1, which also cancels the timer.
            timer.start();
            SocketClient.getInstance().write(data);
        } catch (Exception ex) {
            onError();
        }
    }

    private void onError() {
        finish(-1);
    }

    private void onDisconnect() {
        finish(-2);
    }

    /**
     * Returns false when there is no SocketClient; otherwise replaces any earlier listener with
     * one tied to this thread's flags.
     */
    private boolean installListener() {
        if (SocketClient.getInstance() == null) {
            return false;
        } else {
            SocketClient.getInstance().setListener(new SelectorReader
                    .ReadListener() {
                @Override
                public void onDisconnected() {
                    if (!cancelled) {
                        onDisconnect();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (!cancelled) {
                        KeepAliveThread.this.onError();
                    }
                }

                @Override
                public void onData(byte[] data) {
                    // Frames are ignored once a result is out or while a restart is in progress.
                    if (!finished && !cancelled) {
                        ResponseParser parser = new ResponseParser(data);
                        if (!parser.isInvalid()) {
                            if (parser.isFinished()) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                scheduleRetry(false);
                            } else if (data[0] == 0x10) {
                                retryCount = 0;
                                waitCount = 0;
                                if (timer != null) {
                                    timer.cancel();
                                }

                                byte[] origin = parser.getFrame16();
                                int result = FrameUtil.StatusMessages
                                        .OperationResult.getResultCode
                                        (origin[1], origin[2]);
                                callback.onResult(key, result);

                                // Only finished is set here, so a later error or disconnect still
                                // passes the listener's cancelled check but finish() reports
                                // nothing.
                                finished = true;
                            }
                        }
                    }
                }
            });

            return true;
        }
    }

    private void attempt() {
        boolean ready = installListener();
        if (ready) {
            send();
        } else {
            onError();
        }
    }

    /**
     * Only tasks whose status is RUNNING are cancelled, with interruption; a task still pending or
     * already done is left as it is.
     */
    private void cancelTasks() {
        if (connectTask != null && connectTask.getStatus() == AsyncTask.Status.RUNNING) {
            connectTask.cancel(true);
        }
        if (retryTask != null && retryTask.getStatus() == AsyncTask.Status.RUNNING) {
            retryTask.cancel(true);
        }
        if (pingTask != null && pingTask.getStatus() == AsyncTask.Status.RUNNING) {
            pingTask.cancel(true);
        }
        if (attemptTask != null && attemptTask.getStatus() == AsyncTask.Status.RUNNING) {
            attemptTask.cancel(true);
        }
    }

    /**
     * Ends the thread without a report: finished and cancelled keep finish(), the listener and the
     * tasks silent, and the timer is dropped.
     */
    public void cancel() {
        cancelTasks();

        finished = true;
        cancelled = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void run() {
        attempt();
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    /**
     * Resends the frame unless the task was cancelled or a result is out.
     */
    private class SendTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                if (!finished) {
                    send();
                }
            }

            return null;
        }
    }

    /**
     * Runs after a successful restart: attempt() reinstalls the listener on the restarted socket,
     * then sends.
     */
    private class RetryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                if (!finished) {
                    attempt();
                }
            }

            return null;
        }
    }

    /**
     * Restarts the socket off the main thread. A null result means the restart was skipped because
     * the task was cancelled or finished was set.
     */
    private class KeepAliveCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = null;
            if (!isCancelled()) {
                if (!finished) {
                    result = SocketClient.getInstance().restart();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Null or false from the restart ends with -1; true unmutes the listener before
            // RetryTask sends again. Nothing happens if a result is already out.
            if (!finished) {
                if (result == null || !result) {
                    onError();
                } else {
                    cancelled = false;
                    attemptTask = new RetryTask()
                            .executeOnExecutor(Executors
                                    .newCachedThreadPool());
                }
            }
        }
    }
}
