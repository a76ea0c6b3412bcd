package com.solvazo.enmoiraphone.ui.work.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.base.BaseEntity;
import com.solvazo.common.commonwidget.ConfirmDialog;
import com.solvazo.common.file.FileUtils;
import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.util.SpHelper;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.util.ToastUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.bean.SlicePa;
import com.solvazo.enmoiraphone.api.download.DownApi;
import com.solvazo.enmoiraphone.entity.DownloadGcodeRes;
import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;
import com.solvazo.enmoiraphone.entity.WorkStlToSlice;
import com.solvazo.enmoiraphone.ui.main.fragment.PrinterStateFragment;
import com.solvazo.enmoiraphone.ui.work.contract.DataContract;
import com.solvazo.enmoiraphone.ui.work.model.DataModel;
import com.solvazo.enmoiraphone.ui.work.presenter.DataPresenter;
import com.solvazo.enmoiraphone.util.MoiraFileUtil;
import com.solvazo.enmoiraphone.util.SDcardUtil;
import com.solvazo.enmoiraphone.util.TaskUtil;
import com.solvazo.protocol.printer2.FrameUtil;
import com.solvazo.protocol.printer2.KeepAliveThread;
import com.solvazo.protocol.printer2.StreamThread;
import com.solvazo.protocol.socket.SocketClient;
import com.solvazo.protocol.printer.SolvazoPrinterInfo;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 数据准备，传输打包Activity
 */
public class DataActivity extends BaseActivity<DataPresenter, DataModel> implements DataContract.View {
    private static final String TAG = DataActivity.class.getName();

    /**
     * Widgets for the slice-readiness row: status icon, spinner and error text, toggled only by
     * setDataReady.
     */
    @BindView(R.id.iv_data_ready_state)
    ImageView iv_data_ready_state;
    @BindView(R.id.pb_data_ready_state)
    ProgressBar pb_data_ready_state;
    @BindView(R.id.tv_data_ready_error)
    TextView tv_data_ready_error;

    /**
     * Widgets for the gcode download row; setDataDownload toggles them.
     */
    @BindView(R.id.iv_data_download_state)
    ImageView iv_data_download_state;
    @BindView(R.id.pb_data_download_state)
    ProgressBar pb_data_download_state;
    @BindView(R.id.tv_data_download_error)
    TextView tv_data_download_error;

    /**
     * tv_download_progress shows the progress text passed in by updateDownloadProgress, and
     * autoRl_print_model is visible only while the download runs or after it completes.
     */
    @BindView(R.id.tv_data_download)
    TextView tv_data_download;
    @BindView(R.id.tv_download_progress)
    TextView tv_download_progress;
    @BindView(R.id.autoRl_print_model)
    AutoRelativeLayout autoRl_print_model;

    /**
     * Widgets for the printer transfer row; tv_transfer_process shows the percentage and
     * bt_re_transfer restarts the transfer after a recoverable printer error.
     */
    @BindView(R.id.tv_data_transfer)
    TextView tv_data_transfer;
    @BindView(R.id.iv_data_transfer_state)
    ImageView iv_data_transfer_state;
    @BindView(R.id.pb_data_transfer_state)
    ProgressBar pb_data_transfer_state;
    @BindView(R.id.tv_data_transfer_error)
    TextView tv_data_transfer_error;
    @BindView(R.id.tv_transfer_process)
    TextView tv_transfer_process;
    @BindView(R.id.bt_re_transfer)
    Button bt_re_transfer;
    @BindView(R.id.autoRl_cancel)
    AutoRelativeLayout autoRl_cancel;

    /**
     * Filled from readyToDownloadGCode, or from the values it saved in preferences when a cached
     * gcode file is reused.
     */
    @BindView(R.id.tv_print_time)
    TextView tv_print_time;
    @BindView(R.id.tv_supplies)
    TextView tv_supplies;

    /**
     * DATA_READY is 0, the same value as DATA_DO, so passing it to setDataReady in initView shows
     * the spinner.
     */
    private static final int DATA_READY = 0;
    private static final int DATA_DOWNLOAD = 1;
    private static final int DATA_TRANSFER = 2;

    /**
     * State codes for the three set* methods; any value other than 0, 1 or 2, such as
     * DATA_DEFAULT, falls to their default branch, which shows the idle icon.
     */
    private static final int DATA_DO = 0;
    private static final int DATA_ERROR = 1;
    private static final int DATA_COMPLETE = 2;
    private static final int DATA_DEFAULT = 3;

