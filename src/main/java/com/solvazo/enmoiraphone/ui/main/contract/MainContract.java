/*
 * Declares presenter, model and view types for a version lookup; the Model yields GetVersionRes
 * through an rx Observable and the View accepts that same type.
 */
package com.solvazo.enmoiraphone.ui.main.contract;

import com.solvazo.common.base.BaseModel;
import com.solvazo.common.base.BasePresenter;
import com.solvazo.enmoiraphone.api.bean.GetVersionRes;

import rx.Observable;

public interface MainContract {

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getVersion();

    }

    interface Model extends BaseModel {
        Observable<GetVersionRes> getVersion();
    }

    interface View {

        void getVersionRes(GetVersionRes res);

    }

}
