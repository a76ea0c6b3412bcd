/*
 * Routes the keep-alive timer's finish to KeepAliveThread.scheduleRetry(true), so each 5000 ms
 * timeout counts as one retry.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;

final class KeepAliveTimeoutCallback implements CountdownTimer.TimerCallback {
    private final KeepAliveThread owner;

    private KeepAliveTimeoutCallback(KeepAliveThread o) {
        owner = o;
    }

    public static CountdownTimer.TimerCallback create(KeepAliveThread o) {
        return new KeepAliveTimeoutCallback(o);
    }

    @Override
    public void onFinish() {
        owner.scheduleRetry(true);
    }
}
