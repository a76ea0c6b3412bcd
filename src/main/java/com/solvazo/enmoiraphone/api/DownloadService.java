/*
 * Runs up to five file downloads at once, each on its own DownloadThread, and is reached through
 * MsgBinder by DownloadManager. startDownload picks a free id from a rolling counter, registers
 * the thread in thMap and starts it. The stop calls only set flags on the thread, which checks
 * them between reads. Each thread reports progress, finish, cancel or error to its listener on the
 * download thread, deletes the file if cancelled, and removes its own map entry at the end of run.
 */
package com.solvazo.enmoiraphone.api;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.log.util.LogUtil;
import com.solvazo.common.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getName();
    //最大下载数
    private static final int MAX_NUM = 5;
    private Map<Integer, DownloadThread> thMap;
    private int idCount;

    public class MsgBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public DownloadService() {
        idCount = 0;
        // Download threads remove their own entries while the service adds and stops others.
        thMap = new ConcurrentHashMap<Integer, DownloadThread>();
    }

    /**
     * 循环生成下载id，0~MAX_NUM-1; startDownload skips an id still in use.
     */
    private synchronized int generateId() {
        // Yields 1, 2, 3, 4, 0, 1, ... since idCount starts at 0; synchronized so two callers
        // never get the same step.
        idCount = (idCount + 1) % MAX_NUM;
        return idCount;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return new MsgBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    /**
     * 开始下载
     *
     * @param url           请求的url
     * @param path          保存路径
     * @param progressEvent 下载进度回调
     * @return 返回下载线程id，-1为超出最大下载限制
     */
    public int startDownload(String url, String path, OnProgressListener progressEvent) {
        int id = -1;
        // With fewer than five entries at least one id in 0..4 is free, so the loop ends; e.g. ids
        // 2 and 3 in use and the counter at 1 yields 2, 3, then 4. When full, -1 is returned and
        // nothing starts.
        if (thMap.size() < MAX_NUM) {
            do {
                id = generateId();
            } while (thMap.containsKey(id));
            thMap.put(id, new DownloadThread(id, url, path, progressEvent));
            thMap.get(id).start();
        }
        return id;
    }

    /**
     * 停止所有下载
     */
    public void stopAll(){
        for (DownloadThread th : thMap.values()) {
            // requestCancel only sets flags; each thread stops after its current chunk and then
            // deletes its file.
            th.requestCancel();
        }
    }

    /**
     * 停止指定下载
     */
    public void stopDownload(int taskId) {
        if (thMap.containsKey(taskId)) {
            // Stopping keeps the partial file; unknown or finished ids are ignored.
            thMap.get(taskId).requestStop();
        }
    }

    /**
     * 取消下载并删除文件
     */
    public void stopDownloadAndDelete(int taskId){
        if (thMap.containsKey(taskId)) {
            thMap.get(taskId).requestCancel();
        }
    }

    /**
     * 进度接口
     */
    public interface OnProgressListener {
        public void onProgress(int progress);

        public void onProgressLength(int downloadlength, int total);

        public void onError(Exception e);

        public void onCancel();

        public void onFinish();
    }

    /**
     * 下载线程，请求保存文件，并进行进度处理
     */
    class DownloadThread extends Thread {

        private int taskId;
        private String localPath;
        private String url;
        private OnProgressListener listener;
        /**
         * volatile because the service thread writes these flags while the download thread reads
         * them.
         */
        private volatile boolean running = true;
        private volatile boolean cancelled = false;
        private int progress = 0;
        private long currentTime;
        private long lastProgressTime;

        public DownloadThread(int taskId, String url, String localPath, OnProgressListener listener) {
            this.taskId = taskId;
            this.url = url;
            this.localPath = localPath;
            this.listener = listener;
        }

        public void requestStop() {
            running = false;
        }

        public void requestCancel() {
            running = false;
            cancelled = true;
        }

        @Override
        public void run() {
            LogUtil.info(TAG, "start download: url=" + this.url + ", local path=" + this.localPath);

            // An existing file at the path is removed first, so each download starts from an empty
            // file.
            if (FileUtils.isFileExist(this.localPath)) {
                FileUtils.deleteFile(this.localPath);
            }

            try {
                URL netUrl = new URL(url);
                URLConnection urlConnection = netUrl.openConnection();
                urlConnection.connect();

                InputStream is = urlConnection.getInputStream();//获取字节输入流
                if (is != null) {
                    File file = new File(localPath);
                    FileOutputStream fos = new FileOutputStream(file);// 本地文件输出流
                    // getContentLength gives -1 when the server sends no length; that case and
                    // zero become an error before any data is read, since progress divides by this
                    // value.
                    int rl = urlConnection.getContentLength();//获取请求大小
                    LogUtil.error(TAG, "update download total" + rl);
                    if (rl <= 0) {//请求页面异常
                        throw new FileNotFoundException("There are exceptions to the downloaded files");
                    }

                    byte[] bs = new byte[1024 * 100];
                    int len = 0;
                    int sum = 0;
                    lastProgressTime = System.currentTimeMillis();
                    while (true) {
                        currentTime = System.currentTimeMillis();
                        //处理进度或暂停下载
                        len = is.read(bs);
                        // read returns -1 at end of stream, so Math.max keeps the total from
                        // dropping; the product is taken in long, e.g. 512000 of 1024000 bytes
                        // gives 51200000 / 1024000 = 50.
                        sum = sum + Math.max(len, 0);
                        progress = (int) (sum * 100L / rl);
                        // Progress callbacks fire at most about every 100 ms, so the last
                        // percentage may not be reported before onFinish.
                        if (currentTime - lastProgressTime > 100) {
                            lastProgressTime = currentTime;
                            if (listener != null) {
                                listener.onProgress(progress);
                                listener.onProgressLength(sum, rl);
                            }
                        }

                        if (len > 0) {
                            //保存文件
                            fos.write(bs, 0, len);
                        } else {
                            //已经全部下载完成
                            break;
                        }

                        // Checked after the chunk is written, so a stop request keeps everything
                        // read so far.
                        if (!running) {
                            break;
                        }
                    }
                    is.close();
                    fos.close();

                    if (listener != null) {
                        // running is still true only when the loop ended at end of stream, which
                        // separates finish from stop or cancel.
                        if (running) {
                            listener.onFinish();
                        } else {
                            listener.onCancel();
                        }
                    }
                } else {
                    throw new Exception("stream is null");
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "download 异常： " + e);
                if (listener != null) {
                    listener.onError(e);
                }
            }

            //取消下载时，清除已下载文件
            if (cancelled && FileUtils.isFileExist(this.localPath)) {
                FileUtils.deleteFile(this.localPath);
            }

            // Removing its own entry frees both its id and a slot for startDownload.
            if (thMap.containsKey(taskId)) {
                thMap.remove(taskId);
            }
        }
    }
}