    /**
     * Stage flags read by the cancel handler in the order ready, download, transfer; when none is
     * set, cancel finishes the screen at once.
     */
    private boolean isDataReady = false, isDataDownload = false, isDataTransfer = false;
    /**
     * Set by the first cancel tap and cleared by mtcStop's callback; while true, download and
     * transfer progress text is not updated.
     */
    private boolean isToStop = false;

    /**
     * dataTransfer streams the gcode file and controlPrinter sends one command frame; each is set
     * to null when stopped so later null checks skip it.
     */
    private StreamThread dataTransfer;
    private KeepAliveThread controlPrinter;
    /**
     * Three-second window in which a second cancel tap confirms the cancel.
     */
    private CountdownTimer mtcStop;
    ConfirmDialog confirmDialog;

    /**
     * Opened in toControlPrinterDownload and handed to the StreamThread in
     * controlPrinterDownloadResponse, so both calls work on the same stream.
     */
    private InputStream mInputStream;
    /**
     * mLocalFile is the key used to find the local gcode file; see initView for how it is built.
     */
    String mModelFileId, mModelFileUrl, mLocalFile;
    int mFillDensity, mPrinterType;
    private ToDownloadGcodePa mToDownloadGcodePa;

    /**
     * Request codes that tell onRequestPermissionsResult whether to resume the download or the
     * transfer.
     */
    private static final int REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_DOWNLOAD = 1001;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_TRANSFER = 1002;

    @Override
    public int getLayoutId() {
        return R.layout.activity_data;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // After 3000 ms without a second tap, mtcStopTransferOnFinish resumes the paused work.
        mtcStop = new CountdownTimer(3000L);
        mtcStop.setCallback(this::mtcStopTransferOnFinish);
        bt_re_transfer.setOnClickListener(this);
        autoRl_cancel.setOnClickListener(this);

        mModelFileId = getIntent().getStringExtra("WORK_TO_DATA_STL_ID");
        mModelFileUrl = getIntent().getStringExtra("WORK_TO_DATA_STL_IMAGE_URL");
        // Printer type defaults to 0 and fill density to 20 when the caller passes no value.
        mPrinterType = getIntent().getIntExtra("WORK_TO_DATA_PRINTER_TYPE", 0);
        mFillDensity = getIntent().getIntExtra("WORK_TO_DATA_FILL_DENSITY", 20);

        // Joins type, density and id with underscores, e.g. type 2, density 20, id "57" gives
        // "2_20_57", so a change in any of the three selects a different local file.
        mLocalFile = mPrinterType + "_" + mFillDensity + "_" + mModelFileId;

        // A cached file means slicing and download already happened, so both rows are marked
        // complete and the time and filament length come from the values readyToDownloadGCode
        // stored earlier, with "0" as the fallback.
        if (FileUtils.isFileExist(MoiraFileUtil.getLocalModelGcodePath(mLocalFile))) {
            setDataReady(DATA_COMPLETE, "");
            setDataDownload(DATA_COMPLETE, "");
            tv_print_time.setText(getString(R.string.printing_time) + "：" + SpHelper.getString(this, "SP_KEY_PRINT_TIME", "0"));
            tv_supplies.setText(getString(R.string.filament_length) + "：" + SpHelper.getString(this, "SP_KEY_PRINT_SUPPLIES", "0"));
            // Shows the cached file size as both the done and total parts of the progress text.
            tv_download_progress.setText(MoiraFileUtil.getLocalModelGcodeSize(mLocalFile) + "/" + MoiraFileUtil.getLocalModelGcodeSize(mLocalFile));
            this.doControlPrinterDownload();
        } else {
            // Without a cached file, slicing starts at once and the later rows stay idle until
            // their stage begins.
            setDataReady(DATA_READY, "");
            setDataDownload(DATA_DEFAULT, "");
            setDataTransfer(DATA_DEFAULT, "");
            this.toSlice();
        }
    }

    public void showLoading(String title) {

    }

    public void stopLoading() {

    }

    public void showErrorTip(String msg) {

    }

