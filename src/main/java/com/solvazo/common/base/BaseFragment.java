/*
 * Fragment counterpart of BaseActivity. Views are bound in onCreateView, but the presenter and
 * model are built in onViewCreated. So each time the view is made, a fresh presenter gets the host
 * activity and this fragment's ResultCallback. Then initPresenter, initView and onStart run in
 * that order. onDestroyView unbinds the views and ends the bus subscriptions.
 */
package com.solvazo.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.common.commonwidget.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A fragment screen, set up as BaseActivity sets up an activity, each time its view is made.
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    protected T mPresenter;
    protected E mModel;
    protected ResultCallback mRxManager = new ResultCallback();

    private Unbinder unbinder;
    private LoadingDialog progressDialog;

    protected abstract int getLayoutResource();

    public abstract void initPresenter();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // Binds against the inflated view, because getView() is still null while onCreateView
        // runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = TypeArguments.newInstance(this, 0);
        mModel = TypeArguments.newInstance(this, 1);
        if (mPresenter != null) {
            // The host activity serves as the presenter's context, since the fragment is attached
            // by the time onViewCreated runs.
            mPresenter.mContext = getActivity();
            mPresenter.mRxManager = mRxManager;
        }
        initPresenter();
        initView();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void startProgressDialog(String msg, boolean cancelable) {
        stopProgressDialog();
        progressDialog = new LoadingDialog(getActivity(), msg, cancelable);
        progressDialog.show();
    }

    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // mRxManager lives as long as the fragment. Clearing it here ends this view's
        // subscriptions and leaves it usable for the next view.
        mRxManager.clear();
    }
}
