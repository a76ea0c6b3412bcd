/*
 * Exercises the leveling screen in two ways. End to end, the launcher connects to a printer from
 * Printers through the Printer tab and taps Level. Directly, BalanceActivity is started with an
 * intent extra holding the value in tenths. The end-to-end tests check the value the printer
 * reports, the progress bar and printer state while leveling, the level written, and the network
 * message for a lost printer. The direct tests fix the 0.1 steps, the 0.0 to 5.0 bounds with the
 * buttons disabled at each end, and how typed text is filtered.
 */
package com.solvazo.enmoiraphone.ui.balance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.ui.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stub.launcher.Launcher;
import stub.printer.Printer;
import stub.printer.Printers;

/** Leveling from the Printer tab (job 13) and the input rules of its value. */
@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {
    private Launcher app;
    private ActivityController<BalanceActivity> screen;

    @After
    public void close() {
        // Either field can be null. The launcher tests never set screen, and the direct tests
        // never set app.
        if (app != null) {
            app.stop();
        }
        if (screen != null) {
            // Takes the directly built activity through the rest of its lifecycle before it is
            // dropped.
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /** Starts the app, connects to the printer and opens leveling from the Printer tab. */
    private void openLeveling(String row) throws Exception {
        app = Launcher.start();
        app.tap("同意");
        app.tap("Printer");
        // The printer's row appears only once it is found. waitFor reports whether the text showed
        // up within the given limit.
        assertTrue(app.waitFor(row, 20));
        app.tap(row);
        assertTrue(app.waitFor("Feed", 20));
        app.tap("Level");
        assertTrue(app.current() instanceof BalanceActivity);
    }

    /** The screen opened with this value in tenths; the one opened before is closed. */
    private BalanceActivity open(int tenths) {
        // Reuses the teardown so the previous screen is destroyed before the next one is built.
        close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class)
                .putExtra("PRINTER_STATE_TO_BALANCE", tenths);
        screen = Robolectric.buildActivity(BalanceActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void levelsThePrinterWithTheValueItReports() throws Exception {
        openLeveling("Moira-DF2");
        // The printer behind the row tapped above, read after the taps to see what leveling sent.
        Printer printer = Printers.get("127.0.0.2");
        BalanceActivity balance = (BalanceActivity) app.current();
        // The screen opens with the value the printer reports, 2.0, and Increase adds 0.1.
        assertEquals("2.0", balance.et_balance_val.getText().toString());
        app.tap("Increase");
        assertEquals("2.1", balance.et_balance_val.getText().toString());

        app.tap("Level");
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s of wall time for the progress bar to show.
        while (balance.pb_printer_balancing.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            app.idle(100);
        }
        assertEquals(View.VISIBLE, balance.pb_printer_balancing.getVisibility());
        // While the bar is visible the printer's state must read 3. Once "Standby..." appears the
        // bar is hidden.
        assertEquals(3, printer.getState());
        assertTrue(app.waitFor("Standby...", 15));
        assertEquals(View.GONE, balance.pb_printer_balancing.getVisibility());
        // The displayed 2.1 reaches the printer as 21, the value in tenths.
        assertEquals(21, printer.getLevel());

        app.tap("Cancel");
        assertTrue(app.current() instanceof MainActivity);
        // The Printer tab goes on following the printer.
        printer.setWarning((byte) 2);
        assertTrue(app.waitFor("Check whether the door is closed", 10));
    }

    @Test
    public void aLostPrinterShowsTheNetworkMessage() throws Exception {
        openLeveling("Moira-DF3");
        assertEquals("2.5", ((EditText) app.current().findViewById(R.id.et_balance_val)).getText().toString());
        // The printer goes away after the screen opened with its 2.5, so only the Level command
        // meets the lost connection.
        Printers.get("127.0.0.3").goAway();
        app.tap("Level");
        assertTrue(app.waitFor("Network error, Please try again later", 30));
        app.tap("OK");
        app.tap("Cancel");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void stepsByATenthWithTheButtonsOffAtTheEnds() {
        // Opened at 2 tenths, two decreases reach 0.0. There Decrease turns off and Increase stays
        // on.
        BalanceActivity balance = open(2);
        balance.autoRl_reduction.performClick();
        assertEquals("0.1", balance.et_balance_val.getText().toString());
        balance.autoRl_reduction.performClick();
        assertEquals("0.0", balance.et_balance_val.getText().toString());
        assertFalse(balance.autoRl_reduction.isEnabled());
        assertTrue(balance.autoRl_add.isEnabled());

        // From 49 tenths, one increase reaches 5.0, the top, which turns Increase off.
        balance = open(49);
        balance.autoRl_add.performClick();
        assertEquals("5.0", balance.et_balance_val.getText().toString());
        assertFalse(balance.autoRl_add.isEnabled());
        assertTrue(balance.autoRl_reduction.isEnabled());
    }

    @Test
    public void typedValueKeepsOneDecimalDropsALeadingZeroAndIsClamped() {
        BalanceActivity balance = open(20);
        EditText value = balance.et_balance_val;
        // Each pair is the text typed and the text the field keeps. A second decimal is cut (2.35
        // to 2.3), a bare point gets a leading zero, a leading zero before a digit is dropped (05
        // to 5), and 7.5 clamps to 5.
        String[][] typed = {{"2.35", "2.3"}, {".", "0."}, {"05", "5"}, {"7.5", "5"}};
        for (String[] pair : typed) {
            value.setText(pair[0]);
            assertEquals(pair[0], pair[1], value.getText().toString());
        }
        // After the clamped 5, Increase is off and Decrease is on.
        assertFalse(balance.autoRl_add.isEnabled());
        assertTrue(balance.autoRl_reduction.isEnabled());
        // Empty text disables both step buttons and tv_balance.
        value.setText("");
        assertFalse(balance.autoRl_add.isEnabled());
        assertFalse(balance.autoRl_reduction.isEnabled());
        assertFalse(balance.tv_balance.isEnabled());
    }
}
