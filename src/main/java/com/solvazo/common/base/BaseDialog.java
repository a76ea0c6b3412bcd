/*
 * Dialog that keeps its owning activity in mActivity; onClick does nothing unless a subclass
 * overrides it.
 */
package com.solvazo.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class BaseDialog extends Dialog {
    protected Activity mActivity;

    public BaseDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void onClick(View v) {
    }
}
