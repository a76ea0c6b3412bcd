/*
 * MVP contract for loading one work's details: the presenter takes a work id, the model returns an
 * Observable, and the view receives the result.
 */
package com.solvazo.enmoiraphone.ui.work.contract;

import com.solvazo.common.base.BaseModel;
import com.solvazo.common.base.BasePresenter;
import com.solvazo.enmoiraphone.api.bean.GetWorkDetailRes;

import rx.Observable;

public interface WorkContract {
	interface View {
		void getWorkDetailRes(GetWorkDetailRes model);
	}

	interface Model extends BaseModel {
		Observable<GetWorkDetailRes> getWorkDetail(String workId);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getWorkDetail(String workId);
	}
}
