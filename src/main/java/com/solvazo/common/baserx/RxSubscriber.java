package com.solvazo.common.baserx;

import android.content.Context;

import com.solvazo.common.R;
import com.solvazo.common.commonwidget.LoadingDialog;
import com.solvazo.common.util.NetworkUtils;

import rx.Subscriber;

/**
 * Hands a request's result to onSuccess, or a text for its failure to onFailure: no network, the
 * server's message, or a network error. With showDialog a loading dialog shows while it runs.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private final Context context;
    private final boolean showDialog;
    private LoadingDialog dialog;

    public RxSubscriber(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String message);

    @Override
    public void onStart() {
        super.onStart();
        if (showDialog) {
            dialog = new LoadingDialog(context, context.getString(R.string.common_loading), true);
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        if (!NetworkUtils.isNetConnected(context)) {
            onFailure(context.getString(R.string.common_no_net));
        } else if (e instanceof ServerException) {
            onFailure(e.getMessage());
        } else {
            onFailure(context.getString(R.string.common_net_error));
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
