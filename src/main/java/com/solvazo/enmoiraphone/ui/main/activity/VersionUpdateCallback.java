/*
 * Captures a MainActivity, a GetVersionRes and a forced flag. When the confirm dialog is
 * confirmed, it passes all three to MainActivity.showUpdateDialog, so the confirmation acts on the
 * version data it was built with.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import com.solvazo.common.commonwidget.ConfirmDialog;
import com.solvazo.enmoiraphone.api.bean.GetVersionRes;

final class VersionUpdateCallback implements ConfirmDialog.ConfirmListener {
    private final MainActivity activity;
    private final GetVersionRes res;
    private final boolean forced;

    private VersionUpdateCallback(MainActivity activity, GetVersionRes res, boolean forced) {
        this.activity = activity;
        this.res = res;
        this.forced = forced;
    }

    public static ConfirmDialog.ConfirmListener create(MainActivity activity, GetVersionRes res, boolean forced) {
        return new VersionUpdateCallback(activity, res, forced);
    }

    @Override
    public void onConfirm() {
        MainActivity.showUpdateDialog(activity, res, forced);
    }
}
