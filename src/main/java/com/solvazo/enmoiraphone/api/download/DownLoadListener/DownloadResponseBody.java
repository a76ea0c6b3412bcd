/*
 * Wraps an OkHttp ResponseBody so that reading its bytes reports progress to a
 * DownloadProgressListener. source() builds a single buffered source over a ForwardingSource. Each
 * read on that ForwardingSource adds the chunk size to a running total and then calls the
 * listener. Length and media type pass straight through to the wrapped body. The running total
 * lives inside the forwarding source, so it only counts bytes pulled through source().
 */
package com.solvazo.enmoiraphone.api.download.DownLoadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 用于 Okhttp 的ResponseBody 的子类
 */

public class DownloadResponseBody extends ResponseBody {
    //实际请求的 body
    private ResponseBody responseBody;
    //进度回调接口
    private DownloadProgressListener progressListener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            //当前读取字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了 bytesRead 会返回 -1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                //回调，如果contentLength()不知道长度，会返回-1
                if (progressListener != null) {
                    // Fires after every read, including the last one that returns -1. On that last
                    // call the total stays the same and done becomes true.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The source is cached so that repeated calls share one wrapper and one running total,
        // instead of starting a new count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }
}
