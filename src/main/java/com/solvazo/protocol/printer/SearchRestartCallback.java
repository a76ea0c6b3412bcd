package com.solvazo.protocol.printer;

import com.solvazo.common.util.CountdownTimer.TimerCallback;

import java.util.concurrent.Executors;

final class SearchRestartCallback implements TimerCallback {

    private final PrinterSearcher printer;

    private SearchRestartCallback(PrinterSearcher printer) {
        this.printer = printer;
    }

    public static TimerCallback create(PrinterSearcher printer) {
        return new SearchRestartCallback(printer);
    }

    @Override
    public void onFinish() {
        printer.searchTask = printer.new SearchTask().executeOnExecutor(Executors.newCachedThreadPool());
    }
}
