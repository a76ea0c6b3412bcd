/*
 * Adapts a DataActivity to the CountdownTimer callback: when the timer reports onFinish, it calls
 * the activity's mtcStopTransferOnFinish, and instances come only from create.
 */
package com.solvazo.enmoiraphone.ui.work.activity;

import com.solvazo.common.util.CountdownTimer;

final class TransferStopListener implements CountdownTimer.TimerCallback {
    private final DataActivity activity;

    private TransferStopListener(DataActivity activity) {
        this.activity = activity;
    }

    public static CountdownTimer.TimerCallback create(
            DataActivity activity) {
        return new TransferStopListener(activity);
    }

    @Override
    public void onFinish() {
        activity.mtcStopTransferOnFinish();
    }
}
