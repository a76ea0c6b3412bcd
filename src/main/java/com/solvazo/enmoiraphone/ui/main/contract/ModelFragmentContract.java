/*
 * Declares presenter, model and view types for a screen of work types, banners and works. Each
 * Model call returns an rx Observable of a response type, and the View has one show method per
 * response plus one for error text.
 */
package com.solvazo.enmoiraphone.ui.main.contract;

import com.solvazo.common.base.BaseModel;
import com.solvazo.common.base.BasePresenter;
import com.solvazo.enmoiraphone.api.bean.GetBannerRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkTypeRes;

import okhttp3.RequestBody;

import rx.Observable;

public interface ModelFragmentContract {

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * 作品类型列表
         */
        public abstract void getWorkTypeList();

        /**
         * 轮播图列表
         * @param isRef 是否刷新
         */
        public abstract void getBannerList(boolean isRef);

        /**
         * 作品列表
         * @param body
         */
        public abstract void getWorkList(RequestBody body, int showType);

    }

    interface Model extends BaseModel {

        /**
         * 作品类型列表
         * @return
         */
       Observable<GetWorkTypeRes> getWorkTypeList();

        /**
         * 轮播图列表
         * @return
         */
       Observable<GetBannerRes> getBannerList();

        /**
         * 作品集合
         * @return
         */
       Observable<GetWorkRes> getWorkList(RequestBody body);

    }

    interface View {

        void showErrorMsg(String msg);

        void showWorkTypeList(GetWorkTypeRes res);

        /**
         * The Model's getWorkList has no showType parameter, so this value, like isRef for
         * banners, can only reach here from the presenter's own argument.
         */
        void showWorkList(GetWorkRes res, int showType);

        void showBannerList(GetBannerRes res, boolean isRef);

    }

}
