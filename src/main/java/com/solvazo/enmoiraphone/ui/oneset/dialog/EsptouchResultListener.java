/*
 * Receives each EsptouchResult reported through EsptouchListener and forwards it unchanged to the
 * owning dialog's onEsptouchResultAddedPerform; the constructor is private, so create is the only
 * way to build one.
 */
package com.solvazo.enmoiraphone.ui.oneset.dialog;

import com.solvazo.net.esptouch.EsptouchListener;
import com.solvazo.net.esptouch.EsptouchResult;

final class EsptouchResultListener implements EsptouchListener {
    private final OneSettingDialogForDf3 owner;

    private EsptouchResultListener(OneSettingDialogForDf3 owner) {
        this.owner = owner;
    }

    public static EsptouchListener create(OneSettingDialogForDf3 owner) {
        // 闭包
        return new EsptouchResultListener(owner);
    }

    @Override
    public void onEsptouchResultAdded(EsptouchResult result) {
        owner.onEsptouchResultAddedPerform(result);
    }

}
