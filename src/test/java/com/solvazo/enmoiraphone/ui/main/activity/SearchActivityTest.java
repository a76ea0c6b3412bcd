/*
 * Drives the app through Launcher to check keyword search opened from the main screen's "Model or
 * author" box. Each test starts a fresh app, taps 同意, searches, and checks which work titles are
 * on screen; close stops the app after every test.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.launcher.Launcher;

/** Searching the works by keyword (job 5); the first category holds Walking Robot, Robot Dog, Castle Tower... */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Launcher app;

    @Before
    public void open() throws Exception {
        app = Launcher.start();
        app.tap("同意");
    }

    @After
    public void close() {
        app.stop();
    }

    @Test
    public void aKeywordFindsWorksByAuthorAndClearShowsAllAgain() {
        app.tap("Model or author");
        assertEquals(SearchActivity.class, app.current().getClass());
        // The keyword matches an author rather than a title: Castle Tower appears, Robot Dog from
        // the same category does not, and the keyword itself stays on screen.
        app.type("et_search", "alice");
        app.enter("et_search");
        assertTrue(app.waitFor("Castle Tower", 5));
        assertNull(app.find("Robot Dog"));
        assertNotNull(app.find("alice"));

        // Clear brings back the unfiltered list with Robot Dog, and the box on the main screen
        // shows its hint again.
        app.tap("Clear");
        assertTrue(app.waitFor("Robot Dog", 5));
        assertNull(app.find("Castle Tower"));
        assertNotNull(app.find("Model or author"));
    }

    @Test
    public void anEmptyKeywordOnlyToastsAndTheClearIconEmptiesTheField() {
        app.tap("Model or author");
        app.type("et_search", "robot");
        app.tap("Clear");
        // After the clear icon, the screen dump lists the field with only its hint in parentheses,
        // so entering now submits an empty keyword, which must just toast and stay on
        // SearchActivity.
        assertTrue(app.screen().contains("{et_search: (Model or author)}"));
        app.enter("et_search");
        assertEquals("Enter a model name or author", ShadowToast.getTextOfLatestToast());
        assertEquals(SearchActivity.class, app.current().getClass());

        app.tap("Cancel");
        assertNotNull(app.find("Model or author"));
        assertNotNull(app.find("Robot Dog"));
    }
}
