/*
 * Forces every scroll started through either startScroll overload to last a fixed duration, 1000
 * ms unless the three-argument constructor sets another.
 */
package com.solvazo.gallery;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always uses a fixed scroll duration.
 */
public class ScrollerWithDuration extends Scroller {

    private int duration = 1000;

    public ScrollerWithDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ScrollerWithDuration(Context context, Interpolator interpolator, int duration) {

        this(context, interpolator);

        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration requested by the caller, such as ViewPager, is ignored.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
