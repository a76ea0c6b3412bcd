/*
 * Adapts a CountdownTimer finish callback so that the owning OneSettingDialogForDf3 is dismissed
 * when the countdown ends; the constructor is private, so instances come only from create.
 */
package com.solvazo.enmoiraphone.ui.oneset.dialog;

import com.solvazo.common.util.CountdownTimer;

final class DfCountDownFinishListener implements CountdownTimer.TimerCallback {
    private final OneSettingDialogForDf3 owner;

    private DfCountDownFinishListener(OneSettingDialogForDf3 owner) {
        this.owner = owner;
    }

    public static CountdownTimer.TimerCallback create(OneSettingDialogForDf3 owner) {
        // 闭包
        return new DfCountDownFinishListener(owner);
    }

    @Override
    public void onFinish() {
        owner.dismiss();
    }

}
