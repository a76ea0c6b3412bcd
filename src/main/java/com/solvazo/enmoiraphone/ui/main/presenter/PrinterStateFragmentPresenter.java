/*
 * Connects printer events published through the Rx manager to the printer state view. onStart
 * registers one handler per event name; each handler casts the event value to the type its view
 * method takes and forwards it. The publisher must therefore send a Boolean, a List, a PrintState
 * or an Integer as matched below.
 */
package com.solvazo.enmoiraphone.ui.main.presenter;

import com.solvazo.enmoiraphone.ui.main.contract.PrinterStateFragmentContract;
import com.solvazo.protocol.printer2.PrintState;

import java.util.List;

public class PrinterStateFragmentPresenter extends PrinterStateFragmentContract.Presenter {

    @Override
    public void onStart() {
        // A value of another type fails the cast with a ClassCastException inside the handler; the
        // same holds for every handler below.
        mRxManager.on("EVENT_GET_PRINTER_ING", value -> {
            mView.refreshUnconnectedPrinterListTitle((Boolean)value);
        });
        mRxManager.on("EVENT_GET_PRINTER_STATUS", value -> {
            // The raw List cast drops the element type, so the list's elements are not checked
            // here.
            mView.refreshUnconnectedPrinterList((List)value);
        });
        mRxManager.on("EVENT_CONNECT_CONNECT_PRINTER_STATUS", value -> {
            mView.connectPrinterResponse((Integer)value);
        });
        mRxManager.on("EVENT_CONNECT_CONTROL_PRINTER_BREAK_OFF_STATUS", value -> {
            mView.breakOffPrinterResponse((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_STATUS", value -> {
            // Status updates arrive as PrintState objects rather than the Integer result codes
            // used by the control events.
            mView.getPrinterStateResponse((PrintState)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_STOP", value -> {
            mView.toStopGetPrinterState((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_DOWNLOAD_TO_WAIT", value -> {
            mView.controlDownloadToWaitResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_SUSPEND", value -> {
            mView.controlSuspendPrintResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_CONTINUE", value -> {
            mView.controlContinuePrintResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_STOP_PRINT", value -> {
            mView.controlStopPrintResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_MATERIAL_IN", value -> {
            mView.controlMaterialInResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_MATERIAL_OUT", value -> {
            mView.controlMaterialOutResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_STOP_MATERIAL_IN", value -> {
            mView.controlStopMaterialInResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_STOP_MATERIAL_OUT", value -> {
            mView.controlStopMaterialOutResult((Integer)value);
        });
        mRxManager.on("EVENT_STATE_MONITOR_ONE_PRINT", value -> {
            mView.controlOnePrintResponse((Integer)value);
        });
        // The start event's value is ignored; it only triggers the view to request printer state.
        mRxManager.on("EVENT_STATE_MONITOR_START", value -> {
            mView.doGetPrinterState();
        });
    }

}
