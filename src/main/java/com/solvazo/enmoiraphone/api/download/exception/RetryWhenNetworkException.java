/*
 * Has the shape of an RxJava 1 retryWhen handler: it turns the stream of errors into a stream of
 * delays or a final error. Each error is paired with an attempt number. ConnectException,
 * SocketTimeoutException and TimeoutException are retried up to count times, and the wait grows by
 * increaseDelay on each attempt. Any other error, and the error that follows the last retry, is
 * re-emitted so the stream ends with it.
 */
package com.solvazo.enmoiraphone.api.download.exception;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 网络异常重试操作
 */

public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {

    /**
     * 重试次数
     */
    private int count = 3;
    /**
     * 延迟
     */
    private long delay = 3000;
    /**
     * 叠加延迟
     */
    private long increaseDelay = 3000;

    public RetryWhenNetworkException() {
    }

    /**
     * This constructor keeps the default increaseDelay of 3000 ms.
     */
    public RetryWhenNetworkException(int count, long delay) {
        this.count = count;
        this.delay = delay;
    }

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        // range(1, count + 1) numbers the attempts 1 to count+1, and zipWith pairs the nth error
        // with number n. With count 3, the fourth error gets attempt 4, which fails the attempt <
        // count + 1 test and is re-emitted as the error.
        return observable.zipWith(Observable.range(1, count + 1),
                new Func2<Throwable, Integer, RetryAttempt>() {
                    @Override
                    public RetryAttempt call(Throwable throwable, Integer attempt) {
                        return new RetryAttempt(throwable, attempt);
                    }
                }
        ).flatMap(new Func1<RetryAttempt, Observable<?>>() {
            public Observable<?> decideRetry(RetryAttempt retryAttempt) {
                Observable<Long> result;
                //如果超出重试次数也抛出错误，否则默认是会进入onCompleted
                boolean isConnectException = retryAttempt.error instanceof ConnectException;
                boolean isSocketTimeoutException = retryAttempt.error instanceof SocketTimeoutException;
                boolean isTimeoutException = retryAttempt.error instanceof TimeoutException;
                if ((isConnectException || isSocketTimeoutException || isTimeoutException) && retryAttempt.attempt < count + 1) {
                    // The wait is delay + (attempt - 1) * increaseDelay. With the defaults,
                    // attempts 1, 2 and 3 wait 3000, 6000 and 9000 ms before resubscribing.
                    result = Observable.timer(delay +
                            (retryAttempt.attempt - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                    Log.e("tag", "retry---->" + retryAttempt.attempt);
                } else {
                    result = Observable.error(retryAttempt.error);
                }
                return result;
            }

            @Override
            public Observable<?> call(RetryAttempt retryAttempt) {
                return decideRetry(retryAttempt);
            }
        });
    }


    private class RetryAttempt {
        private int attempt;
        private Throwable error;

        public RetryAttempt(Throwable error, int attempt) {
            this.attempt = attempt;
            this.error = error;
        }
    }

}