    /**
     * Empty override, so the back key does nothing and leaving goes through the cancel control or
     * the finish calls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so its callback cannot run on a destroyed activity.
        if (mtcStop != null) {
            mtcStop.cancel();
            mtcStop = null;
        }
        super.onDestroy();
        // Hands the model to TaskUtil with the download flag false, then stops every DownApi
        // download.
        this.addToDownloadGcode(false);
        DownApi.getInstance().stopAllDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.autoRl_cancel:
                // Nothing is running yet, so leaving needs no cleanup.
                if (!isDataReady && !isDataDownload && !isDataTransfer) {
                    finish();
                } else {
                    // First tap: pauses the download and marks the stream thread suppressed, then
                    // starts the 3 s window; if no second tap arrives, the timer callback undoes
                    // both.
                    if (!isToStop) {
                        isToStop = true;
                        if (DownApi.getInstance() != null) {
                            DownApi.getInstance().wantPause(mPresenter.getDownInfo());
                        }
                        if (dataTransfer != null) {
                            dataTransfer.setSuppressed(true);
                        }
                        ToastUtil.show(getString(R.string.click_again_cancel_process));
                        mtcStop.start();
                    } else {
                        // Second tap inside the window; the first flag found set decides what gets
                        // torn down.
                        if (isDataReady) {
                            this.addToDownloadGcode(false);
                            finish();
                        } else if (isDataDownload) {
                            // Stops downloads and clears the gcode cache so a half-written file is
                            // not later taken for a complete one by initView.
                            DownApi.getInstance().stopAllDown();
                            SDcardUtil.clearGCodeCache();
                            finish();
                        } else {
                            // Transfer in progress: both printer threads stop and a MODE_NONE
                            // command is sent under the cancel event; controlPrinterCancelResponse
                            // closes the dialog and finishes.
                            this.stopAllPrinterEvent();
                            startProgressDialog(mContext.getString(R.string.loading), false);
                            doControlPrinter("EVENT_CONTROL_PRINTER_CANCEL_TRANSFER_STATUS", FrameUtil.CommandFrames.buildIntCommand(FrameUtil.CommandFrames.MODE_NONE));
                        }
                    }
                }
                break;
            case R.id.bt_re_transfer:
                // Retry disables the button and clears the percentage, then restarts the whole
                // transfer chain from the permission check.
                this.setBt_re_transfer(false);
                tv_transfer_process.setText("");
                this.doControlPrinterDownload();
                break;
            default:

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_TRANSFER) {
            // Only the first result is checked; on Android M and later that is the READ
            // permission, since both request sites list READ before WRITE, and before M it is
            // WRITE.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.toStopPrinterStateMonitor();
            } else {
                // The confirm dialog's button finishes the activity, so a refused permission ends
                // this screen.
                toShowConfirmDialog(mContext.getString(R.string.toast_sd_permission_granted));
            }
        }
        if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_DOWNLOAD) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.toDownloadGCode();
            } else {
                toShowConfirmDialog(mContext.getString(R.string.toast_sd_permission_granted));
            }
        }
    }

    /**
     * 获取传给打印机状态
     */
    @Override
    public void controlPrinterWaitResponse(int statusCode) {
        // The wait-command thread is stopped before branching; status 0 sends the cmdPrintPause
        // frame under the print-status event, and controlPrinterPrintResponse handles that reply.
        stopDoControlPrinter();
        switch (statusCode) {
            case 0:
                this.doControlPrinter("EVENT_CONTROL_PRINTER_PRINT_STATUS", FrameUtil.CommandFrames.cmdPrintPause);
                break;
            default:
                // Shared error pattern: -1 and -2 clear the stored printer info and close the
                // socket, so retry stays disabled; other codes restart the state monitor, show the
                // printer's result text and enable retry.
                String tipMsg = "";
                if (-1 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Network error, Please try again later";
                    this.setBt_re_transfer(false);
                } else if (-2 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Poor mobile network";
                    this.setBt_re_transfer(false);
                } else {
                    mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                    tipMsg = FrameUtil.StatusMessages.OperationResult.getResultDescription(statusCode);
                    this.setBt_re_transfer(true);
                }
                isDataTransfer = false;
                this.setDataTransfer(DATA_ERROR, tipMsg);
                break;
        }
    }

