package com.solvazo.enmoiraphone.api.download;

import com.solvazo.enmoiraphone.api.download.listener.HttpProgressOnNextListener;

/**
 * One file to download: its name on the server, the server's base URL, where it is saved and who
 * hears of its progress.
 */
public class DownInfo {
    private String url;
    private String baseUrl;
    private String savePath;
    private HttpProgressOnNextListener listener;

    public DownInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public HttpProgressOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpProgressOnNextListener listener) {
        this.listener = listener;
    }
}
