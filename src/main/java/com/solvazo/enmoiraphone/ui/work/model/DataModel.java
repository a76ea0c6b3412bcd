/*
 * Sends the slice request through the shared Api service and applies RxHelper's common
 * transformer, so the presenter gets an Observable it can subscribe to directly.
 */
package com.solvazo.enmoiraphone.ui.work.model;

import com.solvazo.common.base.BaseEntity;
import com.solvazo.common.baserx.RxHelper;
import com.solvazo.enmoiraphone.api.Api;
import com.solvazo.enmoiraphone.ui.work.contract.DataContract;

import okhttp3.RequestBody;

import rx.Observable;

public class DataModel implements DataContract.Model {
	@Override
	public Observable<BaseEntity.BaseResBean> slice(RequestBody body) {
		return Api.getInstance().service.slice(body).compose(RxHelper.transformer());
	}
}
