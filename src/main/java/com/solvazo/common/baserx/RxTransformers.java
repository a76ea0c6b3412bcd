/*
 * Forwards to RxHelper; T is inferred at the call site, as in compose(applyDefault()).
 */
package com.solvazo.common.baserx;

import com.solvazo.common.base.BaseEntity;

import rx.Observable;

public class RxTransformers {
    /**
     * The same as RxHelper.transformer().
     */
    public static <T extends BaseEntity.BaseResBean> Observable.Transformer<T, T> applyDefault() {
        return RxHelper.transformer();
    }
}
