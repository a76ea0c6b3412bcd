/*
 * Opens a socket connection to a host on port 8899 on its own thread and reports one status
 * through a ResultCallback under the given key. The constructor sets up a CountdownTimer whose
 * TimeoutCallback reports -1 if it runs out. run() starts that timer, tries to connect up to three
 * times and then waits for frames through a read listener. A valid, unfinished frame starting with
 * 0x14 stops the timer and reports the parsed status. The cancelled flag, shared with
 * TimeoutCallback, keeps later frames from reporting again.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.protocol.socket.SelectorReader;
import com.solvazo.protocol.socket.SocketClient;

public class ConnectThread extends Thread {
    private static final String TAG = ConnectThread.class.getName();

    private String host;
    private CountdownTimer timer;
    private ResultCallback callback;
    /**
     * Package-private so TimeoutCallback can set it when the timer runs out; once true, onData
     * drops frames and handleTimeout skips the timer's finish.
     */
    boolean cancelled;
    /**
     * Package-private so TimeoutCallback can report under the same key.
     */
    String key;

    public ConnectThread(ResultCallback c, String k, String h, int
            t) {
        callback = c;
        key = k;
        host = h;
        cancelled = false;
        // t is the timeout given to CountdownTimer, which starts counting only in run().
        timer = new CountdownTimer(t);
        timer.setCallback(TimeoutCallback.create(this, c));
    }

    /**
     * Shared by the disconnect, error and failed-connect paths. It stops the timer and, unless
     * already cancelled, calls the timer's onFinish at once instead of waiting for it to run out.
     */
    private void handleTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        if (!cancelled) {
            if (timer != null) {
                timer.onFinish();
            }
        }
    }

    /**
     * Sets cancelled first so a frame or timeout arriving meanwhile is dropped, then drops the
     * timer; handleTimeout and onData check for a null timer afterwards.
     */
    public void cancel() {
        cancelled = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (isAlive()) {
            interrupt();
        }
    }

    @Override
    public void run() {
        // The timer runs while the connection attempts are made, so slow attempts count against
        // the timeout.
        timer.start();

        SocketClient client = null;
        int retry = 0;
        // Up to three attempts. An exception counts as a failed attempt, and the first call that
        // returns without throwing ends the loop.
        while (retry < 3) {
            try {
                client = SocketClient.connect(host, 8899);
            } catch (Exception ex) {
                retry++;
                continue;
            }
            break;
        }
        if (client != null) {
            client.setListener(new SelectorReader.ReadListener() {
                @Override
                public void onDisconnected() {
                    handleTimeout();
                }

                @Override
                public void onError(Exception ex) {
                    handleTimeout();
                }

                @Override
                public void onData(byte[] data) {
                    if (!cancelled) {
                        ResponseParser parser = new ResponseParser(data);
                        if (!parser.isInvalid()) {
                            // Only a valid, unfinished frame whose first byte is 0x14 produces a
                            // result; any other frame is ignored and the timer keeps running.
                            if (!parser.isFinished() && data[0] == 0x14) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                int status = parser.getStatus();
                                callback.onResult(key, status);
                                // Set after the report so any later frame is dropped.
                                cancelled = true;
                            }
                        }
                    }
                }
            });
        } else {
            // No client after the attempts, so the failure goes through the same path as a
            // disconnect.
            handleTimeout();
        }
    }

    @Override
    public synchronized void start() {
        super.start();
    }
}
