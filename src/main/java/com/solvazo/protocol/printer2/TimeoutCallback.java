/*
 * Handles ConnectThread's timer running out: it marks the owner cancelled, so later frames and
 * handleTimeout are ignored, and reports -1 under the owner's key through the callback it was
 * given.
 */
package com.solvazo.protocol.printer2;

import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.baserx.ResultCallback;

final class TimeoutCallback implements CountdownTimer.TimerCallback {
    private final ConnectThread owner;
    private final ResultCallback callback;

    private TimeoutCallback(ConnectThread o, ResultCallback c) {
        owner = o;
        callback = c;
    }

    public static CountdownTimer.TimerCallback create(ConnectThread o,
                                                      ResultCallback
                                                              c) {
        return new TimeoutCallback(o, c);
    }

    @Override
    public void onFinish() {
        // Set before the report so the owner's listener stops acting on frames.
        owner.cancelled = true;
        callback.onResult(owner.key, -1);
    }
}
