/*
 * Loads one work's details through the model and passes the result to the view. On failure it
 * builds a GetWorkDetailRes carrying success false and the error message, so the view always
 * receives the same type. onStart registers nothing.
 */
package com.solvazo.enmoiraphone.ui.work.presenter;

import com.solvazo.common.baserx.RxSubscriber;
import com.solvazo.enmoiraphone.api.bean.GetWorkDetailRes;
import com.solvazo.enmoiraphone.ui.work.contract.WorkContract;

public class WorkPresenter extends WorkContract.Presenter {

    private static final String TAG = WorkPresenter.class.getName();

    @Override
    public void onStart() {
    }

    @Override
    public void getWorkDetail(String workId) {
        // The subscription is registered with mRxManager.
        mRxManager.add(mModel.getWorkDetail(workId).subscribe(new RxSubscriber<GetWorkDetailRes>(mContext, true) {
			@Override
			protected void onSuccess(GetWorkDetailRes getWorkDetailRes) {
				mView.getWorkDetailRes(getWorkDetailRes);
			}

			@Override
			protected void onFailure(String s) {
				// The view tells this synthetic result apart from a real one only by success and
				// message.
				GetWorkDetailRes getWorkDetailRes = new GetWorkDetailRes();
				getWorkDetailRes.success = false;
				getWorkDetailRes.message = s;
				mView.getWorkDetailRes(getWorkDetailRes);
			}

			@Override
			public void onStart() {
                super.onStart();
            }
        }));
    }
}
