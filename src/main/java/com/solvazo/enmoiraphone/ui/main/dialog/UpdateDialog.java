/*
 * Shows a non-cancelable dialog that starts downloading an update APK as soon as it is built, then
 * installs it. Download callbacks reach the UI through the handler field: progress as a message
 * that updates the percent text and bar; finish, cancel and error as posted runnables that show a
 * toast. On finish with isDataCleanUpgrade set, the gcode folder and image cache are cleared
 * before the install intent opens the downloaded file.
 */
package com.solvazo.enmoiraphone.ui.main.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvazo.common.base.BaseDialog;
import com.solvazo.common.baseapp.BaseApplication;
import com.solvazo.common.baserx.ServerException;
import com.solvazo.common.util.NetworkUtils;
import com.solvazo.common.util.ToastUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.DownloadManager;
import com.solvazo.enmoiraphone.api.DownloadService;
import com.solvazo.enmoiraphone.app.AppApplication;
import com.solvazo.enmoiraphone.util.GlideCacheUtil;
import com.solvazo.enmoiraphone.util.SDcardUtil;

import java.io.File;

public class UpdateDialog extends BaseDialog {
    private static final String TAG = UpdateDialog.class.getName();
    private TextView tvMessage;
    private ProgressBar progressBar;

    private static final int MSG_UPDATE_PROGRESS = 1;

    /**
     * The handler field initializer runs right after super(context), before this body, so the
     * listener passed to startDownload never sees a null handler.
     */
    public UpdateDialog(Activity context, String url, boolean isDataCleanUpgrade) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        tvMessage = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progress_bar_update);
        setCancelable(false);
        setContentView(view);
        DownloadManager.getInstance().startDownload(url, SDcardUtil.getDownloadApkPath(), new DownloadService.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Progress travels in arg1 to handleMessage, so the views are updated only on the
                // thread the handler is bound to.
                Message message = new Message();
                message.what = MSG_UPDATE_PROGRESS;
                message.arg1 = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onProgressLength(int current, int sum) {
            }

            @Override
            public void onFinish() {
                // Cleanup and install run in this order inside the posted runnable, while dismiss
                // below is called directly and may happen before they run.
                handler.post(() -> {
                    ToastUtil.show(BaseApplication.getAppContext().getString(R.string.apk_downloaded));
                    if (isDataCleanUpgrade) {
                        SDcardUtil.clearFolder(SDcardUtil.getGcodePath());
                        GlideCacheUtil.getInstance().clearImageAllCache();
                    }
                    installApk(new File(SDcardUtil.getDownloadApkPath()));
                });
                UpdateDialog.this.dismiss();
            }

            @Override
            public void onCancel() {
                handler.post(() -> ToastUtil.show(BaseApplication.getAppContext().getString(R.string.apk_cancelled)));
                UpdateDialog.this.dismiss();
            }

            @Override
            public void onError(Exception e) {
                String msg;
                // With no network the text is no_net whatever the exception; with a connection a
                // ServerException shows its own message and anything else shows net_error.
                if (!NetworkUtils.isNetConnected(BaseApplication.getAppContext())) {
                    msg = BaseApplication.getAppContext().getString(R.string.no_net);
                } else {
                    if (e instanceof ServerException) {
                        msg = e.getMessage();
                    } else {
                        msg = BaseApplication.getAppContext().getString(R.string.net_error);
                    }

                }
                handler.post(() -> ToastUtil.show(msg));
                UpdateDialog.this.dismiss();
            }
        });
    }

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the dialog, where
     * handleMessage and every posted runnable run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    // A progress of 42 shows "42%" and sets the bar to 42.
                    tvMessage.setText(progress + "%");
                    progressBar.setProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };

    private void setMessage(String content) {
        tvMessage.setText(content);
    }

    /**
     * install the apk
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Needed because startActivity is called on the application context rather than an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file Uri with the package-archive MIME type makes the VIEW intent open a package
        // installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        AppApplication.getAppContext().startActivity(intent);
    }
}