    /**
     * 获取打印机打印状态
     */
    @Override
    public void controlPrinterPrintResponse(int statusCode) {
        // Cleared before branching, so after any outcome the cancel control finishes the screen
        // without a second tap.
        isDataTransfer = false;
        this.stopDoControlPrinter();
        switch (statusCode) {
            case 0:
                /*动态更新保存当前打印机信息中的打印信息*/
                SolvazoPrinterInfo solvazoPrinterInfo = (SolvazoPrinterInfo) SpHelper.readObject(this, "SP_KEY_PRINTER_INFO");
                if (solvazoPrinterInfo != null) {
                    solvazoPrinterInfo.setModelInfo(Integer.valueOf(mModelFileId), mModelFileUrl, null);
                    SpHelper.saveObject(this, solvazoPrinterInfo, "SP_KEY_PRINTER_INFO");
                }
                // Restarts the state monitor, then returns RESULT_OK to the caller with the
                // print-ok flag.
                mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                this.closeShowViewEvent();
                break;
            default:
                String tipMsg = "";
                if (-1 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Network error, Please try again later";
                    this.setBt_re_transfer(false);
                } else if (-2 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Poor mobile network";
                    this.setBt_re_transfer(false);
                } else {
                    mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                    tipMsg = FrameUtil.StatusMessages.OperationResult.getResultDescription(statusCode);
                    this.setBt_re_transfer(true);
                }
                this.setDataTransfer(DATA_ERROR, tipMsg);
                break;
        }
    }


    /**
     * 准备传输gcode
     */
    @Override
    public void toControlPrinterDownload() {
        // available() on a newly opened FileInputStream gives the bytes left to read, e.g. 10000
        // bytes gives 2 full 4096-byte blocks and the command carries 3; 8192 bytes also gives 3.
        int fullBlocks;
        try {
            File file = new File(MoiraFileUtil.getLocalModelGcodePath(mLocalFile));
            mInputStream = new FileInputStream(file);
            int fileLen = mInputStream.available();
            fullBlocks = fileLen / 4096;
        } catch (Exception e) {
            toShowConfirmDialog(mContext.getString(R.string.toast_file_no));
            return;
        }
        // Sent under the download-status event; controlPrinterDownloadResponse starts streaming
        // mInputStream when the printer answers 0.
        doControlPrinter("EVENT_CONTROL_PRINTER_DOWNLOAD_STATUS", FrameUtil.CommandFrames.buildIntCommand(fullBlocks + 1));
    }


    /**
     * 停止所有打印机相关事件
     */
    private void stopAllPrinterEvent() {
        // Used before cancelling, so neither the command thread nor the stream keeps talking to
        // the printer.
        this.stopDoControlPrinter();
        this.stopDoDataTransfer();
    }

    /**
     * 停止控制打印机事件
     */
    private void stopDoControlPrinter() {
        if (controlPrinter != null) {
            controlPrinter.cancel();
            controlPrinter = null;
        }
    }

    /**
     * 停止gcode传输事件
     */
    private void stopDoDataTransfer() {
        if (dataTransfer != null) {
            dataTransfer.stopTransfer();
            dataTransfer = null;
        }
    }

    /**
     * 取消等待结束，继续下载和传输
     */
    final void mtcStopTransferOnFinish() {
        // Runs when the 3 s window ends without a second tap: clears isToStop and undoes the pause
        // and suppression set by the first tap.
        this.isToStop = false;
        if (DownApi.getInstance() != null) {
            DownApi.getInstance().wantContinue(mPresenter.getDownInfo());
        }
        if (dataTransfer != null) {
            dataTransfer.setSuppressed(false);
        }
    }

    /**
     * 开启控制打印机指令
     */
    private void doControlPrinter(String event, byte[] cmdFrame) {
        // A new KeepAliveThread is created on each call; the event name decides which response
        // callback receives the printer's reply, so callers stop the previous thread first.
        controlPrinter = new KeepAliveThread(mRxManager, event, cmdFrame);
        controlPrinter.start();
    }

    /**
     * 开启gcode传输
     */
    private void doDataTransfer(InputStream inputStream) {
        // Posts progress under one event and the final status under the other, which reaches
        // printerDownloadResponse.
        dataTransfer = new StreamThread(mRxManager, "EVENT_PRINTER_DATA_TRANSFER_PROGRESS", "EVENT_PRINTER_DATA_TRANSFER_STATUS", inputStream);
        dataTransfer.start();
    }

