/*
 * Adapts a DataActivity to the ConfirmDialog confirm callback: create wraps the activity, and
 * onConfirm finishes it, so confirming the dialog closes that screen.
 */
package com.solvazo.enmoiraphone.ui.work.activity;

import com.solvazo.common.commonwidget.ConfirmDialog;

/**
 * Closes DataActivity when the confirm dialog is confirmed.
 */
final class FinishActivityListener implements ConfirmDialog.ConfirmListener {
    private final DataActivity activity;

    private FinishActivityListener(DataActivity activity) {
        this.activity = activity;
    }

    /**
     * Constructor is private, so instances come only from here, typed as the plain ConfirmListener
     * interface.
     */
    public static ConfirmDialog.ConfirmListener create(DataActivity activity) {
        return new FinishActivityListener(activity);
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
