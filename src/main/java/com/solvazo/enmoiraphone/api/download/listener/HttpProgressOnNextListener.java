/*
 * Abstract callback set for a download: subclasses must handle start, completion, each result and
 * progress, while pause, error and stop do nothing by default.
 */
package com.solvazo.enmoiraphone.api.download.listener;

/**
 * 成功回调处理
 */

public abstract class HttpProgressOnNextListener<T> {
    abstract public void onStart();

    public void onPause() {
    }

    public void onError(String error) {
    }

    public void onStop() {
    }

    abstract public void onComplete();

    abstract public void onNext(T t);

    abstract public void updateProgress(long readLength, long countLength);
}
