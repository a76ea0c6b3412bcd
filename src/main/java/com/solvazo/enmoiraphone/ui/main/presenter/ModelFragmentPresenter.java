/*
 * Drives the model screen's three lookups. Each method subscribes to the matching model stream,
 * registers the subscription with the Rx manager, and reports to the view through one callback for
 * both outcomes. On failure it builds a fresh response object with success set to false and the
 * error message, so the view tells the cases apart by the success flag rather than by separate
 * methods.
 */
package com.solvazo.enmoiraphone.ui.main.presenter;

import com.solvazo.common.baserx.RxSubscriber;
import com.solvazo.enmoiraphone.api.bean.GetBannerRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkTypeRes;
import com.solvazo.enmoiraphone.ui.main.contract.ModelFragmentContract;

import okhttp3.RequestBody;

public class ModelFragmentPresenter extends ModelFragmentContract.Presenter {

    @Override
    public void getBannerList(boolean refresh) {
        mRxManager.add(mModel.getBannerList().subscribe(new RxSubscriber<GetBannerRes>(mContext,true) {
            @Override
            protected void onSuccess(GetBannerRes getBannerRes) {
                mView.showBannerList(getBannerRes, refresh);
            }

            @Override
            protected void onFailure(String errorMessage) {
                // Only success and message are set here; other fields are left as the no-argument
                // constructor sets them.
                GetBannerRes mErrorGetBannerRes = new GetBannerRes();
                mErrorGetBannerRes.success = false;
                mErrorGetBannerRes.message = errorMessage;
                mView.showBannerList(mErrorGetBannerRes, refresh);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        }));
    }

    @Override
    public void getWorkTypeList() {
        mRxManager.add(mModel.getWorkTypeList().subscribe(new RxSubscriber<GetWorkTypeRes>(mContext,true) {
            @Override
            protected void onSuccess(GetWorkTypeRes getWorkTypeRes) {
                mView.showWorkTypeList(getWorkTypeRes);
            }

            @Override
            protected void onFailure(String errorMessage) {
                GetWorkTypeRes mErrorGetWorkTypeRes = new GetWorkTypeRes();
                mErrorGetWorkTypeRes.success = false;
                mErrorGetWorkTypeRes.message = errorMessage;
                mView.showWorkTypeList(mErrorGetWorkTypeRes);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        }));
    }

    /**
     * showType is not sent by this method. The request uses only info, and showType is passed to
     * showWorkList with either outcome.
     */
    @Override
    public void getWorkList(RequestBody info, int showType) {
        // The second RxSubscriber argument is false here, while the banner and work type requests
        // pass true.
        mRxManager.add(mModel.getWorkList(info).subscribe(new RxSubscriber<GetWorkRes>(mContext, false) {
            @Override
            protected void onSuccess(GetWorkRes getWorkRes) {
                mView.showWorkList(getWorkRes, showType);
            }

            @Override
            protected void onFailure(String errorMessage) {
                // As for the other lookups, success false marks the failure; the response carries
                // the message and the same showType the request was made with.
                GetWorkRes mErrorGetWorkRes = new GetWorkRes();
                mErrorGetWorkRes.success = false;
                mErrorGetWorkRes.message = errorMessage;
                mView.showWorkList(mErrorGetWorkRes, showType);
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
