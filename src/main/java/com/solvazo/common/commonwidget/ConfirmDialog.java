/*
 * Dialog built from its own layout, holding a message and a confirm button. The message, button
 * text and listener can be changed at any time after construction. The listener is read when the
 * button is clicked.
 */
package com.solvazo.common.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvazo.common.R;

/**
 * A message with one confirm button, which closes the dialog and then tells the listener.
 */
public class ConfirmDialog extends Dialog {
    private final TextView tvMessage;
    private final TextView tvConfirm;
    private ConfirmListener confirmListener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog_confirm, null);
        tvMessage = view.findViewById(R.id.common_tv_message);
        tvConfirm = view.findViewById(R.id.common_tv_confirm);
        // dismiss runs before the listener, so the dialog is already closing when onConfirm runs;
        // with no listener set, the button only closes it.
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        setContentView(view);
    }

    /**
     * Builds the view through this(activity) first, because setMessage needs tvMessage to exist.
     */
    public ConfirmDialog(Activity activity, String message, boolean cancelable) {
        this(activity);
        setMessage(message);
        setCancelable(cancelable);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setConfirmText(String text) {
        tvConfirm.setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
