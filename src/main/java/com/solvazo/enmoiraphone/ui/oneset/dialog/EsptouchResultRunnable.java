/*
 * Holds one EsptouchResult together with its owning dialog, so the pair can be passed anywhere a
 * Runnable is accepted; running it calls the static handleEsptouchResult with both, and instances
 * come only from create.
 */
package com.solvazo.enmoiraphone.ui.oneset.dialog;

import com.solvazo.net.esptouch.EsptouchResult;

final class EsptouchResultRunnable implements Runnable {
    private final OneSettingDialogForDf3 owner;
    private final EsptouchResult result;

    private EsptouchResultRunnable(OneSettingDialogForDf3 owner, EsptouchResult result) {
        this.owner = owner;
        this.result = result;
    }

    public static Runnable create(OneSettingDialogForDf3 owner, EsptouchResult result) {
        // 闭包
        return new EsptouchResultRunnable(owner, result);
    }

    @Override
    public void run() {
        OneSettingDialogForDf3.handleEsptouchResult(owner, result);
    }

}
