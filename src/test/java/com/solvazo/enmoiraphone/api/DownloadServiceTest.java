/*
 * Drives DownloadService against the local API server. Each download goes through the helper: it
 * registers an Events listener, optionally stops the task once the first progress arrives, then
 * waits for the one terminal callback and checks which one it was. The tests cover a full download
 * with rising percentages, cancel with and without deleting the partial file, a long task that
 * stays stoppable while five failing downloads start and end, and a connection error when the
 * server is down.
 */
package com.solvazo.enmoiraphone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiServer;

/** Downloads of the APK that the server stand-in serves: 200 KiB over about a second. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String APK = "http://api.example/service/apk/enmoiraphone.apk";
    /**
     * The byte count the server sends. onProgressLength checks its total against this, and a
     * finished file must be exactly this long.
     */
    private static final int SIZE = 200 * 1024;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DownloadService service;
    private File file;

    @Before
    public void setUp() throws Exception {
        // Started before the service is created so the first request finds it listening.
        ApiServer.start();
        service = Robolectric.buildService(DownloadService.class).create().get();
        file = new File(folder.getRoot(), "app.apk");
    }

    @After
    public void restart() {
        // Restarted after every test because unreachableServerIsAnError stops it.
        ApiServer.start();
    }

    /** What the service told, in order, from its download thread. */
    static class Events implements DownloadService.OnProgressListener {
        /**
         * Copy-on-write lists, because the download thread appends while the test thread reads.
         */
        final List<String> told = new CopyOnWriteArrayList<>();
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        /**
         * Released by the first onProgress, so a stop can be issued in the middle of a transfer.
         */
        final CountDownLatch firstProgress = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because the download thread writes it and the test thread reads it.
         */
        volatile Exception error;

        @Override
        public void onProgress(int p) {
            progress.add(p);
            firstProgress.countDown();
        }

        @Override
        public void onProgressLength(int length, int total) {
            // Runs on the download thread, so a failed assertion is thrown there and not on the
            // test thread.
            assertEquals(SIZE, total);
        }

        @Override
        public void onError(Exception e) {
            error = e;
            told.add("error");
            done.countDown();
        }

        @Override
        public void onCancel() {
            told.add("cancel");
            done.countDown();
        }

        @Override
        public void onFinish() {
            told.add("finish");
            done.countDown();
        }
    }

    /** Downloads into the file; stop, when given, gets the task id once progress is reported. */
    private Events download(String outcome, IntConsumer stop) throws Exception {
        Events events = new Events();
        // The returned id is what stopDownload and stopDownloadAndDelete take.
        int id = service.startDownload(APK, file.getPath(), events);
        if (stop != null) {
            assertTrue(events.firstProgress.await(30, TimeUnit.SECONDS));
            stop.accept(id);
        }
        assertTrue(events.done.await(30, TimeUnit.SECONDS));
        // told must hold just the expected outcome. A missing callback, or an extra terminal
        // callback before this check, fails here.
        assertEquals(List.of(outcome), events.told);
        return events;
    }

    @Test
    public void downloadReportsRisingProgressThenFinishesWithTheWholeFile() throws Exception {
        List<Integer> progress = download("finish", null).progress;
        // The test needs at least three reports that never decrease, start above 0 and end at most
        // at 100. For example 12, 47, 100 passes, while 30, 20 fails on the order.
        assertTrue(progress.size() >= 3);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i - 1) <= progress.get(i));
        }
        assertTrue(progress.get(0) > 0 && progress.get(progress.size() - 1) <= 100);
        assertEquals(SIZE, file.length());
    }

    @Test
    public void cancelDeletesThePartWhereStopKeepsIt() throws Exception {
        download("cancel", service::stopDownloadAndDelete);
        // The part goes right after the listener heard of the cancel.
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(file.exists());

        // The same file path is used again. stopDownload also ends in cancel but keeps the bytes
        // written so far, so the length lies strictly between 0 and SIZE.
        download("cancel", service::stopDownload);
        assertTrue(file.length() > 0 && file.length() < SIZE);
    }

    @Test
    public void aLongDownloadStaysStoppableWhileLaterOnesTakeTheOtherIds() throws Exception {
        CountDownLatch stopAsked = new CountDownLatch(1);
        // Its onProgress blocks the download thread until stopAsked is released, which holds the
        // first task in the middle of its transfer while the others run.
        Events first = new Events() {
            @Override
            public void onProgress(int p) {
                super.onProgress(p);
                try {
                    stopAsked.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        int id = service.startDownload(APK, file.getPath(), first);
        assertTrue(first.firstProgress.await(30, TimeUnit.SECONDS));
        // Five short ones, each over before the next: the ids go round once.
        for (int i = 0; i < 5; i++) {
            Events missing = new Events();
            // A path the server has no file for, each with its own target file. The loop waits for
            // each task's terminal callback before starting the next.
            service.startDownload("http://api.example/service/none", new File(folder.getRoot(), "none" + i).getPath(), missing);
            assertTrue(missing.done.await(30, TimeUnit.SECONDS));
        }
        // The stop targets the first id after five other tasks took ids, so it must reach the long
        // task and no other.
        service.stopDownload(id);
        // Released only after the stop request, so the first task resumes already stopped and must
        // report cancel.
        stopAsked.countDown();
        assertTrue(first.done.await(30, TimeUnit.SECONDS));
        assertEquals(List.of("cancel"), first.told);
    }

    @Test
    public void unreachableServerIsAnError() throws Exception {
        // With the server down the connection fails, and the helper expects the single error
        // callback.
        ApiServer.stop();
        Exception error = download("error", null).error;
        // The message, String.valueOf(error), shows the actual exception, or null, if the type
        // check fails.
        assertTrue(String.valueOf(error), error instanceof ConnectException);
    }
}
