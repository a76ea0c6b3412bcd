/*
 * Supplies three remote lookups for the model screen: banners, work types and a work list. Each
 * method builds an Rx stream on the shared API service and applies the same default transformer,
 * and nothing is requested until the caller subscribes.
 */
package com.solvazo.enmoiraphone.ui.main.model;

import com.solvazo.common.baserx.RxTransformers;
import com.solvazo.enmoiraphone.api.Api;
import com.solvazo.enmoiraphone.api.bean.GetBannerRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkTypeRes;
import com.solvazo.enmoiraphone.ui.main.contract.ModelFragmentContract;

import okhttp3.RequestBody;

import rx.Observable;

public class ModelFragmentModel implements ModelFragmentContract.Model {

    @Override
    public Observable<GetBannerRes> getBannerList() {
        return Api.getInstance()
                .service
                .getBannerList("en")
                .compose(RxTransformers.<GetBannerRes>applyDefault());
    }

    @Override
    public Observable<GetWorkTypeRes> getWorkTypeList() {
        return Api.getInstance()
                .service
                .getWorkTypeList("en")
                .compose(RxTransformers.<GetWorkTypeRes>applyDefault());
    }

    @Override
    public Observable<GetWorkRes> getWorkList(RequestBody info) {
        // The request body is forwarded unchanged; unlike the other two lookups, no "en" code is
        // passed separately here.
        return Api.getInstance()
                .service
                .getWorkList(info)
                .compose(RxTransformers.<GetWorkRes>applyDefault());
    }

}
