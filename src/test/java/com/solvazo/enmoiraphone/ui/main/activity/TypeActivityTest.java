/*
 * Checks the category picker opened from the main screen's Category control. A picked category
 * must filter the works and survive a restart, while Back or Close must leave the main screen and
 * its list unchanged. Each test launches the app through Launcher and taps 同意, and close stops it
 * afterward.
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

import stub.launcher.Launcher;

/** Filtering the works by category (job 6): Toys (the first), Home, Tools. */
@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {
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
    public void aPickedCategoryShowsItsWorksAndIsRememberedAfterARestart() {
        app.tap("Category");
        assertEquals(TypeActivity.class, app.current().getClass());
        // The three categories must all be listed at once before one is picked.
        assertTrue(app.screen().containsAll(java.util.Arrays.asList("Toys", "Home", "Tools")));
        app.tap("Home");
        assertTrue(app.waitFor("Desk Organizer", 5));
        assertNull(app.find("Walking Robot"));
        assertNotNull(app.find("Category"));

        // restart relaunches the app. Desk Organizer still showing without Walking Robot proves
        // the Home pick was stored, and the longer 10 s wait allows for the relaunch.
        app.restart();
        assertTrue(app.waitFor("Desk Organizer", 10));
        assertNull(app.find("Walking Robot"));
    }

    @Test
    public void backOrATapOutsideTheListClosesItWithNoChange() {
        app.tap("Category");
        app.back();
        assertEquals(MainActivity.class, app.current().getClass());
        assertNotNull(app.find("Category"));

        app.tap("Category");
        app.tap("Close");
        assertEquals(MainActivity.class, app.current().getClass());
        assertNotNull(app.find("Category"));
        // Walking Robot, from the first category, confirms that closing the list applied no
        // filter.
        assertNotNull(app.find("Walking Robot"));
    }
}
