/*
 * Goes from Settings to Help through the launcher, then opens each help page by its title. For
 * each page it checks the page class, the title shown and one line of its text, returns with Back,
 * and at the end leaves Help for MainActivity.
 */
package com.solvazo.enmoiraphone.ui.help.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solvazo.enmoiraphone.ui.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.launcher.Launcher;

/** Job 16: Help opens its menu and each of its three pages, each closing with its back icon. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private Launcher app;

    @After
    public void close() {
        app.stop();
    }

    /**
     * Starts and ends on HelpActivity, so the calls can follow one another in any order. The title
     * is both what is tapped in the menu and what the page must show.
     */
    private void openAndClose(String title, Class<? extends Activity> page, String text) {
        app.tap(title);
        assertTrue(page.isInstance(app.current()));
        assertTrue(app.screen().contains(title));
        assertTrue(app.find(text) != null);
        app.tap("Back");
        assertTrue(app.current() instanceof HelpActivity);
    }

    @Test
    public void opensEachPageFromTheMenuAndBack() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        app.tap("Settings");
        app.tap("Help");
        assertTrue(app.current() instanceof HelpActivity);
        openAndClose("Using the printer for the first time", FirstUseActivity.class, "Place the printer on a flat");
        openAndClose("Connecting a printer", ConnectActivity.class, "Join your phone to the Wi-Fi");
        openAndClose("Operating a printer", ControlActivity.class, "the Printer tab shows the printer's state");
        // This final Back leaves Help itself.
        app.tap("Back");
        assertTrue(app.current() instanceof MainActivity);
    }
}
