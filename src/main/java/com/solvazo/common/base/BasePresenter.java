package com.solvazo.common.base;

import android.content.Context;

import com.solvazo.common.baserx.ResultCallback;

/**
 * A screen's presenter. The screen gives it its context and its event bus owner before
 * setVM, and calls onStart once its views are set up.
 */
public abstract class BasePresenter<V, M> {
    protected Context mContext;
    protected ResultCallback mRxManager;
    protected V mView;
    protected M mModel;

    public void setVM(V view, M model) {
        mView = view;
        mModel = model;
    }

    public abstract void onStart();
}
