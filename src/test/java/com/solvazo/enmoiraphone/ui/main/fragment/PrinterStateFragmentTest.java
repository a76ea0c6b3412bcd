package com.solvazo.enmoiraphone.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvazo.enmoiraphone.R;
import com.solvazo.protocol.printer2.FrameUtil;
import com.solvazo.protocol.socket.DeviceSocket;
import com.solvazo.protocol.socket.SocketClient;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.launcher.Launcher;
import stub.printer.Printer;
import stub.printer.Printers;

/** The Printer tab with the stand-in printers: jobs 10 to 12 and the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrinterStateFragmentTest {
    /**
     * These are the exact row texts of the two printers. Screen checks compare whole lines of the
     * dump, so these must match the listed text character for character.
     */
    private static final String DF2 = "Moira-DF2AC:CF:23:00:00:02";
    private static final String DF3 = "Moira-DF3AC:CF:23:00:00:03";
    private Launcher app;

    @After
    public void close() {
        app.stop();
    }

    /** Starts the app and opens the Printer tab until both printers are listed. */
    private void openPrinterTab() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        app.tap("Printer");
        // With &&, DF3 is only waited for once DF2 has appeared, giving each up to 20 s; the
        // assert fails if either never shows.
        assertTrue(app.waitFor(DF2, 20) && app.waitFor(DF3, 20));
    }

    /** Taps a listed printer and waits for its idle report. */
    private void connect(String row) {
        app.tap(row);
        // An enabled Feed image, shown as "[Feed]", is taken as the sign the idle report arrived.
        // The row text is the assert message, so a failure names the printer.
        assertTrue(row, waitShows("[Feed]", 20));
        // The connected-printer line must then hold the same text as the tapped row.
        assertEquals(row, ((TextView) app.current().findViewById(R.id.tv_connect_printer)).getText().toString());
    }

    /** Idles until the screen has this line (an image as "[word]" is then enabled). */
    private boolean waitShows(String line, long seconds) {
        long end = System.currentTimeMillis() + seconds * 1000;
        // Checks before idling, so a line already present returns true at once. Otherwise it idles
        // 100 ms per round and returns false once the deadline has passed.
        while (!app.screen().contains(line)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            app.idle(100);
        }
        return true;
    }

    private boolean waitToast(String text, long seconds) {
        long end = System.currentTimeMillis() + seconds * 1000;
        // Only the latest toast counts, so the same text shown earlier and since replaced does not
        // match. Calling equals on text means a null latest toast just keeps the loop waiting.
        while (!text.equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            app.idle(100);
        }
        return true;
    }

    /** Taps a control, checks its question, confirms, and waits for the line its state shows. */
    private void control(String button, String question, String then) {
        app.tap(button);
        // The question is checked before Yes is tapped, so a control opening the wrong dialog
        // fails here.
        assertTrue(app.screen().contains("Do you want to " + question));
        app.tap("Yes");
        // The then value is the image line the control's new state shows, such as "[Stop feeding]"
        // after Feed. Up to 15 s is allowed for the printer to report it.
        assertTrue(then, waitShows(then, 15));
    }

    @Test
    public void searchListsBothPrintersWithTheirTypeIcons() throws Exception {
        openPrinterTab();
        ListView list = app.current().findViewById(R.id.lv_printer);
        Map<String, Integer> icons = new HashMap<>();
        // Only rows currently laid out are read. The map is keyed by name, so exactly two entries
        // means two distinct printers were listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            icons.put(((TextView) row.findViewById(R.id.tv_printer_name)).getText().toString(),
                    shadowOf(((ImageView) row.findViewById(R.id.iv_printer)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(2, icons.size());
        assertEquals(R.mipmap.print_icon_df2_default, (int) icons.get(DF2));
        assertEquals(R.mipmap.print_icon_df3_default, (int) icons.get(DF3));
    }

    @Test
    public void connectsSwitchesAndDisconnectsAfterAsking() throws Exception {
        openPrinterTab();
        connect(DF2);
        assertEquals("Connecting to printer succeeds", ShadowToast.getTextOfLatestToast());
        // DF3 must stay in the list while DF2 is connected.
        assertTrue(app.screen().contains(DF3));
        // DF2 is in the connection line, no longer in the list.
        assertEquals(1, Collections.frequency(app.screen(), DF2));

        connect(DF3);
        // DF2 was let go: the search lists it again.
        assertTrue(app.waitFor(DF2, 30));

        app.tap("Disconnect");
        assertTrue(app.screen().contains("Disconnect from this printer?"));
        // Cancel must leave the connection as it was, which the remaining [Feed] line shows; only
        // OK disconnects.
        app.tap("Cancel");
        assertTrue(app.screen().contains("[Feed]"));
        app.tap("Disconnect");
        app.tap("OK");
        assertTrue(waitShows("No printer connected", 10));
        assertFalse(app.screen().contains("[Feed]"));
    }

    @Test
    public void controlsAreConfirmedSentAndFollowTheReportedState() throws Exception {
        openPrinterTab();
        Printer printer = Printers.get("127.0.0.2");
        // Another phone sent a file to the printer and let go of it.
        try (Socket phone = new Socket("127.0.0.2", 8899)) {
            // In order, this writes int command 1, one reply-framed data frame, int command 0 and
            // the break-off frame. The loop then waits up to 5 s (50 × 100 ms) for the printer to
            // hold a file.
            OutputStream out = phone.getOutputStream();
            out.write(FrameUtil.CommandFrames.buildIntCommand(1));
            // One data frame, sequence 1, framed as a device frames its replies.
            out.write(DeviceSocket.reply(3, 0, 0, 0, 1, 'G', '2', '8'));
            out.write(FrameUtil.CommandFrames.buildIntCommand(0));
            out.write(FrameUtil.CommandFrames.cmdBreakOff);
            for (int i = 0; i < 50 && printer.getFile() == null; i++) {
                Thread.sleep(100);
            }
        }
        // The socket is closed by try-with-resources before this line, so the second phone no
        // longer holds DF2 when the tab connects.
        connect(DF2);

        control("Feed", "feed filament?", "[Stop feeding]");
        assertEquals("Feeding started", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen().contains("[Unload] (disabled)"));
        // getState is read from the printer itself, so each pair of checks ties the image the tab
        // shows to the state the printer holds.
        assertEquals(4, printer.getState());
        control("Stop feeding", "stop feeding filament?", "[Feed]");
        assertEquals(0, printer.getState());

        control("Unload", "unload filament?", "[Stop unloading]");
        assertEquals(5, printer.getState());
        control("Stop unloading", "stop unloading filament?", "[Unload]");
        assertEquals(0, printer.getState());

        // Print succeeds here because of the file sent at the start;
        // controlResultsFailureAndLostPrinter shows Print failing without one.
        control("Print", "print the model on the printer?", "[Pause]");
        assertEquals("Printing started", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen().contains("[Stop]"));
        assertFalse(app.screen().contains("[Feed]"));
        control("Pause", "pause printing?", "[Continue]");
        assertEquals(9, printer.getState());
        // While paused, the progress bar must be visible and below 100.
        ProgressBar progress = app.current().findViewById(R.id.progress_bar_print);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(progress.getProgress() < 100);
        control("Continue", "continue printing?", "[Pause]");
        assertEquals(1, printer.getState());
        control("Stop", "stop printing?", "[Feed]");
        assertEquals("Printing stopped", ShadowToast.getTextOfLatestToast());
        assertEquals(0, printer.getState());
    }

    @Test
    public void anErrorOrWarningShowsOnceWhileItLasts() throws Exception {
        openPrinterTab();
        connect(DF3);
        Printer printer = Printers.get("127.0.0.3");
        String door = "Check whether the door is closed";

        // The warning is set on the printer; the tab learns of it through the printer's reports,
        // hence the 10 s wait.
        printer.setWarning((byte) 2);
        assertTrue(waitShows(door, 10));
        // Three more seconds of reports must not stack a second dialog, so the door text must
        // appear exactly once.
        app.idle(3000);
        assertEquals(1, Collections.frequency(app.screen(), door));
        // After OK the warning is still set, yet the dialog must not come back within 3 s.
        app.tap("OK");
        app.idle(3000);
        assertFalse(app.screen().contains(door));

        // An error goes before the warning, and goes away with it.
        printer.setError((byte) 0x40, (byte) 0);
        assertTrue(waitShows("Limit switch error!", 10));
        // With both error and warning cleared, neither message may remain after 3 s, and the idle
        // [Feed] line is back.
        printer.setError((byte) 0, (byte) 0);
        printer.setWarning((byte) 0);
        app.idle(3000);
        assertFalse(app.screen().contains("Limit switch error!"));
        assertFalse(app.screen().contains(door));
        assertTrue(app.screen().contains("[Feed]"));
    }

    @Test
    public void aLostPrinterOrWifiReturnsTheTabToTheList() throws Exception {
        openPrinterTab();
        connect(DF2);
        // goAway makes DF2 unreachable. Within 30 s the tab must drop back to the list, which
        // still shows DF3.
        Printers.get("127.0.0.2").goAway();
        assertTrue(waitShows("No printer connected", 30));
        assertFalse(app.screen().contains("[Feed]"));
        assertTrue(app.screen().contains(DF3));

        connect(DF3);
        // setWifi(null) removes the phone's Wi-Fi; the tab must show the network message and drop
        // the connection as well.
        Launcher.setWifi(null);
        assertTrue(waitShows("Poor mobile network", 10));
        assertTrue(app.screen().contains("No printer connected"));
        assertFalse(app.screen().contains("[Feed]"));
    }

    @Test
    public void connectResultsBusyGoneAndLeftDownloading() throws Exception {
        openPrinterTab();
        // The raw socket connects first and reads the 12-byte connect status, so DF2 is already
        // held when the app taps it. setSoTimeout limits that read to 5 s.
        try (Socket phone = new Socket("127.0.0.2", 8899)) {
            // Another phone holds DF2 once its connect status has come.
            phone.setSoTimeout(5000);
            assertEquals(12, phone.getInputStream().readNBytes(12).length);
            app.tap(DF2);
            assertTrue(waitToast("Printer is busy", 10));
            assertTrue(waitShows("No printer connected", 5));
            // The loading dialog stays until the printer answers the break-off that follows.
            for (int i = 0; i < 100 && app.screen().contains("Loading…"); i++) {
                app.idle(100);
            }

            // DF3 is made unreachable before the tap, so the connect attempt itself fails and gets
            // its own toast.
            Printers.get("127.0.0.3").goAway();
            app.tap(DF3);
            assertTrue(waitToast("Fail to connect to printer", 20));
            assertTrue(app.screen().contains("No printer connected"));

            // The other phone started a download and was lost.
            phone.getOutputStream().write(FrameUtil.CommandFrames.buildIntCommand(3));
            // This waits up to 5 s for the printer state the download sets. Closing the socket
            // afterward leaves that download running on the printer.
            for (int i = 0; i < 50 && Printers.get("127.0.0.2").getState() != 2; i++) {
                Thread.sleep(100);
            }
        }
        // DF2 must be listed again once the other phone's socket is closed.
        assertTrue(waitShows(DF2, 20));
        // The tab ends the download it finds on connecting.
        connect(DF2);
        // State 0 is the value the stop controls leave in
        // controlsAreConfirmedSentAndFollowTheReportedState, so it shows the download was ended.
        assertEquals(0, Printers.get("127.0.0.2").getState());
        // The poller that saw the download was stopped: none waits in vain and restarts the socket.
        SocketClient socket = SocketClient.getInstance();
        app.idle(8000);
        assertSame(socket, SocketClient.getInstance());
    }

    @Test
    public void controlResultsFailureAndLostPrinter() throws Exception {
        openPrinterTab();
        connect(DF2);
        // No file on the printer: result 1.
        app.tap("Print");
        app.tap("Yes");
        // A refused command shows a dialog that must be dismissed with OK. The connection stays,
        // as the [Feed] line shows.
        assertTrue(waitShows("Fail to execute the operation currently", 10));
        app.tap("OK");
        assertTrue(app.screen().contains("[Feed]"));

        // The printer is lost as a command goes out: result -1.
        Printers.get("127.0.0.2").goAway();
        // The lost printer is found out when the command goes out. This case ends in the
        // network-error dialog, and the tab falls back to No printer connected.
        app.tap("Feed");
        app.tap("Yes");
        assertTrue(waitShows("Network error, Please try again later", 30));
        assertTrue(app.screen().contains("No printer connected"));
        assertFalse(app.screen().contains("[Feed]"));
    }
}
