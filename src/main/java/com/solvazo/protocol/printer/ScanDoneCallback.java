/*
 * Ends a scan window. It drops state to 0 so the receive loop exits, then reports, under the
 * searcher's keys, loading as false followed by the printers collected so far.
 */
package com.solvazo.protocol.printer;

import com.solvazo.common.util.CountdownTimer.TimerCallback;
import com.solvazo.common.baserx.ResultCallback;

final class ScanDoneCallback implements TimerCallback {

    private final PrinterSearcher searcher;
    private final ResultCallback callback;

    private ScanDoneCallback(PrinterSearcher searcher, ResultCallback callback) {
        this.searcher = searcher;
        this.callback = callback;
    }

    public static TimerCallback create(PrinterSearcher searcher, ResultCallback callback) {
        return new ScanDoneCallback(searcher, callback);
    }

    @Override
    public void onFinish() {
        this.searcher.state = 0; //扫描完成，退出再扫描线程

        // Loading is cleared before the result is delivered, so a listener that gets the list sees
        // the search as already finished.
        callback.onResult(searcher.loadingKey, false);
        callback.onResult(searcher.resultKey, searcher.printers);
    }
}
