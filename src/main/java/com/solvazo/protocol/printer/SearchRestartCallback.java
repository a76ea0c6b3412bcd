/*
 * Retry-timer handler that starts another search round by running a new SearchTask. It stores the
 * task on the searcher so that stopSearch can cancel it while it is running.
 */
package com.solvazo.protocol.printer;

import com.solvazo.common.util.CountdownTimer.TimerCallback;

import java.util.concurrent.Executors;

final class SearchRestartCallback implements TimerCallback {

    private final PrinterSearcher searcher;

    private SearchRestartCallback(PrinterSearcher searcher) {
        this.searcher = searcher;
    }

    public static TimerCallback create(PrinterSearcher searcher) {
        return new SearchRestartCallback(searcher);
    }

    @Override
    public void onFinish() {
        // A new cached thread pool is created on every firing, so each round runs on its own pool.
        searcher.searchTask = searcher.new SearchTask().executeOnExecutor(Executors.newCachedThreadPool());
    }
}
