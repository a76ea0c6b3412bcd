/*
 * Supplies the main screen's version lookup as an Rx stream built on the shared API service,
 * passing the language code "en" and the common default transformer.
 */
package com.solvazo.enmoiraphone.ui.main.model;

import com.solvazo.common.baserx.RxTransformers;
import com.solvazo.enmoiraphone.api.Api;
import com.solvazo.enmoiraphone.api.bean.GetVersionRes;
import com.solvazo.enmoiraphone.ui.main.contract.MainContract;

import rx.Observable;

public class MainModel implements MainContract.Model {

    @Override
    public Observable<GetVersionRes> getVersion() {
        return Api.getInstance()
                .service
                .getVersion("en")
                .compose(RxTransformers.<GetVersionRes>applyDefault());
    }

}
