/*
 * Drives the whole app through a launcher stub while a stub printer records the bytes it receives
 * and its run state. install() clears cached G-code and pending slice tasks before each test, and
 * each test starts the app itself, which close() then stops. connect() sets df2, which later
 * assertions read, so it has to run before any check on the printer. push() and heldPush() let a
 * test take the slice result from the push server and hand the app a payload of its own. until()
 * polls a condition while idling the app in 100 ms steps.
 */
package com.solvazo.enmoiraphone.ui.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solvazo.common.util.SpHelper;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.getui.PushIntentService;
import com.solvazo.enmoiraphone.ui.main.activity.MainActivity;
import com.solvazo.enmoiraphone.ui.paraset.activity.PrintActivity;
import com.solvazo.enmoiraphone.ui.work.activity.DataActivity;
import com.solvazo.enmoiraphone.ui.work.activity.WorkActivity;
import com.solvazo.enmoiraphone.util.MoiraFileUtil;
import com.solvazo.enmoiraphone.util.SDcardUtil;
import com.solvazo.enmoiraphone.util.TaskUtil;
import com.solvazo.protocol.printer.SolvazoPrinterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.launcher.Launcher;
import stub.printer.Printer;
import stub.printer.Printers;

/** Job 8: a model printed from its work screen, through slicing, push, download and transfer. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {
    /**
     * The running app, started inside each test; close() stops whichever instance that test
     * started.
     */
    private Launcher app;
    /**
     * The stub printer that connect() looks up by its address; JUnit makes a fresh instance per
     * test, so this stays null until connect() runs.
     */
    private Printer df2;

    /** The tests of this class share one process: each starts, as a new install, with no G-code or slice task. */
    @Before
    public void install() {
        SDcardUtil.clearGCodeCache();
        // Without this, a slice task left by an earlier test in the same process could be matched
        // against this test's slice result.
        TaskUtil.removeAllToDownloadGcode();
    }

    @After
    public void close() {
        app.stop();
    }

    @Test
    public void printsAModelAndReusesItsGcodeForTheSamePrintAgain() throws Exception {
        app = Launcher.start();
        // Push is allowed and the agreement accepted here; the third test taps only the agreement,
        // so its slice results reach the app only through push().
        app.tap("Allow push messages");
        app.tap("同意");
        openWork();
        app.tap("Print");
        // With no printer connected, Print is refused with a dialog before any slicing starts.
        assertTrue(app.screen().contains("Connect a printer first"));
        app.tap("OK");
        app.back();
        connect();
        app.tap("Discover");
        openWork();
        app.tap("180x120x90mm");
        app.tap("Print");
        // 180x120 exceeds the 150 x 150 area on both X and Y, so this model is refused; the
        // 40x30x60 model picked next fits on every axis.
        assertTrue(app.screen().contains("The model is larger than the print area (150 x 150 x 175 mm)"));
        app.tap("OK");
        app.tap("40x30x60mm");
        app.tap("Print");
        assertTrue(app.current() instanceof PrintActivity);
        // Remembering the choice makes later Print taps in this test skip PrintActivity, which is
        // why the final reprint taps no OK.
        app.tap("Remember and skip this screen");
        app.tap("OK");
        assertTrue(app.current() instanceof DataActivity);
        assertTrue(app.waitFor("Printing time：1h 2min", 10));
        assertTrue(app.screen().contains("Filament：4.96m"));
        assertTrue(app.waitFor("%", 10));
        File gcode = new File(MoiraFileUtil.getLocalModelGcodePath("1_10_1011"));
        String size = MoiraFileUtil.formatFileSize(gcode.length());
        // Progress reads downloaded/total, so a finished download shows the file size on both
        // sides, formatted the same way as on screen.
        assertEquals(size + "/" + size, text(R.id.tv_download_progress));
        assertTrue(app.waitFor("Pause", 20));
        assertTrue(app.current() instanceof MainActivity);
        // The printer must hold exactly the downloaded bytes, and state 1 is the printing state,
        // as in the status frames.
        assertArrayEquals(Files.readAllBytes(gcode.toPath()), df2.getFile());
        assertEquals(1, df2.getState());

        // A busy printer is refused with its state; once idle, the same print takes the G-code on disk.
        app.tap("Discover");
        openWork();
        app.tap("Print");
        // While df2 is still printing, the app refuses the job and shows the printer's state text.
        assertTrue(app.screen().contains("Printing"));
        app.tap("OK");
        app.back();
        app.tap("Printer");
        // Waits up to 40 s for the printer screen to offer Feed again before the file on disk is
        // changed.
        assertTrue(app.waitFor("Feed", 40));
        try (FileOutputStream out = new FileOutputStream(gcode, true)) {
            // The marker makes the cached G-code differ from any fresh download, so receiving the
            // marked bytes proves the app reused the file instead of slicing again.
            out.write(";kept\n".getBytes(StandardCharsets.UTF_8));
        }
        app.tap("Discover");
        openWork();
        app.tap("Print");
        assertTrue(app.waitFor("Pause", 20));
        assertArrayEquals(Files.readAllBytes(gcode.toPath()), df2.getFile());
    }

    @Test
    public void eachStageCancelsOnlyOnASecondTapWithinThreeSeconds() throws Exception {
        app = Launcher.start();
        app.tap("Allow push messages");
        app.tap("同意");
        connect();
        app.tap("Discover");
        app.tap("Category");
        app.tap("Home");
        // Searching for Lamp makes Lamp Shade the first work that Open shows, so this test works
        // with a different model file than the first test.
        app.tap("Model or author");
        app.type("et_search", "Lamp");
        app.enter("et_search");
        assertTrue(app.waitFor("Lamp Shade", 10));
        openWork();
        app.tap("Print");
        app.tap("OK");
        app.tap("Cancel");
        // The first Cancel only warns; the second, inside 3 s, ends the slice stage and returns to
        // the work.
        assertEquals("Tap again to cancel", ShadowToast.getTextOfLatestToast());
        app.tap("Cancel");
        assertTrue(app.current() instanceof WorkActivity);

        // One tap pauses the download; with no second tap it starts again after 3 s and goes on.
        app.tap("Print");
        app.tap("OK");
        File gcode = new File(MoiraFileUtil.getLocalModelGcodePath("1_10_2031"));
        assertTrue(until(() -> !text(R.id.tv_download_progress).isEmpty(), 15));
        app.tap("Cancel");
        // The length read right after the single tap is the reference for the pause: it must not
        // grow over 1 s of idling.
        long paused = gcode.length();
        app.idle(1000);
        assertEquals(paused, gcode.length());
        assertTrue(until(() -> text(R.id.tv_transfer_process).endsWith("%"), 20));

        app.tap("Cancel");
        // Two quick taps during transfer stop it: the app goes back to the work, and the printer
        // stays idle with no file.
        app.tap("Cancel");
        assertTrue(until(() -> app.current() instanceof WorkActivity, 10));
        assertEquals(0, df2.getState());
        assertNull(df2.getFile());

        app.tap("Print");
        app.tap("Medium");
        app.tap("OK");
        assertTrue(until(() -> !text(R.id.tv_download_progress).isEmpty(), 15));
        app.tap("Cancel");
        app.tap("Cancel");
        assertTrue(app.current() instanceof WorkActivity);
        app.idle(500);
        // After a cancel during the download, no file remains in the G-code directory, partial or
        // earlier, once 500 ms have passed.
        assertEquals(0, new File(SDcardUtil.getGcodePath()).list().length);
    }

    @Test
    public void eachStageShowsItsFailureAndAPrinterFailureAllowsRetransfer() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        // Opening DataActivity directly with an id the server does not know shows its error before
        // any printer is connected.
        app.current().startActivity(new Intent(app.current(), DataActivity.class).putExtra("WORK_TO_DATA_STL_ID", "999"));
        assertTrue(app.waitFor("No such model: 999", 10));
        app.tap("Cancel");
        connect();

        // Push is not allowed here: the test takes the slice results and hands the app its own.
        app.tap("Discover");
        openWork();
        app.tap("Print");
        app.tap("OK");
        heldPush();
        // heldPush() is used here only to wait until the server has a result; the app gets the
        // unparsable nonsense instead, and the slice stage reports it as failed.
        push("nonsense");
        assertTrue(app.waitFor("Slicing failed", 5));
        app.tap("Cancel");
        app.tap("Cancel");

        // The cancelled slice's own result never comes: the same print again is not held up by it.
        app.tap("Print");
        app.tap("OK");
        heldPush();
        // A well-formed result naming a file the server does not have makes the download stage
        // fail, showing its 404.
        push("missing.gcode,1011,1h 2min,4960mm,10,1");
        assertTrue(app.waitFor("404", 10));
        app.tap("Cancel");
        assertTrue(app.current() instanceof WorkActivity);

        // The printer fails to write a data frame: the transfer stops, and retransfer is offered.
        app.tap("Print");
        app.tap("Medium");
        app.tap("OK");
        // The real result is forwarded unchanged, so slicing and download succeed and the transfer
        // begins.
        push(heldPush());
        assertTrue(until(() -> text(R.id.tv_transfer_process).endsWith("%"), 15));
        df2.setError((byte) 1, (byte) 0);
        assertTrue(app.waitFor("Fail to write-in", 10));
        assertTrue(app.find("Retry").isEnabled());
        df2.setError((byte) 0, (byte) 0);
        // Retry waits until both the stub and the app's stored printer info show idle.
        assertTrue(until(() -> df2.getState() == 0 && knownIdle(), 15));
        app.tap("Retry");
        assertTrue(app.waitFor("Pause", 20));
        assertEquals(1, df2.getState());
    }

    /** Opens the work shown first and waits until its models are listed, one chosen. */
    private void openWork() {
        app.tap("Open");
        // Print exists and is enabled only after the work's models have loaded and one is
        // selected.
        assertTrue(until(() -> app.find("Print") != null && app.find("Print").isEnabled(), 10));
    }

    /** Connects to DF2 from the Printer tab. */
    private void connect() {
        app.tap("Printer");
        assertTrue(app.waitFor("Moira-DF2", 15));
        app.tap("Moira-DF2");
        assertTrue(app.waitFor("Feed", 15));
        // Feed appearing is not enough; the app must also have stored idle printer info before a
        // print is started.
        assertTrue(until(this::knownIdle, 15));
        df2 = Printers.get("127.0.0.2");
    }

    /** True when the app knows the printer as idle. */
    private boolean knownIdle() {
        SolvazoPrinterInfo info = (SolvazoPrinterInfo) SpHelper.readObject(app.current(), "SP_KEY_PRINTER_INFO");
        // Integer.valueOf(0).equals covers a null runType as well as a missing record, since both
        // give false.
        return info != null && Integer.valueOf(0).equals(info.runType);
    }

    /** A message from the push server, as the push SDK hands it to the app. */
    private void push(String payload) {
        // Calls the app's push service directly, as the push SDK would for a transmitted message,
        // with the payload encoded as UTF-8.
        new PushIntentService().onReceiveMessageData(app.current(), new GTTransmitMessage("moira-push", "1", "1",
                payload.getBytes(StandardCharsets.UTF_8), app.current().getPackageName(), "test"));
    }

    /** The slice result the push server holds for this install, once it is there. */
    private String heldPush() throws Exception {
        URL url = new URL("http://push.example/push/" + PushManager.getInstance().getClientid(app.current()));
        // Up to 50 polls with 200 ms of app idling between them, about 10 s in all; a blank body
        // means no result yet.
        for (int i = 0; i < 50; i++) {
            try (InputStream in = url.openStream()) {
                String held = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                if (!held.isEmpty()) {
                    return held;
                }
            }
            app.idle(200);
        }
        throw new AssertionError("no slice result");
    }

    private String text(int id) {
        TextView view = app.current().findViewById(id);
        // A view absent from the current screen reads as empty, so until() can wait for a view
        // that only appears later.
        return view == null ? "" : view.getText().toString();
    }

    private boolean until(BooleanSupplier condition, long seconds) {
        // Wall-clock deadline: with seconds = 10 the loop gives up once more than 10 000 ms have
        // passed, checking the condition before each 100 ms idle step.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            app.idle(100);
        }
        return true;
    }
}
