package com.solvazo.enmoiraphone.ui.oneset.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvazo.common.base.BaseDialog;
import com.solvazo.common.util.CountdownTimer;
import com.solvazo.enmoiraphone.R;
import com.solvazo.net.esptouch.EsptouchResult;
import com.solvazo.net.esptouch.EsptouchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One-key configuration dialog of DF3 printers (Esptouch).
 * <p>
 * Configuration runs for 60 seconds.
 */
public class OneSettingDialogForDf3 extends BaseDialog {
    /**
     * Countdown timer
     */
    private CountdownTimer mtc;
    private TextView tv_count;
    private Button bt_cancel;
    private String mPwd;
    private String mSSid;
    private EsptouchTask esptouchTask;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The configured printers, DEV and MAC joined as in OneSettingDialog
     */
    private List<String> mPrinterList;
    private OneSettingDialog.OnDismissMyListener onDismissListener;

    /**
     * The constructor itself starts configuration and shows the dialog, as OneSettingDialog does.
     */
    public OneSettingDialogForDf3(Activity context, String mPwd, String mSSid) {
        super(context);
        this.mPwd = mPwd;
        this.mSSid = mSSid;

        setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_count_down, null);
        setContentView(contentView);

        initViews();
    }

    private void initViews() {
        mPrinterList = new ArrayList<>();

        tv_count = findViewById(R.id.tv_count);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(DfClickListener.create(this));
        // Countdown; when it finishes the dialog is dismissed directly
        mtc = new CountdownTimer(60000);
        mtc.setTickCallback(DfCountDownTickListener.create(this));
        mtc.setCallback(DfCountDownFinishListener.create(this));
        startEsptouch();
    }

    /**
     * Starts Esptouch configuration
     */
    private void startEsptouch() {
        esptouchTask = new EsptouchTask(getContext(), mSSid, mPwd, 60000);
        esptouchTask.setEsptouchListener(EsptouchResultListener.create(this));
        esptouchTask.start();
        show();
        mtc.start();
    }

    /**
     * Cancel button: the same cancel-then-onFinish pair as back.
     */
    static void handleCancelClick(OneSettingDialogForDf3 dialog, View view) {
        dialog.mtc.cancel();
        dialog.mtc.onFinish();
    }

    static void handleCountDownTick(OneSettingDialogForDf3 dialog, long l) {
        int s = (int) (l / 1000);
        dialog.tv_count.setText(s + "s");
    }

    /**
     * Called on the task's thread; the result is handled on the main thread.
     */
    final void onEsptouchResultAddedPerform(EsptouchResult result) {
        mainHandler.post(EsptouchResultRunnable.create(this, result));
    }

    static void handleEsptouchResult(OneSettingDialogForDf3 dialog, EsptouchResult result) {
        dialog.mPrinterList.add(result.getDevice() + result.getBssid());
    }

    @Override
    public void dismiss() {
        esptouchTask.cancel();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(mPrinterList);
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        mtc.cancel();
        mtc.onFinish();
    }

    public void setOnDismissMyListener(OneSettingDialog.OnDismissMyListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
