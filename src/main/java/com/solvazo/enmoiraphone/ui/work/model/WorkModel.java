package com.solvazo.enmoiraphone.ui.work.model;

import com.solvazo.common.baserx.RxHelper;
import com.solvazo.enmoiraphone.api.Api;
import com.solvazo.enmoiraphone.api.bean.GetWorkDetailRes;
import com.solvazo.enmoiraphone.ui.work.contract.WorkContract;

import rx.c_2;

public class WorkModel implements WorkContract.Model {
	@Override
	public c_2<GetWorkDetailRes> getWorkDetail(String roomId) {
		// Applies the shared RxHelper transformer to the detail request before the presenter
		// subscribes.
		return Api.getInstance().service.getWorkDetail(roomId).a(RxHelper.transformer());
	}
}