    /**
     * 关闭界面和展示详情信息
     */
    private void closeShowViewEvent() {
        // Reuses the launching intent so the caller gets its own extras back along with the
        // print-ok flag.
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("RESULT_CODE_DATA_PRINT_OK", true);
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * 获取打印机数据传输错误状态
     */
    @Override
    public void printerDownloadResponse(int statusCode) {
        // The stream is finished either way; status 0 sends a MODE_NONE command under the
        // wait-status event, answered in controlPrinterWaitResponse.
        this.stopDoDataTransfer();
        switch (statusCode) {
            case 0:
                this.doControlPrinter("EVENT_CONTROL_PRINTER_WAIT_STATUS", FrameUtil.CommandFrames.buildIntCommand(FrameUtil.CommandFrames.MODE_NONE));
                break;
            default:
                String tipMsg = "";
                if (-1 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Network error, Please try again later";
                    this.setBt_re_transfer(false);
                } else if (-2 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Poor mobile network";
                    this.setBt_re_transfer(false);
                } else {
                    mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                    // Unlike the other handlers, stream errors take their text from ErrorMessages
                    // rather than OperationResult.
                    tipMsg = FrameUtil.StatusMessages.ErrorMessages.getErrorMessage(statusCode);
                    this.setBt_re_transfer(true);
                }
                isDataTransfer = false;
                this.setDataTransfer(DATA_ERROR, tipMsg);
                break;
        }
    }


    /**
     * 获取打印机下载gcode状态
     */
    @Override
    public void controlPrinterDownloadResponse(int statusCode) {
        // Status 0 means the printer accepted the block count, so the stream opened in
        // toControlPrinterDownload is sent now; errors follow the pattern in
        // controlPrinterWaitResponse.
        this.stopDoControlPrinter();
        switch (statusCode) {
            case 0:
                this.doDataTransfer(mInputStream);
                break;
            default:
                String tipMsg = "";
                if (-1 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Network error, Please try again later";
                    this.setBt_re_transfer(false);
                } else if (-2 == statusCode) {
                    SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                    this.breakOffPrinter();
                    tipMsg = "Poor mobile network";
                    this.setBt_re_transfer(false);
                } else {
                    mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                    tipMsg = FrameUtil.StatusMessages.OperationResult.getResultDescription(statusCode);
                    this.setBt_re_transfer(true);
                }
                isDataTransfer = false;
                this.setDataTransfer(DATA_ERROR, tipMsg);
                break;
        }
    }

    /**
     * 获取打印机取消打印状态
     */
    @Override
    public void controlPrinterCancelResponse(int statusCode) {
        // Every branch finishes the activity; codes 0 to 4 first restart the state monitor, -1 and
        // -2 drop the stored printer info and close the socket, and any other code just finishes.
        this.stopProgressDialog();
        this.stopDoControlPrinter();
        switch (statusCode) {
            case 0:
                mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                finish();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                finish();
                break;
            case -1:
                SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                this.breakOffPrinter();
                toShowConfirmDialog("Network error, Please try again later");
                finish();
                break;
            case -2:
                SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                this.breakOffPrinter();
                toShowConfirmDialog("Poor mobile network");
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 关闭控制打印机长连接
     */
    private void breakOffPrinter() {
        // Closes the shared socket client, so later transfers fail the connection check until the
        // printer is connected again.
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().close();
        }
    }

    /**
     * 控制打印机下载数据传输状态
     */
    private void doControlPrinterDownload() {
        // Write permission is needed before reading the local gcode file; when missing, the
        // request result resumes in onRequestPermissionsResult under the transfer code.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_TRANSFER);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_TRANSFER);
            }
        } else {
            this.toStopPrinterStateMonitor();
        }
    }


    /**
     * 准备停止轮询打印机状态
     */
    private void toStopPrinterStateMonitor() {
        // The spinner is shown before the check so that a failing check's error replaces it; only
        // on success is the state monitor asked to stop with the download reason.
        isDataTransfer = true;
        this.setDataTransfer(DATA_DO, "");
        if (!this.checkModelIsCanTransfer()) {
            isDataTransfer = false;
        } else {
            mRxManager.onResult("EVENT_STATE_MONITOR_STOP", PrinterStateFragment.STOP_PRINTER_STATE_MONITOR_FOR_DOWNLOAD);
        }
    }

