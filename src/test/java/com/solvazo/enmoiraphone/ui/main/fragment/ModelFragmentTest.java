package com.solvazo.enmoiraphone.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solvazo.enmoiraphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.launcher.Launcher;
import stub.server.ApiServer;

/** The Discover tab (job 4) against the server's stand-in: Toys, the first category, holds 28 works. */
@RunWith(RobolectricTestRunner.class)
public class ModelFragmentTest {
    private Launcher app;

    @Before
    public void open() throws Exception {
        app = Launcher.start();
        app.tap("同意");
    }

    @After
    public void close() {
        ApiServer.setCategoriesServed(true);
        ApiServer.start();
        app.stop();
    }

    /** The works listed (not the header), once as many as expected or after 10 s. */
    private int works(int expected) {
        RecyclerView list = app.current().findViewById(R.id.rcv);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() - 1 != expected; i++) {
            app.idle(100);
        }
        return list.getAdapter().getItemCount() - 1;
    }

    private int bannerPage() {
        ViewPager pager = app.current().findViewById(R.id.galleryViewPager).findViewById(R.id.viewpager);
        return pager.getCurrentItem();
    }

    @Test
    public void loadsWorksUnderLoopingBannersPagesToTheLastPageAndRefreshes() {
        assertTrue(app.screen().contains("Walking Robot"));
        assertEquals(12, works(12));

        // Three banners are padded to five pages; the loop starts on the first real one and comes
        // back to it after the third.
        assertEquals(1, bannerPage());
        boolean third = false;
        for (int i = 0; i < 200 && !(third && bannerPage() == 1); i++) {
            third |= bannerPage() == 3;
            app.idle(100);
        }
        assertTrue(third);
        assertEquals(1, bannerPage());

        // 12, 12, then the last 4: a short page ends the paging.
        app.scrollToEnd();
        assertEquals(28, works(28));
        assertTrue(app.waitFor("Toy Block 24", 5));
        app.scrollToEnd();
        app.idle(1000);
        assertEquals(28, works(28));
        // Cells rebound in the other column as the list goes back up keep a margin on their inner side.
        RecyclerView list = app.current().findViewById(R.id.rcv);
        list.scrollBy(0, -600);
        app.idle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams cell = (ViewGroup.MarginLayoutParams) list.getChildAt(i).getLayoutParams();
            assertTrue(list.getChildAt(i).findViewById(R.id.iv_work_cover) == null || cell.leftMargin + cell.rightMargin > 0);
        }

        app.pull();
        assertEquals(12, works(12));
        assertTrue(app.waitFor("Walking Robot", 5));
    }

    @Test
    public void noCategoriesListsTheWorksOfAll() {
        ApiServer.setCategoriesServed(false);
        app.restart();
        assertEquals(12, works(12));
        // all 33, not the 28 of the first category
        app.scrollToEnd();
        assertEquals(33, works(33));
    }

    @Test
    public void aFailedLoadOfTheNextPageIsAskedAgainFromTheSamePlace() {
        ApiServer.stop();
        app.scrollToEnd();
        assertTrue(app.waitFor("Toy Block 8", 5));
        assertEquals("Network error, please try again later", ShadowToast.getTextOfLatestToast());

        // However often it failed, back a little and to the end again loads the pages not yet shown.
        ApiServer.start();
        RecyclerView list = app.current().findViewById(R.id.rcv);
        list.scrollBy(0, -300);
        app.scrollToEnd();
        assertEquals(28, works(28));
    }

    @Test
    public void placeholdersShowNoWorksOrTheFailureAndATapRetries() {
        app.tap("Model or author");
        app.type("et_search", "zzz");
        app.enter("et_search");
        assertTrue(app.waitFor("No models found", 5));
        assertFalse(app.screen().contains("Walking Robot"));

        // Banners and works are asked again; with the server down the placeholder tells so.
        ApiServer.stop();
        app.tap("No models found");
        assertTrue(app.waitFor("Network error, please try again later", 10));
        ApiServer.start();
        app.tap("Network error, please try again later");
        assertTrue(app.waitFor("No models found", 10));
        app.tap("Clear");
        assertTrue(app.waitFor("Walking Robot", 5));
        assertNull(app.find("No models found"));

        // Without the categories nothing else is asked: the whole page is the placeholder.
        ApiServer.stop();
        app.restart();
        assertTrue(app.waitFor("Network error, please try again later", 10));
        assertNull(app.find("Model or author"));
        ApiServer.start();
        app.tap("Nothing to show");
        assertTrue(app.waitFor("Walking Robot", 10));
    }
}
