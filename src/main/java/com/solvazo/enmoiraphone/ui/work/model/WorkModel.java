/*
 * Fetches one work's details through the shared Api service and applies RxHelper's common
 * transformer before returning the Observable to WorkPresenter.
 */
package com.solvazo.enmoiraphone.ui.work.model;

import com.solvazo.common.baserx.RxHelper;
import com.solvazo.enmoiraphone.api.Api;
import com.solvazo.enmoiraphone.api.bean.GetWorkDetailRes;
import com.solvazo.enmoiraphone.ui.work.contract.WorkContract;

import rx.Observable;

public class WorkModel implements WorkContract.Model {
	@Override
	public Observable<GetWorkDetailRes> getWorkDetail(String workId) {
		return Api.getInstance().service.getWorkDetail(workId).compose(RxHelper.transformer());
	}
}
