/*
 * When started, listens for the wifi-connect change event and passes its payload, cast to Integer,
 * to the view's onNetChange.
 */
package com.solvazo.enmoiraphone.ui.oneset.presenter;

import com.solvazo.enmoiraphone.ui.oneset.contract.OneSetContract;

public class OneSetPresenter extends OneSetContract.Presenter{

    @Override
    public void onStart() {
        mRxManager.on("EVENT_ONE_SET_CHANGE_WIFI_CONNECT", (o) -> {
            mView.onNetChange((Integer) o);
        });
    }
}
