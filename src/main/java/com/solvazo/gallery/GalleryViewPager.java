package com.solvazo.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.zhy.autolayout.AutoFrameLayout;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom viewpager with loop scroll and auto scroll capabilities
 */
public class GalleryViewPager extends AutoFrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Wrapping assumes the adapter's end pages mirror inner pages. Idle at page 0 jumps to
     * count-2, and idle at count-1 jumps to 1.
     */
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private boolean autoPlaying;
    /**
     * The last index reported by onPageSelected. It is read when scrolling goes idle to decide the
     * wrap jump.
     */
    private int currentPosition;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Milliseconds between auto scroll ticks. setDuration accepts only values of 500 or more.
     */
    private long interval = 4000L;
    private boolean scrollEnabled = true;
    private boolean loopEnabled = true;
    private Context context;

    public GalleryViewPager(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {

        // 包含一个viewpager
        LayoutInflater.from(context).inflate(R.layout.gallery, this);

        viewPager = findViewById(R.id.viewpager);

        // 限制viewpager加载缓存页面的数量
        viewPager.setOffscreenPageLimit(3);
        // The gap between pages is 15dp converted to pixels for the screen density.
        viewPager.setPageMargin(DensityUtil.dp2px(context, 15f));
    }

    private ViewPagerAdapter getRealAdapter() {
        return (ViewPagerAdapter) viewPager.getAdapter();
    }


    /**
     * Start auto scroll with the current interval.
     */
    public void startAutoScroll() {

        // The interval is used both as the first delay and as the period, so the first tick comes
        // one full interval after starting.
        startAutoScrollWithDelay(interval, interval, loopEnabled);
    }

    /**
     * Start auto scroll after a given delay. The updated interval will be used as the period.
     */
    public void startAutoScrollWithDelay(long delay, long interval, boolean loopEnabled) {

        // Any earlier schedule is cancelled first, so repeated starts never leave two timers
        // ticking.
        if (timer != null)
            timer.cancel();

        if (timerTask != null)
            timerTask.cancel();

        this.interval = interval;

        // A cancelled Timer cannot schedule again, so a new one is made on every start.
        timer = new Timer();

        this.loopEnabled = loopEnabled;

        // The task runs on the Timer's own thread. It only posts message 0, so the ViewPager is
        // moved on the handler's thread.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // scroll on the main thread
                handler.sendEmptyMessage(0);
            }
        };

        // Timer.schedule throws IllegalArgumentException if the delay is negative or the period is
        // not positive.
        timer.schedule(timerTask, delay, this.interval);

        autoPlaying = true;
    }

    /**
     * Moves one page forward. From the last index it jumps to page 1 without animation when looping
     * is enabled, e.g. with 5 pages 4 goes to 1, and stays otherwise. Does nothing with one page or fewer, and throws if no adapter is set.
     */
    public void scrollToNext(boolean smoothScroll) {

        if (getRealAdapter() == null) {
            throw new IllegalStateException("You did not set a slider adapter");
        }

        if (adapter.getCount() > 1) {

            if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                if (loopEnabled)
                    viewPager.setCurrentItem(1, false);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, smoothScroll);
            }
        }
    }

    /**
     * Stop auto scroll
     */
    public void stopAutoScroll() {

        // Only cancels the timers. autoPlaying stays true, so the next touch release restarts
        // scrolling.
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * A detached view ticks no more and keeps no timer thread; attached again, it scrolls again if
     * auto scroll was started.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlaying)
            startAutoScroll();
    }

    public void onAutoScrollTick() {

        scrollToNext(true);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg.what == 0) {
                onAutoScrollTick();
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // ACTION_DOWN pauses, and every later event restarts the timer. The first tick therefore
        // comes one interval after the last touch event. Returning false leaves all events to the
        // ViewPager.
        if (autoPlaying) {

            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    startAutoScroll();
            }
        }

        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        //if state == PAGE_IDLE and looping is enabled, loop should be performed.
        if (state == ViewPager.SCROLL_STATE_IDLE && loopEnabled) {

            //if currentPosition is at first item, move to (count-2) item
            if (currentPosition == 0) {
                viewPager.setCurrentItem(adapter.getCount() - 2, false);
            }
            //if currentPosition is at last item, move to 1 item
            else if (currentPosition == adapter.getCount() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    /**
     * Each call registers this view as one more page change listener.
     */
    public void setAdapter(ViewPagerAdapter adapter) {

        this.adapter = adapter;

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(this);
    }

    /**
     * If you want to manually set a current item, call stopAutoScroll method first and set the current item
     * then call startAutoScroll again
     */
    public void setCurrentPosition(int position) {

        setCurrentPosition(position, true);
    }

    /**
     * If you want to manually set a current item, call stopAutoScroll method first and set the current item
     * then call startAutoScroll again
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {

        if (getRealAdapter() == null) {
            throw new IllegalStateException("You did not set a slider adapter");
        }

        if (position >= getRealAdapter().getCount()) {
            throw new IllegalStateException("Item position is not exist");
        }

        // While the current item is below count, current % count equals current, so the result is
        // position itself. e.g. count 5, current 3, position 2: 2 - 3 + 3 = 2.
        int virtualPosition = position - viewPager.getCurrentItem() % getRealAdapter().getCount() + viewPager.getCurrentItem();

        viewPager.setCurrentItem(virtualPosition, smoothScroll);
    }

    public void setDuration(long interval) {

        // Shorter values are ignored. The new interval takes effect at the next startAutoScroll.
        if (interval >= 500L) {
            this.interval = interval;
        }
    }

    public void setOffscreenPageLimit(int limit) {

        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPageMargin(int marginPixels) {

        viewPager.setPageMargin(marginPixels);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Modify the default ViewPager's scroll duration through reflection
     */
    public void setSliderTransformDuration(int duration, Interpolator interpolator) {

        try {

            Class<?> viewpager = ViewPager.class;
            // This depends on ViewPager's private field mScroller. If the field is not found, the
            // error is logged and the default scroll duration stays.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            ScrollerWithDuration scrollerWithDuration = new ScrollerWithDuration(viewPager.getContext(), interpolator, duration);

            scroller.set(viewPager, scrollerWithDuration);

        } catch (Exception e) {
            Log.e(GalleryViewPager.class.getName(), e.getMessage());
        }
    }

    /**
     * Set left and right margin for the viewpager
     */
    public void setViewPagerMargin(int margin) {

        // The cast requires the pager's layout params to be MarginLayoutParams, otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        marginLayoutParams.setMargins(margin, 0, margin, 0);
        viewPager.setLayoutParams(marginLayoutParams);
    }
}
