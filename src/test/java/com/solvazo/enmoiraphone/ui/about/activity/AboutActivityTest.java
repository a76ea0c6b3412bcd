/*
 * Walks from the main screen through Settings to About, using the launcher driver. It checks that
 * About shows "V " followed by the version name the package manager reports for this app, and that
 * Back returns to MainActivity.
 */
package com.solvazo.enmoiraphone.ui.about.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvazo.enmoiraphone.ui.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.launcher.Launcher;

/** Job 17: About shows "V " and the app's version name. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private Launcher app;

    @After
    public void close() {
        // Stops the launched app after each test so the next launch starts fresh.
        app.stop();
    }

    @Test
    public void showsTheVersionName() throws Exception {
        app = Launcher.start();
        // Dismisses the consent dialog that is shown on start, before the tabs are reached.
        app.tap("同意");
        app.tap("Settings");
        app.tap("About");
        Application context = RuntimeEnvironment.getApplication();
        // Read from the package manager, so the expected text follows the built version rather
        // than a fixed string.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertTrue(app.current() instanceof AboutActivity);
        assertTrue(app.screen().contains("V " + version));
        app.tap("Back");
        assertTrue(app.current() instanceof MainActivity);
    }
}
