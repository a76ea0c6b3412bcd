/*
 * Adapts CountdownTimer tick callbacks by passing each remaining-milliseconds value, together with
 * the owner, to the static OneSettingDialogForDf3.handleCountDownTick; the private constructor
 * leaves create as the only way to build one.
 */
package com.solvazo.enmoiraphone.ui.oneset.dialog;

import com.solvazo.common.util.CountdownTimer;

final class DfCountDownTickListener implements CountdownTimer.TickCallback {
    private final OneSettingDialogForDf3 owner;

    private DfCountDownTickListener(OneSettingDialogForDf3 owner) {
        this.owner = owner;
    }

    public static CountdownTimer.TickCallback create(OneSettingDialogForDf3 owner) {
        // 闭包
        return new DfCountDownTickListener(owner);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        OneSettingDialogForDf3.handleCountDownTick(owner, millisUntilFinished);
    }

}
