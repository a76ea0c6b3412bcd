package com.solvazo.enmoiraphone.ui.oneset.dialog;

import android.view.View;

/**
 * Named click listener that forwards the clicked view and its owner to handleCancelClick.
 */
final class DfClickListener implements View.OnClickListener {
    private final OneSettingDialogForDf3 owner;

    private DfClickListener(OneSettingDialogForDf3 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(OneSettingDialogForDf3 owner) {
        // 闭包
        return new DfClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        OneSettingDialogForDf3.handleCancelClick(owner, v);
    }

}
