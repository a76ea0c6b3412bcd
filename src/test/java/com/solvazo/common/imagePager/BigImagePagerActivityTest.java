/*
 * Checks the image pager screen under Robolectric. It starts the pager with three image URLs and
 * start position 1, then reads the pager and its row of indicator dots. It checks that the pager
 * opens on the given index, that there is one dot per URL with only the current one selected, that
 * a page's image arrives from the API server, and that the selected dot follows page changes in
 * both directions.
 */
package com.solvazo.common.imagePager;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvazo.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigImagePagerActivityTest {

    @Test
    public void showsTheImagesFromTheIntentAndItsIndicatorsFollowTheSwipe() throws Exception {
        // Started before the activity so the page images have somewhere to load from.
        ApiServer.start();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                "http://api.example:80/service/image/a.png",
                "http://api.example:80/service/image/b.png",
                "http://api.example:80/service/image/c.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImagePagerActivity.class)
                .putStringArrayListExtra("imgurls", urls).putExtra("position", 1);
        BigImagePagerActivity activity = Robolectric.buildActivity(BigImagePagerActivity.class, intent)
                .setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.guideGroup);

        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertSelected(dots, 1);
        // getChildAt(0) is whichever page view the pager attached first, not necessarily item 0.
        ImageView page = (ImageView) pager.getChildAt(0);
        // The image arrives asynchronously. Each round sleeps in real time and advances the paused
        // main looper by the same 25 ms, for up to 200 rounds, about 5 s.
        for (int i = 0; i < 200 && page.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertNotNull(page.getDrawable());

        // Moving from 1 to 2 and then to 0 without touch covers both directions of page change.
        pager.setCurrentItem(2);
        assertSelected(dots, 2);
        pager.setCurrentItem(0);
        assertSelected(dots, 0);
    }

    /**
     * Passes only when the dot at index selected is selected and every other dot is not. A
     * selected index outside the range fails on any selected dot.
     */
    private static void assertSelected(LinearLayout dots, int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == selected, dots.getChildAt(i).isSelected());
        }
    }
}
