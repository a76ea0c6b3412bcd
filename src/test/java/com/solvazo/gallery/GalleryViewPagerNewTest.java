/*
 * Checks the auto-scroll of GalleryViewPagerNew on five pages whose ends mirror the middle three,
 * so looping from the last real page passes through a copy. startedGallery() sets the gallery up
 * at position 1 with 500 ms per page. settlesOn() advances the main looper in 25 ms steps, with
 * real sleeps, and draws the window each step until the pager and the indicator's dot reach the
 * expected page. Both tests stop auto-scroll when done.
 */
package com.solvazo.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewPagerNewTest {
    private Activity activity;
    private ViewPager pager;
    private ViewPagerIndicator indicator;

    /** Pages A, B, C with each end mirrored, as the README's caller gives them. */
    @Test
    public void scrollsByItselfLoopsPastTheLastPageAndItsIndicatorFollows() throws Exception {
        GalleryViewPagerNew gallery = startedGallery();
        try {
            settlesOn(1);
            // 8 + 24 * 5: five dots of radius 8, 8 apart
            assertEquals(128, indicator.getWidth());
            settlesOn(2);
            settlesOn(3);
            // From page 3 the scroll passes mirrored page 4 and must come to rest on page 1
            // without resting on the copy.
            settlesOn(1);
            settlesOn(2);
        } finally {
            gallery.stopAutoScroll();
        }
    }

    @Test
    public void stopsScrollingOnceTakenOffTheScreen() throws Exception {
        GalleryViewPagerNew gallery = startedGallery();
        settlesOn(2);
        // Replacing the content detaches the gallery; 80 steps of 25 ms, which is 2 s or four 500
        // ms periods, then pass with no change of page.
        activity.setContentView(new View(activity));
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals(2, pager.getCurrentItem());
        activity.setContentView(gallery);
        // Reattaching the gallery lets the scroll go on from page 2.
        settlesOn(3);
        gallery.stopAutoScroll();
    }

    private GalleryViewPagerNew startedGallery() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryViewPagerNew gallery = new GalleryViewPagerNew(activity);
        activity.setContentView(gallery);
        List<View> pages = new ArrayList<>();
        for (String name : new String[]{"C", "A", "B", "C", "A"}) {
            TextView page = new TextView(activity);
            page.setText(name);
            pages.add(page);
        }
        ViewPagerAdapterNew adapter = new ViewPagerAdapterNew(pages, null);
        gallery.setAdapter(adapter);
        // Position 1 is the first real page, A; position 0 is its mirrored copy of C.
        gallery.setCurrentPosition(1);
        adapter.notifyDataSetChanged();
        gallery.setDuration(500);
        gallery.startAutoScroll();
        pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) gallery.findViewById(R.id.indicate_points);
        return gallery;
    }

    /**
     * Lets time pass, drawing frames as the screen would, until the pager rests on page and the
     * indicator's selected dot sits on that page's dot; the mirrored end pages are never rested on.
     */
    private void settlesOn(int page) throws InterruptedException {
        // A 320 x 470 bitmap serves as the canvas, so drawing the decor view each step lays the
        // indicator out as a screen frame would.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            activity.getWindow().getDecorView().draw(new Canvas(screen));
            int item = pager.getCurrentItem();
            assertTrue("rested on mirrored page " + item, item >= 1 && item <= 3);
            // The selected dot is the indicator's first child, with its left edge at 8 + 24 *
            // page, for example 32 for page 1 and 80 for page 3.
            if (item == page && indicator.getChildAt(0).getLeft() == 8 + 24 * page) {
                return;
            }
        }
        throw new AssertionError("never settled on page " + page + ", at " + pager.getCurrentItem());
    }
}
