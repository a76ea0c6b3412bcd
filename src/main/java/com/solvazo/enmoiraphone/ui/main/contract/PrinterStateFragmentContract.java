/*
 * Declares the view callbacks for a printer-state screen: the unconnected printer list and its
 * title, a PrintState, and per-command results that each receive an int error code. The Presenter
 * and Model add no members beyond their base types.
 */
package com.solvazo.enmoiraphone.ui.main.contract;

import com.solvazo.common.base.BaseModel;
import com.solvazo.common.base.BasePresenter;
import com.solvazo.protocol.printer2.PrintState;
import com.solvazo.protocol.printer.SolvazoPrinterInfo;

import java.util.List;

public interface PrinterStateFragmentContract {

    abstract class Presenter extends BasePresenter<PrinterStateFragmentContract.View,
            PrinterStateFragmentContract.Model> {

    }

    interface Model extends BaseModel {

    }

    interface View {

        void refreshUnconnectedPrinterListTitle(boolean show);

        void refreshUnconnectedPrinterList(List<SolvazoPrinterInfo> unconnectedPrinterInfoList);

        void connectPrinterResponse(int errcode);

        void getPrinterStateResponse(PrintState state);

        void breakOffPrinterResponse(int errcode);

        /**
         * Receives a reason code rather than an error code, unlike the command result callbacks.
         */
        void toStopGetPrinterState(int reason);

        void controlOnePrintResponse(int errcode);

        void controlContinuePrintResult(int errcode);

        void controlSuspendPrintResult(int errcode);

        void controlStopPrintResult(int errcode);

        void controlMaterialOutResult(int errcode);

        void controlMaterialInResult(int errcode);

        void controlStopMaterialOutResult(int errcode);

        void controlStopMaterialInResult(int errcode);

        void controlDownloadToWaitResult(int errcode);

        /**
         * Takes no argument, unlike the other callbacks here, which each receive a result.
         */
        void doGetPrinterState();

    }

}
