/*
 * Adapts CountdownTimer's finish to HandshakeThread: when the handshake timer runs out it calls
 * the owner's succeed(), which stops the timer and reports the code.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;

final class HandshakeTimeoutCallback implements CountdownTimer.TimerCallback {
    private final HandshakeThread owner;

    private HandshakeTimeoutCallback(HandshakeThread o) {
        owner = o;
    }

    public static CountdownTimer.TimerCallback create(HandshakeThread o) {
        return new HandshakeTimeoutCallback(o);
    }

    @Override
    public void onFinish() {
        owner.succeed();
    }
}
