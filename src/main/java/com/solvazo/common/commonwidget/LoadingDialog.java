/*
 * Used by BaseActivity, BaseFragment and RxSubscriber while work runs; the message is fixed at
 * construction.
 */
package com.solvazo.common.commonwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvazo.common.R;

/**
 * A small dialog with a spinning progress bar and a message.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String msg, boolean cancelable) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_loading, null);
        ((TextView) view.findViewById(R.id.common_tv_loading)).setText(msg);
        setContentView(view);
        setCancelable(cancelable);
        // Set after setCancelable, so cancelable controls only the back key and a touch outside
        // never closes the dialog.
        setCanceledOnTouchOutside(false);
    }
}
