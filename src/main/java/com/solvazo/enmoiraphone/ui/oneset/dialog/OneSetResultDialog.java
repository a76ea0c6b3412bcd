/*
 * Shows a modal result dialog with a message and two buttons, each of which only dismisses it
 * here. The constructor inflates the layout, wires the clicks and fills in the default button
 * labels. Each setter returns the dialog, so the text can be set in one chained expression before
 * the dialog is shown.
 */
package com.solvazo.enmoiraphone.ui.oneset.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvazo.common.base.BaseDialog;
import com.solvazo.common.util.StringUtil;
import com.solvazo.enmoiraphone.R;

/**
 * 一键配网结果弹框。
 */
public class OneSetResultDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 左侧按钮
     */
    private TextView tvLeftButton;
    /**
     * 右侧按钮
     */
    private TextView tvRightButton;
    /**
     * message
     */
    private TextView tvMessage;


    public OneSetResultDialog(Activity context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_one_set_result, null);
        tvLeftButton = contentView.findViewById(R.id.tv_left_button);
        tvRightButton = contentView.findViewById(R.id.tv_right_button);
        tvMessage = contentView.findViewById(R.id.tv_message);

        // 点击事件
        tvLeftButton.setOnClickListener(v -> onLeftButtonClick());
        tvRightButton.setOnClickListener(v -> onRightButtonClick());
        // A touch outside the dialog does not close it, so the two buttons are the only way out.
        setCanceledOnTouchOutside(false);
        // The label setters write into the views found above, so they must run after the
        // findViewById calls.
        setLeftButtonText(context.getString(R.string.continue_configuration));
        setRightButtonText(context.getString(R.string.return_list));

        setContentView(contentView);
    }


    /**
     * Both buttons only dismiss; these methods are public and non-final, so a subclass can
     * override either one to act differently.
     */
    public void onLeftButtonClick() {
        dismiss();
    }

    public void onRightButtonClick() {
        dismiss();
    }

    public OneSetResultDialog setLeftButtonText(String text) {
        tvLeftButton.setText(text);
        return this;
    }

    public OneSetResultDialog setMessage(String message) {
        // A null or empty message hides the view instead of leaving a blank line, and a later
        // non-empty message makes it visible again.
        if (StringUtil.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public OneSetResultDialog setRightButtonText(String text) {
        tvRightButton.setText(text);
        return this;
    }

}
