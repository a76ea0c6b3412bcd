/*
 * Dialog holding a message and two buttons labelled by the caller, or by default with the common
 * ok and cancel strings.
 */
package com.solvazo.common.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvazo.common.R;

/**
 * A message with two buttons: the left one runs onLeftClick, the right one closes the dialog.
 * Subclasses give onLeftClick its action.
 */
public class NormalDialog extends Dialog {
    private final TextView tvMessage;

    public NormalDialog(Activity activity, String message) {
        this(activity, activity.getString(R.string.common_ok), activity.getString(R.string.common_cancel));
        setMessage(message);
    }

    public NormalDialog(Activity activity, String leftText, String rightText) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog_normal, null);
        tvMessage = view.findViewById(R.id.common_tv_message);
        TextView tvLeft = view.findViewById(R.id.common_tv_left);
        TextView tvRight = view.findViewById(R.id.common_tv_right);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        // Clicks go through the overridable onLeftClick rather than a listener.
        tvLeft.setOnClickListener(v -> onLeftClick());
        tvRight.setOnClickListener(v -> dismiss());
        setContentView(view);
    }

    /**
     * By default this only dismisses, so both buttons close the dialog until a subclass gives the
     * left one its own action.
     */
    public void onLeftClick() {
        dismiss();
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
