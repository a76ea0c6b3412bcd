/*
 * Callback interface that takes the bytes read so far, the total length and a done flag.
 */
package com.solvazo.enmoiraphone.api.download.DownLoadListener;

/**
 * 自定义进度监听接口
 */
public interface DownloadProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
