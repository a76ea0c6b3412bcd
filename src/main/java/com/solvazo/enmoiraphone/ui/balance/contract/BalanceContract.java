/*
 * Groups the balance screen's view callbacks with an empty model type and an abstract presenter
 * typed on both.
 */
package com.solvazo.enmoiraphone.ui.balance.contract;

import com.solvazo.common.base.BaseModel;
import com.solvazo.common.base.BasePresenter;

public interface BalanceContract {

    interface View {
        void refresh();
        void controlPrinterBalance();
        void controlPrinterBalanceResponse(int result);
    }

    interface  Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View, Model> {

    }
}