    /**
     * 检查是否满足传输条件
     */
    private boolean checkModelIsCanTransfer() {
        // Checks in order: a connected socket and stored printer info, connect state 2, a non-null
        // runType, then runType 0 for idle; any other runType shows the printer's error, then its
        // warning, then the text for that state.
        SolvazoPrinterInfo solvazoPrinterInfo = (SolvazoPrinterInfo) SpHelper.readObject(this, "SP_KEY_PRINTER_INFO");
        if (SocketClient.getInstance() == null || !SocketClient.getInstance().isConnected()
                || solvazoPrinterInfo == null) {
            this.setDataTransfer(DATA_ERROR, this.getString(R.string.toast_connect_printer));
        } else {
            if (solvazoPrinterInfo != null) {
                // A printer not (yet) connected or reporting no state asks for a connection too.
                if (solvazoPrinterInfo.printerConnectState != 2) {
                    this.setDataTransfer(DATA_ERROR, this.getString(R.string.toast_connect_printer));
                    return false;
                }
                if (solvazoPrinterInfo.runType == null) {
                    this.setDataTransfer(DATA_ERROR, this.getString(R.string.toast_connect_printer));
                    return false;
                }
                // 打印机空闲时才可传输
                if (solvazoPrinterInfo.runType == 0) {
                    // Takes the printer's own type, but mLocalFile keeps the type it was built
                    // with in initView.
                    mPrinterType = solvazoPrinterInfo.getTypeNameInt();
                    return true;
                }
                if (!StringUtil.isEmpty(solvazoPrinterInfo.printerErrorMsg)) {
                    this.setDataTransfer(DATA_ERROR, solvazoPrinterInfo.printerErrorMsg);
                    return false;
                }
                if (!StringUtil.isEmpty(solvazoPrinterInfo.printerWarnMsg)) {
                    this.setDataTransfer(DATA_ERROR, solvazoPrinterInfo.printerWarnMsg);
                    return false;
                }
                this.setDataTransfer(DATA_ERROR, FrameUtil.StatusMessages.PrinterStatus.getStateDescription(solvazoPrinterInfo.runType));
                return false;
            }
        }
        // Reached only when the socket or stored printer info is missing.
        return false;
    }

    /**
     * 重传按钮处理
     */
    private void setBt_re_transfer(boolean able) {
        // Enabled uses the pressed image and disabled the default one, so the look follows whether
        // a retry is allowed.
        bt_re_transfer.setEnabled(able);
        if (able) {
            bt_re_transfer.setBackgroundResource(R.mipmap.details_btn_uploading_pressed);
        } else {
            bt_re_transfer.setBackgroundResource(R.mipmap.details_btn_uploading_default);
        }
    }

