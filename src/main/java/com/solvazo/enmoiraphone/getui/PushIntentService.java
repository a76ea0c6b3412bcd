package com.solvazo.enmoiraphone.getui;

import android.content.Context;

import com.solvazo.common.util.StringUtil;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.enmoiraphone.app.AppConstant;
import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.log.util.LogUtil;

/**
 * 包名： com.solvazo.enmoiraphone.getui
 * 包描述：继承 GTIntentService 接收来自 GeTui Server 的消息
 * onReceiveMessageData 处理透传消息
 * <p>
 * onReceiveClientId 接收 cid
 * <p>
 * onReceiveOnlineState cid 离线上线通知
 * <p>
 * onReceiveCommandResult 各种事件处理回执
 */

public class PushIntentService extends GTIntentService {
    private static final String TAG = PushIntentService.class.getName();
    /**
     * Event bus that carries parsed download parameters to whoever listens for
     * EVENT_TO_DOWNLOAD_GCODE.
     */
    public ResultCallback mRxManager = new ResultCallback();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the callback after the base service has shut down, so no further results are
        // posted from this instance.
        mRxManager.clear();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        LogUtil.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        // Stays null unless the payload exists and has at least six fields; the null is still
        // published at the end.
        ToDownloadGcodePa toDownloadGcodePa = null;
        if (payload == null) {
            LogUtil.i(TAG, "receiver payload = null");
        } else {
            // Decodes with the platform default charset.
            String data = new String(payload);
            LogUtil.d(TAG, "receiver payload = " + data);
            // String.split drops trailing empty strings, so "a,b,c,d,e," yields five fields and is
            // rejected below. Fields past the sixth are ignored.
            String[] strings = data.split(",");//透传内容：文件名 ID 耗时 耗料 模型填充 打印机参数
            if (strings.length < 6) {
                LogUtil.i(TAG, "receiver payload fields = " + strings.length);
            } else {
                String consumableLengthStr = strings[3];
                String consumableLength;
                try {
                    // Strips "mm", converts millimetres to metres and keeps two decimals, for
                    // example "1500mm" gives 1.5 and then "1.50m". String.format uses the default
                    // locale, so the decimal separator follows it. An empty value, or any text
                    // that Double.valueOf rejects, becomes "0m", which later makes isOK false.
                    consumableLength = !StringUtil.isEmpty(consumableLengthStr) ? String.format("%.2f", (Double.valueOf(consumableLengthStr.replace("mm", "")) / 1000)) + "m" : "0m";
                } catch (NumberFormatException e) {
                    LogUtil.i(TAG, "receiver consumableLength = " + consumableLengthStr);
                    consumableLength = "0m";
                }
                toDownloadGcodePa = new ToDownloadGcodePa(strings[0], strings[1], strings[2], consumableLength, strings[4], strings[5]);
            }
        }
        // Always publishes, even when parsing failed, so subscribers see either a parsed request
        // or null for every message.
        mRxManager.onResult(AppConstant.EVENT_TO_DOWNLOAD_GCODE, toDownloadGcodePa);
    }
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.i(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    /**
     * 普通文本通知消息到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        LogUtil.i("普通消息到达", msg.getContent());

    }

    /**
     * 普通文本通知消息点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        LogUtil.i("MessageClicked", msg.getMessageId());

    }


}
