/*
 * Runs a 60-second SmartConfig transmission of the given SSID and password behind a modal
 * countdown dialog, while collecting device replies on UDP port 49001 and running mDNS discovery.
 * The constructor builds the views and starts transmitting at once; the dialog is shown and the
 * countdown starts only if transmission began. When the countdown ends, stopConfig shuts down UDP,
 * SmartConfig and mDNS on a worker thread. The dialog then closes when the
 * "com.usr.tismartconfig.stoped" broadcast reaches configStoppedReceiver, and dismiss hands the
 * collected device list to the listener.
 */
package com.solvazo.enmoiraphone.ui.oneset.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvazo.common.base.BaseDialog;
import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.util.NetworkUtils;
import com.solvazo.enmoiraphone.R;
import com.solvazo.net.config.mdns.MDnsCallbackInterface;
import com.solvazo.net.config.mdns.MDnsHelper;
import com.solvazo.net.config.udp.UdpReceiver;
import com.integrity_project.smartconfiglib.SmartConfig;
import com.integrity_project.smartconfiglib.SmartConfigListener;
import com.log.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键配网弹框
 * <p>
 * 配网时间60秒
 */
public class OneSettingDialog extends BaseDialog {
    private static final String TAG = OneSettingDialog.class.getName();
    private SmartConfig smartConfig;
    /**
     * 倒计时计时器
     */
    private CountdownTimer mtc;
    private TextView tv_count;
    private Button bt_cancel;
    private String mPwd;
    private UdpReceiver udpReceive;
    /**
     * Holds the text of every accepted device reply and also serves as the duplicate check, so it
     * is cleared before each scan starts.
     */
    private String contentTotal = "";
    private MDnsHelper mDnsHelper;
    /**
     * 内网搜索到的所有打印机信息列表
     */
    private List<String> mPrinterList;
    /**
     * Receives the device list on dismiss; it may stay null, in which case dismiss skips the call.
     */
    private OnDismissMyListener onDismissListener;
    private String mSSid;

    public OneSettingDialog(Activity context, String mPwd, String mSSid) {
        super(context);
        this.mPwd = mPwd;
        this.mSSid = mSSid;

        setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_count_down, null);
        setContentView(contentView);

        initViews();
    }

    private void initViews() {
        // The list must exist before any UDP reply can arrive and before dismiss passes it on.
        mPrinterList = new ArrayList<>();

        // The mDNS helper is created before startSmartConfig runs, because scanForDevices starts
        // discovery on it and stopConfig stops it.
        initMDns();
        tv_count = findViewById(R.id.tv_count);
        bt_cancel = findViewById(R.id.bt_cancel);

        // mtc is assigned further down; this works because the lambda reads it only when clicked,
        // after construction has finished.
        bt_cancel.setOnClickListener(view -> {
            //取消按钮
            mtc.cancel();
            mtc.onFinish();
        });
        // 倒计时
        mtc = new CountdownTimer(60000);
        mtc.setTickCallback(l -> {
            // Ticks report milliseconds left, and integer division truncates, so 59999 ms shows as
            // "59s".
            int s = (int) (l / 1000);
            tv_count.setText(s + "s");
        });
        // 倒计时完成
        mtc.setCallback(() -> stopConfig());
        // The receiver is registered before transmitting starts; it is unregistered in dismiss, or
        // right away in the catch if SmartConfig setup throws.
        mActivity.registerReceiver(configStoppedReceiver, new IntentFilter("com.usr.tismartconfig.stoped"));
        startSmartConfig();

    }

    /**
     * Dismisses the dialog when the stop broadcast arrives, which is how a finished or cancelled
     * run ends.
     */
    BroadcastReceiver configStoppedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismiss();
        }
    };

    private void scanForDevices() {
        show();
        mtc.start();

        // The receiver is given a handler bound to the main looper.
        udpReceive = new UdpReceiver(new Handler(Looper.getMainLooper()),
                49001);

        udpReceive.setOnReceiveListener(fields -> {
            // fields[2] is taken as the MAC: a reply whose MAC already appears in contentTotal is
            // ignored, so each device is listed once. List entries are DEV followed by MAC, so DEV
            // "X1" with MAC "AB" is stored as "X1AB".
            if (!contentTotal.contains(fields[2])) {
                String s = "IP:" + fields[1] + "   MAC:" + fields[2] + "   DEV:" + fields[3]
                        + "   VER:" + fields[4] + "\n";
                contentTotal += s + "----------------------------------------------\n";
                mPrinterList.add(fields[3] + fields[2]);
            }

        });
        udpReceive.start();
        // mDNS discovery starts on its own thread rather than on the caller's.
        new Thread() {
            @Override
            public void run() {
                mDnsHelper.startDiscovery();
            }
        }.start();
    }

    /**
     * 开始SmartConfig配网
     */
    private void startSmartConfig() {
        final String gatewayIp = NetworkUtils.getGatewayIp(getContext());

        byte[] aeskey = {0x03};

        smartConfig = null;

        SmartConfigListener listener = (event, error) -> LogUtil.log(TAG, "onSmartConfigEvent----------->" + event.name() + " toString:" + event.toString());
        try {
            smartConfig = new SmartConfig(listener,
                    aeskey, mPwd, null, gatewayIp, mSSid, (byte) 0x00, "");
            // If construction or transmission throws, scanForDevices is never reached, so the
            // dialog is not shown and the countdown never starts.
            smartConfig.transmitSettings();
            contentTotal = "";
            scanForDevices();
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.unregisterReceiver(configStoppedReceiver);
        }
    }


    /**
     * 取消配网的操作
     */
    final void stopConfig() {
        // Disabling cancel stops a second click from running the stop sequence again.
        tv_count.setText(mActivity.getString(R.string.one_set_count_down_stopping));
        bt_cancel.setEnabled(false);

        // The null check and the reset let a repeated call skip the UDP receiver.
        if (udpReceive != null) {
            udpReceive.stopReceive();
            udpReceive = null;
        }

        // Runs on a worker thread. Exceptions are swallowed; stopDiscovery, whose broadcast closes
        // the dialog, runs even when stopping SmartConfig fails.
        new Thread() {
            @Override
            public void run() {
                try {
                    smartConfig.stopTransmitting();
                } catch (Exception ignore) {
                } finally {
                    mDnsHelper.stopDiscovery();
                }

            }
        }.start();

    }

    /**
     * The listener gets the list before the dialog closes; unregistering here pairs with the
     * registration made during construction.
     */
    @Override
    public void dismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(mPrinterList);
        }
        mActivity.unregisterReceiver(configStoppedReceiver);
        super.dismiss();
    }

    /**
     * Ties the mDNS helper to the activity; discovered services are only logged.
     */
    public void initMDns() {
        MDnsCallbackInterface mDnsCallback = object -> LogUtil.log(TAG, "----MDnsCallbackInterface---------------->" + object.toString());
        mDnsHelper = new MDnsHelper();
        mDnsHelper.init(mActivity, mDnsCallback);
    }

    @Override
    public void onBackPressed() {
        // Back stops only once too: stopConfig has disabled the cancel button.
        if (mtc != null && bt_cancel.isEnabled()) {
            mtc.cancel();
            mtc.onFinish();
        }
    }

    public void setOnDismissMyListener(OnDismissMyListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Callback that receives every DEV+MAC string gathered during the run; the list may be empty.
     */
    public interface OnDismissMyListener {
        void onDismiss(List<String> mPrinterList);
    }
}
