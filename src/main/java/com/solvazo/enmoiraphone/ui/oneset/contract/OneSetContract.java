/*
 * Declares the View, Model and Presenter types for one screen, where the presenter is a
 * BasePresenter over this View and Model.
 */
package com.solvazo.enmoiraphone.ui.oneset.contract;

import com.solvazo.common.base.BaseModel;
import com.solvazo.common.base.BasePresenter;

/**
 * 一键配网 契约类。
 */
public interface OneSetContract {

    interface View {

        /**
         * 网络状态发生改变
         */

        void onNetChange(int netMobile);
    }

    interface Model extends BaseModel {

    }

    abstract class Presenter extends BasePresenter<View, Model> {

    }
}
