package com.solvazo.common.baserx;

import com.solvazo.common.base.BaseEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxHelper {
    /**
     * Makes the request on an IO thread and delivers on the main thread; a response whose success
     * is false is delivered as a ServerException with the server's message.
     */
    public static <T extends BaseEntity.BaseResBean> Observable.Transformer<T, T> transformer() {
        return observable -> observable
                .flatMap(res -> res.success ? Observable.just(res) : Observable.<T>error(new ServerException(res.message)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
