package com.solvazo.protocol.printer;

import com.solvazo.common.util.CountdownTimer.TimerCallback;
import com.solvazo.common.baserx.ResultCallback;

final class ScanDoneCallback implements TimerCallback {

    private final PrinterSearcher printer;
    private final ResultCallback callback;

    private ScanDoneCallback(PrinterSearcher printer, ResultCallback callback) {
        this.printer = printer;
        this.callback = callback;
    }

    public static TimerCallback create(PrinterSearcher printer, ResultCallback callback) {
        return new ScanDoneCallback(printer, callback);
    }

    @Override
    public void onFinish() {
        this.printer.state = 0; //扫描完成，退出再扫描线程

        callback.onResult(printer.loadingKey, false);
        callback.onResult(printer.resultKey, printer.printers);
    }
}
