/*
 * Checks the work details screen against the stub API server: the text, banner and models of a
 * work, a work with no models, and the error view shown when the server is down. Each test starts
 * the app and accepts the agreement. close() starts the server again before stopping the app, so a
 * test that stopped the server still leaves a running one for the next test.
 */
package com.solvazo.enmoiraphone.ui.work.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvazo.enmoiraphone.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.launcher.Launcher;
import stub.server.ApiServer;

/** A work's details (job 7): Walking Robot has three models, the first 40x30x60 mm. */
@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {
    private Launcher app;

    @Before
    public void open() throws Exception {
        app = Launcher.start();
        app.tap("同意");
    }

    @After
    public void close() {
        ApiServer.start();
        app.stop();
    }

    private boolean printEnabled() {
        return ((Button) app.current().findViewById(R.id.bt_to_print)).isEnabled();
    }

    @Test
    public void showsTheWorkAndTappingTheSelectedModelDeselectsItAndDisablesPrint() {
        app.tap("Open");
        assertTrue(app.waitFor("Uploaded: 2018-03-12", 5));
        List<String> screen = app.screen();
        assertTrue(screen.containsAll(Arrays.asList("Walking Robot", "Toys", "Alice Moore", "128",
                "　　A robot with jointed legs, printed in three parts.", "40x30x60mm", "20x20x25mm", "180x120x90mm")));
        ViewGroup banner = app.current().findViewById(R.id.id_banner);
        // The banner's first child is its ViewPager, and the adapter holds one page per model:
        // three here.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertTrue(printEnabled());

        // The first model starts selected; tapping it again leaves no model selected and disables
        // Print, and tapping another model enables Print again.
        app.tap("40x30x60mm");
        assertFalse(printEnabled());
        assertTrue(app.screen().contains("Print (disabled)"));
        app.tap("20x20x25mm");
        assertTrue(printEnabled());
    }

    @Test
    public void aWorkWithoutModelsShowsThePlaceholderAndCannotPrint() {
        app.tap("Model or author");
        app.type("et_search", "spinning");
        app.enter("et_search");
        assertTrue(app.waitFor("Spinning Top", 5));
        app.tap("Open");
        assertTrue(app.waitFor("Chloe Diaz", 5));
        assertTrue(app.screen().contains("Nothing to show"));
        assertFalse(printEnabled());
    }

    @Test
    public void theErrorViewShowsTheFailureAndATapRetries() {
        ApiServer.stop();
        app.tap("Open");
        assertTrue(app.waitFor("Network error, please try again later", 10));
        assertEquals(WorkActivity.class, app.current().getClass());

        ApiServer.start();
        // The error view reuses the placeholder text, and a tap on it reloads the work; once it
        // has loaded, the placeholder is gone.
        app.tap("Nothing to show");
        assertTrue(app.waitFor("Walking Robot", 10));
        assertTrue(app.find("Nothing to show") == null);
    }
}
