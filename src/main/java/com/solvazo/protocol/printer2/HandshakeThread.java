/*
 * Sends a handshake on the shared SocketClient and reports the outcome through a ResultCallback
 * under a fixed key. run() installs a read listener and then writes the break-off command frame
 * four times before starting a 3000 ms timer. HandshakeTimeoutCallback calls succeed() when the
 * timer runs out; disconnects, errors and failed writes go through fail(); a frame starting with
 * 0x10 reports at once. Every path reports the code given to the constructor, and the paths differ
 * only in when the report is made. The cancelled flag keeps fail() and later frames from reporting
 * a second time.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.protocol.socket.SelectorReader;
import com.solvazo.protocol.socket.SocketClient;

public class HandshakeThread extends Thread {
    private static final String TAG = HandshakeThread.class.getName();

    private boolean cancelled;
    private CountdownTimer timer;
    private ResultCallback callback;
    private String key;
    /**
     * The value passed to onResult on every path.
     */
    private int code;

    public HandshakeThread(ResultCallback callback, String key, int code) {
        this.callback = callback;
        this.key = key;
        this.code = code;

        timer = new CountdownTimer(3000);
        timer.setCallback(HandshakeTimeoutCallback.create(this));
    }

    private void sendHandshake() {
        try {
            for
            (int
             i = 0;
             i < 4;
             i++) {
                SocketClient.getInstance().write(FrameUtil
                        .CommandFrames.cmdBreakOff);
            }

            // The timer starts only after all four writes succeed, so a write exception fails at
            // once with no timeout pending.
            timer.start();
        } catch (Exception ex) {
            fail();
        }
    }

    /**
     * Synchronized with succeed() and cancel(), so a timer finish and a socket failure racing each
     * other see the same cancelled flag and timer.
     */
    private synchronized void fail() {
        if (timer != null) {
            timer.cancel();
        }
        if (!cancelled) {
            callback.onResult(key, code);
            cancelled = true;
        }
    }

    /**
     * Reached from HandshakeTimeoutCallback when the timer runs out; package-private so that
     * callback class can call it.
     */
    final synchronized void succeed() {
        if (timer != null) {
            timer.cancel();
        }
        callback.onResult(key, code);
        cancelled = true;
    }

    /**
     * Sets cancelled so listener callbacks stop reporting, and drops the timer so later calls skip
     * it.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void run() {
        // Cleared before the listener is installed so frames from this run are handled.
        cancelled = false;
        // With no SocketClient instance there is nothing to talk to, so the code is reported at
        // once without starting the timer.
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().setListener(new SelectorReader
                    .ReadListener() {
                @Override
                public void onDisconnected() {
                    fail();
                }

                @Override
                public void onError(Exception ex) {
                    fail();
                }

                @Override
                public void onData(byte[] data) {
                    if (!cancelled) {
                        ResponseParser parser = new ResponseParser(data);
                        if (!parser.isInvalid()) {
                            // A finished frame restarts the timer, so the result comes when it
                            // runs out. A frame starting with 0x10 reports at once.
                            if (parser.isFinished()) {
                                if (timer != null) {
                                    timer.start();
                                }
                            } else if (data[0] == 0x10) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                callback.onResult(key, code);
                                cancelled = true;
                            }
                        }
                    }
                }
            });

            // The listener is installed first so a reply to the handshake frames cannot arrive
            // before anything is listening.
            sendHandshake();
        } else {
            callback.onResult(key, code);
            cancelled = true;
        }
    }

    @Override
    public synchronized void start() {
        super.start();
    }
}