    /**
     * 设置模型数据传输状态显示
     */
    private void setDataTransfer(int state, String errorMsg) {
        // Error hides the percentage; complete forces it to "100%"; the default state empties it
        // and dims the title.
        switch (state) {
            case DATA_DO:
                tv_data_transfer.setTextColor(ContextCompat.getColor(this, R.color.text_default_1));
                pb_data_transfer_state.setVisibility(View.VISIBLE);
                iv_data_transfer_state.setVisibility(View.GONE);
                tv_data_transfer_error.setText("");
                tv_transfer_process.setVisibility(View.VISIBLE);
                break;
            case DATA_ERROR:
                tv_data_transfer.setTextColor(ContextCompat.getColor(this, R.color.text_default_1));
                pb_data_transfer_state.setVisibility(View.GONE);
                iv_data_transfer_state.setVisibility(View.VISIBLE);
                iv_data_transfer_state.setImageResource(R.mipmap.details_sel_error);
                tv_data_transfer_error.setText(errorMsg);
                tv_transfer_process.setVisibility(View.GONE);
                break;
            case DATA_COMPLETE:
                tv_data_transfer.setTextColor(ContextCompat.getColor(this, R.color.text_default_1));
                pb_data_transfer_state.setVisibility(View.GONE);
                iv_data_transfer_state.setVisibility(View.VISIBLE);
                iv_data_transfer_state.setImageResource(R.mipmap.details_sel_complete);
                tv_data_transfer_error.setText("");
                tv_transfer_process.setText("100%");
                tv_transfer_process.setVisibility(View.VISIBLE);
                break;
            default:
                tv_data_transfer.setTextColor(ContextCompat.getColor(this, R.color.text_default_2));
                pb_data_transfer_state.setVisibility(View.GONE);
                iv_data_transfer_state.setVisibility(View.VISIBLE);
                iv_data_transfer_state.setImageResource(R.mipmap.details_sel_bin);
                tv_data_transfer_error.setText("");
                tv_transfer_process.setText("");
                tv_transfer_process.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置模型下载状态显示
     */
    private void setDataDownload(int state, String errorMsg) {
        // Only the default state clears tv_download_progress, so a completed or failed download
        // keeps its last progress text.
        switch (state) {
            case DATA_DO:
                pb_data_download_state.setVisibility(View.VISIBLE);
                iv_data_download_state.setVisibility(View.GONE);
                tv_data_download_error.setText("");
                tv_data_download.setTextColor(ContextCompat.getColor(this, R.color.text_default_1));
                autoRl_print_model.setVisibility(View.VISIBLE);
                break;
            case DATA_ERROR:
                pb_data_download_state.setVisibility(View.GONE);
                iv_data_download_state.setVisibility(View.VISIBLE);
                iv_data_download_state.setImageResource(R.mipmap.details_sel_error);
                tv_data_download_error.setText(errorMsg);
                tv_data_download.setTextColor(ContextCompat.getColor(this, R.color.text_default_1));
                autoRl_print_model.setVisibility(View.GONE);
                break;
            case DATA_COMPLETE:
                pb_data_download_state.setVisibility(View.GONE);
                iv_data_download_state.setVisibility(View.VISIBLE);
                iv_data_download_state.setImageResource(R.mipmap.details_sel_complete);
                tv_data_download_error.setText("");
                tv_data_download.setTextColor(ContextCompat.getColor(this, R.color.text_default_1));
                autoRl_print_model.setVisibility(View.VISIBLE);
                break;
            default:
                pb_data_download_state.setVisibility(View.GONE);
                iv_data_download_state.setVisibility(View.VISIBLE);
                iv_data_download_state.setImageResource(R.mipmap.details_sel_bin);
                tv_data_download_error.setText("");
                tv_download_progress.setText("");
                tv_data_download.setTextColor(ContextCompat.getColor(this, R.color.text_default_2));
                autoRl_print_model.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置参数验证并获取时间用料显示
     */
    private void setDataReady(int state, String errorMsg) {
        // Same icon and spinner switching as the other rows, without any progress text.
        switch (state) {
            case DATA_DO:
                pb_data_ready_state.setVisibility(View.VISIBLE);
                iv_data_ready_state.setVisibility(View.GONE);
                tv_data_ready_error.setText("");
                break;
            case DATA_ERROR:
                pb_data_ready_state.setVisibility(View.GONE);
                iv_data_ready_state.setVisibility(View.VISIBLE);
                iv_data_ready_state.setImageResource(R.mipmap.details_sel_error);
                tv_data_ready_error.setText(errorMsg);
                break;
            case DATA_COMPLETE:
                pb_data_ready_state.setVisibility(View.GONE);
                iv_data_ready_state.setVisibility(View.VISIBLE);
                iv_data_ready_state.setImageResource(R.mipmap.details_sel_complete);
                tv_data_ready_error.setText("");
                break;
            default:
                pb_data_ready_state.setVisibility(View.GONE);
                iv_data_ready_state.setVisibility(View.VISIBLE);
                iv_data_ready_state.setImageResource(R.mipmap.details_sel_bin);
                tv_data_ready_error.setText("");
                break;
        }
    }

    /**
     * 模型切片参数验证并获取时间用料
     */
    private void toSlice() {
        // Marks the ready stage as running so cancel knows to queue the model before finishing.
        isDataReady = true;
        SlicePa pa = new SlicePa();
        pa.stlId = mModelFileId;
        // The push client id gets a fixed suffix before it is sent with the slice parameters.
        pa.cid = PushManager.getInstance().getClientid(this) + ":MOIRA";
        pa.fillDensity = mFillDensity;
        pa.printerType = mPrinterType;
        //调用接口
        mPresenter.slice(RequestBody.create(MediaType.parse("application/json;"), new Gson().toJson(pa)));
    }

    /**
     * 添加到下载G_CODE队列
     */
    private void addToDownloadGcode(boolean toGcodeDownload) {
        // The queue entry carries density and type as strings; the flag is true when slicing
        // succeeds and false on cancel or destroy.
        WorkStlToSlice pa = new WorkStlToSlice();
        pa.fileId = mModelFileId;
        pa.fillDensity = String.valueOf(mFillDensity);
        pa.printerType = String.valueOf(mPrinterType);
        pa.isToGcodeDownload = toGcodeDownload;
        TaskUtil.addToDownloadGcode(pa);
    }

    @Override
    public void sliceRes(BaseEntity.BaseResBean sliceRes) {
        // A failed slice clears the ready flag and shows the server message; on success the model
        // is queued with the download flag, and readyToDownloadGCode continues once the contract
        // delivers the gcode details.
        if (!sliceRes.success) {
            this.isDataReady = false;
            setDataReady(DATA_ERROR, sliceRes.message());
        } else {
            this.addToDownloadGcode(true);
        }
    }

    @Override
    public void readyToDownloadGCode(ToDownloadGcodePa toDownloadGcodePa) {
        // Proceeds only when the details are non-null, report isOK and are accepted by TaskUtil;
        // if TaskUtil rejects them nothing changes and isDataReady stays set.
        if (toDownloadGcodePa != null && toDownloadGcodePa.isOK) {
            if (TaskUtil.getToDownloadGcode(toDownloadGcodePa)) {
                mToDownloadGcodePa = toDownloadGcodePa;
                // Saved so a later visit that finds the cached file can show the same time and
                // filament length.
                SpHelper.putString(this, "SP_KEY_PRINT_TIME", toDownloadGcodePa.printTime);
                SpHelper.putString(this, "SP_KEY_PRINT_SUPPLIES", toDownloadGcodePa.consumableLength);
                tv_print_time.setText(getString(R.string.printing_time) + "：" + toDownloadGcodePa.printTime);
                tv_supplies.setText(getString(R.string.filament_length) + "：" + toDownloadGcodePa.consumableLength);
                this.setDataReady(DATA_COMPLETE, "");
                // Without write permission the download waits for onRequestPermissionsResult under
                // the download code.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_DOWNLOAD);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_STORAGE_G_CODE_DOWNLOAD);
                    }
                } else {
                    this.toDownloadGCode();
                }
            }
        } else {
            this.setDataReady(DATA_ERROR, this.getString(R.string.slicing_failure));
        }
    }

    @Override
    public void downloadGCodeRes(DownloadGcodeRes downloadGcodeRes) {
        // The flag is cleared on both outcomes; a successful download starts the transfer, and a
        // failure leaves the transfer row idle.
        isDataDownload = false;
        if (downloadGcodeRes.isSuccess) {
            this.setDataDownload(DATA_COMPLETE, "");
            this.doControlPrinterDownload();
        } else {
            this.setDataDownload(DATA_ERROR, downloadGcodeRes.msg);
        }
    }

    @Override
    public void updateDownloadProgress(String progress) {
        // Skipped during the cancel window so the frozen text does not keep changing while work is
        // paused.
        if (!isToStop) tv_download_progress.setText(progress);
    }

    @Override
    public void updatePrinterDownloadProgress(int progress) {
        // The printer progress arrives as an integer percentage.
        if (!isToStop) tv_transfer_process.setText(progress + "%");
    }

    /**
     * 去下载gcode文件
     */
    public void toDownloadGCode() {
        // Moves the running flag from ready to download, so a cancel now clears the gcode cache
        // instead of queueing the model.
        this.isDataReady = false;
        this.isDataDownload = true;
        setDataDownload(DATA_DO, "");
        // Downloads into the file named by mLocalFile, using the details saved by
        // readyToDownloadGCode.
        mPresenter.loadGCodeFile(mLocalFile, mToDownloadGcodePa);
    }

    /**
     * 显示确认对话框
     */
    private void toShowConfirmDialog(String messageStr) {
        // Any earlier dialog is removed first so only one is ever held; confirming finishes the
        // activity.
        toDismissConfirmDialog();
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmListener(this::finish);
        confirmDialog.setMessage(messageStr);
        confirmDialog.show();
    }

    /**
     * 隐藏Dialog
     */
    private void toDismissConfirmDialog() {
        // Only a showing dialog is cancelled, but the reference is always dropped.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
            confirmDialog = null;
        }
    }
}
