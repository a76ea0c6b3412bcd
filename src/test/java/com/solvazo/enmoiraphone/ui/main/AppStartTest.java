/*
 * Starts the app through the launcher and checks tab switching. The Discover text is visible at
 * start alongside the consent dialog. After accepting the dialog, the Printer, Settings and
 * Discover tabs each show a line of their own content when tapped.
 */
package com.solvazo.enmoiraphone.ui.main;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Launcher app;

    @After
    public void close() {
        app.stop();
    }

    @Test
    public void startsToItsThreeTabsAndEachOpensOnTap() throws Exception {
        app = Launcher.start();
        assertTrue(app.screen().contains("Walking Robot"));
        // Accepting the consent dialog comes before any tab tap.
        app.tap("同意");
        app.tap("Printer");
        assertTrue(app.screen().contains("No printer connected"));
        app.tap("Settings");
        assertTrue(app.screen().contains("Clear cache"));
        app.tap("Discover");
        assertTrue(app.screen().contains("Walking Robot"));
    }
}
