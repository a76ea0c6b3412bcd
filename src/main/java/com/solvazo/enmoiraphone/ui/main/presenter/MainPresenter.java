/*
 * Requests version data through the model and hands a successful result to the view. The
 * subscription is registered with the presenter's Rx manager.
 */
package com.solvazo.enmoiraphone.ui.main.presenter;

import com.solvazo.common.baserx.RxSubscriber;
import com.solvazo.enmoiraphone.api.bean.GetVersionRes;
import com.solvazo.enmoiraphone.ui.main.contract.MainContract;

public class MainPresenter extends MainContract.Presenter {

    private static final String TAG = MainPresenter.class.getName();

    @Override
    public void getVersion() {
        mRxManager.add(mModel.getVersion().subscribe(new RxSubscriber<GetVersionRes>(mContext,false) {
            @Override
            protected void onSuccess(GetVersionRes getVersionRes) {
                mView.getVersionRes(getVersionRes);
            }

            // The view is called only from onSuccess, so it gets no callback when the version
            // request fails.
            @Override
            protected void onFailure(String errorMessage) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }
        }));
    }

    @Override
    public void onStart() {

    }
}
