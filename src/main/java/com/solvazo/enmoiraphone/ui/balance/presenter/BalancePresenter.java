/*
 * Forwards three named events to the balance view once onStart has run, with each event mapped to
 * one view callback.
 */
package com.solvazo.enmoiraphone.ui.balance.presenter;

import com.solvazo.enmoiraphone.ui.balance.contract.BalanceContract;

public class BalancePresenter extends BalanceContract.Presenter {

    @Override
    public void onStart() {
        mRxManager.on("EVENT_TO_CONTROL_PRINTER_BALANCE", o -> {
            mView.controlPrinterBalance();
        });

        mRxManager.on("EVENT_BALANCE_BALANCE", o -> {
            // The payload must be an Integer: any other type throws ClassCastException, and null
            // fails on unboxing to int.
            mView.controlPrinterBalanceResponse((Integer) o);
        });

        mRxManager.on("EVENT_BALANCE_REFRESH", o -> {
            mView.refresh();
        });
    }
}
