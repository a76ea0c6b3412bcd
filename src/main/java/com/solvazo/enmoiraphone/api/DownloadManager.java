/*
 * Wraps DownloadService in a process-wide instance. init starts and binds the service once; the
 * binder callback stores the service reference, and the start and stop methods forward to it.
 * release cancels every task, unbinds, stops the service and clears the instance so a later init
 * can build a new one.
 */
package com.solvazo.enmoiraphone.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 下载管理
 */
public class DownloadManager {

    private static final String TAG = DownloadManager.class.getName();
    private Context context;
    private DownloadService downloadService;//下载服务
    private Intent downloadServiceIntent;

    private ServiceConnection downloadServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set asynchronously after bindService returns, so the forwarding methods can only be
            // used once this has run; before that downloadService is null.
            downloadService = ((DownloadService.MsgBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private static class DownloadManagerHolder {
        private static DownloadManager INSTANCE;
    }

    /**
     * 获取DownloadManager
     */
    public static DownloadManager getInstance() {
        // Returns null until init has run, and again after release.
        return DownloadManagerHolder.INSTANCE;
    }

    /**
     * 初始化获取DownloadManager
     */
    public static void init(Context context) {
        // Repeated init calls keep the first instance and its context.
        if (DownloadManagerHolder.INSTANCE == null) {
            DownloadManagerHolder.INSTANCE = new DownloadManager(context);
        }
    }

    private DownloadManager(Context context) {
        this.context = context;
        downloadServiceIntent = new Intent(this.context, DownloadService.class);
        // Starting as well as binding keeps the service alive after unbinding until stopService
        // runs in release.
        this.context.startService(downloadServiceIntent);
        this.context.bindService(downloadServiceIntent, downloadServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void release() {
        if (downloadService != null) {
            // Cancelling rather than stopping makes each thread delete its partial file.
            downloadService.stopAll();
        }

        context.unbindService(downloadServiceConn);
        if (downloadServiceIntent != null) {
            context.stopService(downloadServiceIntent);
        }
        DownloadManagerHolder.INSTANCE = null;
    }

    /**
     * 开始下载
     *
     * @param url           请求的url
     * @param path          保存路径
     * @param progressEvent 下载进度回调
     * @return 返回下载线程id，-1为超出最大下载限制
     */
    public int startDownload(String url, String path, DownloadService.OnProgressListener progressEvent) {
        return downloadService.startDownload(url, path, progressEvent);
    }

    /**
     * 停止指定下载
     */
    public void stopDownload(int taskId) {
        downloadService.stopDownload(taskId);
    }

    /**
     * 取消下载并删除文件
     */
    public void stopDownloadAndDelete(int taskId) {
        downloadService.stopDownloadAndDelete(taskId);
    }

}
