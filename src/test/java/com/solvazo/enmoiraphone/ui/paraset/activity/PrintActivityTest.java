/*
 * Checks the density screen in its two modes. Opened from Settings, it saves a density and an
 * optional remember flag. Opened from a work's Print, it passes the chosen density to DataActivity
 * as WORK_TO_DATA_FILL_DENSITY. saveFromSettings and printFirstWork carry the navigation: the
 * first test shows a remembered choice skipping the screen, and the second shows an unremembered
 * one preselected on it.
 */
package com.solvazo.enmoiraphone.ui.paraset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvazo.enmoiraphone.ui.main.activity.MainActivity;
import com.solvazo.enmoiraphone.ui.work.activity.DataActivity;
import com.solvazo.enmoiraphone.ui.work.activity.WorkActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.launcher.Launcher;

/** Job 9 and PrintActivity's two modes: saving from Settings, and choosing for a print from a work. */
@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {
    /**
     * This hint appears in print mode only. saveFromSettings asserts its absence and the
     * print-mode test its presence, both by searching the joined screen text.
     */
    private static final String PROMPT = "When remembered, this screen is skipped";
    private Launcher app;

    @After
    public void close() {
        app.stop();
    }

    /** Settings, Print settings: choose a density with the box ticked and save. */
    private void saveFromSettings(String density, boolean remember) {
        app.tap("Settings");
        app.tap("Print settings");
        // The dump is taken before any tap, so the checks below describe the screen as first
        // opened.
        List<String> screen = app.screen();
        assertTrue(app.current() instanceof PrintActivity);
        assertTrue(screen.contains("Print settings"));
        assertFalse(screen.toString().contains(PROMPT));
        app.tap(density);
        if (remember) {
            app.tap("Remember and skip this screen");
        }
        app.tap("OK");
        assertTrue(app.current() instanceof MainActivity);
    }

    /** Connects to DF2, opens the first work and taps Print once the printer has reported idle. */
    private void printFirstWork() {
        app.tap("Printer");
        assertTrue(app.waitFor("Moira-DF2", 20));
        app.tap("Moira-DF2");
        assertTrue(app.waitFor("Disconnect", 20));
        app.tap("Discover");
        app.tap("Open");
        assertTrue(app.waitFor("Walking Robot", 20));
        // Print does nothing until the printer's first status has been stored.
        for (int i = 0; i < 20 && app.current() instanceof WorkActivity; i++) {
            // Print is retried every 500 ms up to 20 times, about 10 s. The loop stops once the
            // work screen is left, whether for PrintActivity or straight for DataActivity.
            app.tap("Print");
            app.idle(500);
        }
    }

    @Test
    public void savedAndRememberedDensityIsKeptAndSkipsTheScreenOnTheNextPrint() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        saveFromSettings("Medium", true);
        // Reopened from Settings, the screen must show the saved state: Medium ticked, Low not,
        // and the remember box ticked.
        app.tap("Print settings");
        List<String> screen = app.screen();
        assertTrue(screen.contains("[ ] Low"));
        assertTrue(screen.contains("[x] Medium"));
        assertTrue(screen.contains("[x] Remember and skip this screen"));
        app.tap("Back");
        assertTrue(app.current() instanceof MainActivity);

        printFirstWork();
        assertTrue(app.current() instanceof DataActivity);
        // Medium arrives as 20 here and Low as 10 in the next test. The default of -1 makes a
        // missing extra fail the check.
        assertEquals(20, app.current().getIntent().getIntExtra("WORK_TO_DATA_FILL_DENSITY", -1));
    }

    @Test
    public void printModeStartsFromTheSavedDensityAndReturnsTheChosenOne() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        saveFromSettings("Medium", false);

        printFirstWork();
        List<String> screen = app.screen();
        assertTrue(app.current() instanceof PrintActivity);
        assertTrue(screen.contains("Print parameters"));
        // Print mode shows the other title and the skip hint, and starts from the density saved
        // without remembering.
        assertTrue(screen.toString().contains(PROMPT));
        assertTrue(screen.contains("[x] Medium"));
        app.tap("Low");
        app.tap("OK");
        assertTrue(app.current() instanceof DataActivity);
        assertEquals(10, app.current().getIntent().getIntExtra("WORK_TO_DATA_FILL_DENSITY", -1));
    }
}
