/*
 * Routes the stream timer's finish to StreamThread.retry(true), so each timeout of the 5000 ms
 * timer shared with WriteThread counts as one retry.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;

final class StreamTimeoutCallback implements CountdownTimer.TimerCallback {
    private final StreamThread owner;

    private StreamTimeoutCallback(StreamThread o) {
        owner = o;
    }

    public static CountdownTimer.TimerCallback create(StreamThread o) {
        return new StreamTimeoutCallback(o);
    }

    @Override
    public void onFinish() {
        owner.retry(true);
    }
}
