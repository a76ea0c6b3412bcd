/*
 * Wraps a ViewPager inflated from R.layout.gallery_new with a dot indicator, timed auto scroll and
 * a delayed resume after touches. A Timer sends what 0 to the handler every interval to move one
 * page. A finger down stops it, and the release starts a 6000 ms resume timer that restarts it.
 * Page callbacks keep the selection inside positions 1 to count-2, feed scroll progress to the
 * indicator and track which edge a drag pulls toward, so a release on an end page sends what 1 to
 * jump across. setAdapter must run before any touch or page callback, since these read the adapter
 * field.
 */
package com.solvazo.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.zhy.autolayout.AutoFrameLayout;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom ViewPager with loop scroll and auto scroll capabilities
 */
public class GalleryViewPagerNew extends AutoFrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPagerAdapterNew adapter;
    /**
     * True while the periodic timer is scheduled. It decides whether stopAutoScroll cancels the
     * timers or postpones a pending resume.
     */
    private boolean autoPlaying;
    /**
     * Last selected page after onPageSelected has mapped it, read by the edge checks on release.
     */
    private int currentPosition;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Both flags are set by onPageScrolled, cleared when the pager starts settling, and read in
     * the ACTION_UP handler.
     */
    private boolean reachedEnd = false;
    private boolean reachedStart = false;
    /**
     * True only in SCROLL_STATE_DRAGGING, so lastOffset follows finger-driven offsets alone.
     */
    private boolean dragging = false;
    /**
     * Pixel offset from the previous dragged onPageScrolled frame, -1 before any drag.
     */
    private int lastOffset = -1;
    private ViewPagerIndicator indicator;
    /**
     * Used both as the first delay and as the period in ms. setDuration accepts only values of 500
     * or more.
     */
    private long interval = 4000L;
    private boolean loopEnabled = true;
    private Context context;
    /**
     * Assigned only true, in startAutoScrollWithDelay. Once auto scroll has been started,
     * reattaching and scheduleResume can restart it.
     */
    private boolean autoScrollAllowed;
    private Timer resumeTimer;
    private TimerTask resumeTask;


    public GalleryViewPagerNew(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public GalleryViewPagerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    private void initView() {

        LayoutInflater.from(context).inflate(R.layout.gallery_new, this);

        viewPager = findViewById(R.id.viewpager);

        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DensityUtil.dp2px(context, 15f));

        // Returning false lets the ViewPager still receive every event for its own dragging. This
        // listener runs before the pager handles ACTION_UP, so it reads the edge flags before
        // settling clears them.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // on release, schedule resuming the auto scroll and move on if dragged past an edge
                    case MotionEvent.ACTION_UP:
                        scheduleResume();
                        int lastPos = adapter.getCount() - 1;
                        // The release posts what 1 only when the current page is the last one with
                        // reachedEnd set or the first one with reachedStart set.
                        if (((currentPosition == lastPos) && reachedEnd) || ((currentPosition == 0) && reachedStart))
                            handler.sendEmptyMessage(1);
                        break;
                }
                return false;
            }
        });
        indicator = findViewById(R.id.indicate_points);
    }

    private void updateIndicator(int position, float positionOffset) {
        indicator.setPositionAndOffset(position, positionOffset);
    }

    private ViewPagerAdapterNew getRealAdapter() {
        return (ViewPagerAdapterNew) viewPager.getAdapter();
    }


    /**
     * Start auto scroll with the current interval.
     * This Method will try to continue the auto scroll loop whenever it is called, even after calling stop()
     */
    public void startAutoScroll() {

        startAutoScrollWithDelay(interval, interval, loopEnabled);
    }


    /**
     * Start auto scroll after a given delay. The updated interval will be used as the period.
     * Any pending resume is cancelled.
     */
    public void startAutoScrollWithDelay(long delay, long interval, boolean loopEnabled) {

        // A cancelled java.util.Timer or TimerTask cannot be scheduled again, so each start
        // cancels the old pair and builds new ones. Cancelling the resume pair stops a pending
        // resume from starting a second run.
        if (timer != null)
            timer.cancel();

        if (timerTask != null)
            timerTask.cancel();

        if (resumeTask != null)
            resumeTask.cancel();

        if (resumeTimer != null)
            resumeTimer.cancel();

        this.interval = interval;

        timer = new Timer();

        this.loopEnabled = loopEnabled;

        timerTask = new TimerTask() {

            @Override
            public void run() {
                // scroll on the main thread
                handler.sendEmptyMessage(0);
            }
        };

        // The first tick comes after delay ms and then every interval. With startAutoScroll at
        // 4000 ms, ticks come at 4 s, 8 s, 12 s and so on.
        timer.schedule(timerTask, delay, this.interval);

        autoPlaying = true;
        autoScrollAllowed = true;
    }

    /**
     * Steps one page on, but first moves an end page to its inner counterpart without animation.
     * With 5 pages, 4 goes to 1, 0 goes to 3, and 2 goes to 3 smoothly. It does nothing with one
     * page and throws if the pager has no adapter.
     */
    public void scrollToNextLooping(boolean smoothScroll) {
        if (getRealAdapter() == null) {
            throw new IllegalStateException("You did not set a slider adapter");
        }
        if (adapter.getCount() > 1) {
            if (viewPager.getCurrentItem() == adapter.getCount() - 1) {

                viewPager.setCurrentItem(1, false);
            } else if (viewPager.getCurrentItem() == 0) {

                viewPager.setCurrentItem(adapter.getCount() - 2, false);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, smoothScroll);
            }
        }
    }

    /**
     * Stop auto scroll
     */
    public void stopAutoScroll() {

        // When playing, it cancels the periodic pair and clears autoPlaying. When not playing but
        // a resume was scheduled earlier, scheduleResume replaces the pending resume with a fresh
        // 6000 ms one, so each new finger down pushes the restart back.
        if (autoPlaying) {
//          only cancel the timers while playing, they may not exist otherwise
            timer.cancel();
            timerTask.cancel();

            autoPlaying = false;
        } else if (resumeTimer != null && resumeTask != null)
            scheduleResume();
    }


    /**
     * Used by auto-scroll ticks. From the last page it jumps to page 1 without animation,
     * otherwise it moves one page forward smoothly. The first page gets no special case.
     */
    public void scrollToNextSimple(boolean smoothScroll) {
        if (getRealAdapter() == null) {
            throw new IllegalStateException("You did not set a slider adapter");
        }

        if (adapter.getCount() > 1) {
            if (viewPager.getCurrentItem() == adapter.getCount() - 1) {

                viewPager.setCurrentItem(1, false);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, smoothScroll);
            }
        }
    }


    /**
     * Does nothing unless looping is on, auto scroll has been started before and it is not playing
     * now. Cancelling the old pair first leaves at most one resume pending.
     */
    public void scheduleResume() {
        if (loopEnabled && autoScrollAllowed) {
            if (!autoPlaying) {
                if (resumeTask != null && resumeTimer != null) {
                    resumeTimer.cancel();
                    resumeTask.cancel();
                }
                resumeTimer = new Timer();
                resumeTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on resumeTimer's thread, so the restart is posted to the main thread,
                        // where the touches change the same fields.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startAutoScroll();
                            }
                        });
                    }
                };
                // The restart then waits a further interval before its first tick, so with 4000 ms
                // the next page comes 10 s after release.
                resumeTimer.schedule(resumeTask, 6000);
            }
        }
    }

    /**
     * A detached view ticks no more and keeps no timer thread; attached again, it scrolls again if
     * auto scroll was started.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null)
            timer.cancel();
        if (resumeTimer != null)
            resumeTimer.cancel();
        // Cancelling the Timers drops their tasks too. autoScrollAllowed stays set, and
        // onAttachedToWindow checks it.
        autoPlaying = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollAllowed)
            startAutoScroll();
    }

    public void onEdgeReleased() {

        scrollToNextLooping(true);
    }

    public void onAutoScrollTick() {
        scrollToNextSimple(true);
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the view, normally the main thread. Messages from the timer threads therefore run where
     * views may be changed. what 0 means a tick, and any other value means an edge release.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 0) {
                onAutoScrollTick();
            } else {
                onEdgeReleased();
            }
        }
    };

    /**
     * Sees ACTION_DOWN before the pager does and stops auto scroll. It always returns false, so
     * the children keep the whole gesture, and the pager's touch listener handles the release.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        } else dragging = false;

        // Settling means the pager has taken over from the finger, so edge flags from the drag are
        // discarded.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            reachedStart = false;
            reachedEnd = false;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //position = index of the first visible page
        //positionOffset = 0 - 1
        //positionOffsetPixels = 0 - width

        updateIndicator(position, positionOffset);

        // While dragging, the sign of the pixel change sets the flags. Falling offsets pull toward
        // the previous page and set reachedStart, rising offsets set reachedEnd, and an unchanged
        // offset clears both. For example, 120 px then 80 px sets reachedStart.
        if (dragging) {
            if (lastOffset > positionOffsetPixels) {
                reachedStart = true;
                reachedEnd = false;
            } else if (lastOffset < positionOffsetPixels) {
                reachedStart = false;
                reachedEnd = true;
            } else if (lastOffset == positionOffsetPixels) {
                reachedEnd = false;
                reachedStart = false;
            }
            lastOffset = positionOffsetPixels;
        }
        // Independently of dragging, resting at offset 0 on the last or first page marks that
        // page's outward edge.
        if (currentPosition == adapter.getCount() - 1 && lastOffset == 0) {
            reachedStart = false;
            reachedEnd = true;
        } else if (currentPosition == 0 && lastOffset == 0) {
            reachedStart = true;
            reachedEnd = false;
        }
    }


    @Override
    public void onPageSelected(int position) {
        //when the page is selected this launches
        if (adapter.getCount()>1){
            // Keeps the selection within 1 to count-2 by jumping without animation. With 5 pages,
            // selecting 0 moves to 3 and selecting 4 moves to 1. With one page nothing is
            // remapped.
            if (position < 1) { //We have changed a position too far back
                position = adapter.getCount() - 2;
                viewPager.setCurrentItem(position, false);
            } else if (position > (adapter.getCount() - 2)) { //We have scrolled too far ahead
                position = 1;
                viewPager.setCurrentItem(position, false);
            }
        }
        currentPosition = position;

    }

    public void setAdapter(ViewPagerAdapterNew adapter) {

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(this);

        this.adapter = adapter;
        // The indicator gets a count only when the adapter's notifyDataSetChanged runs. Setting
        // the adapter passes none.
        this.adapter.addCountListener(new ItemCountListener() {
            @Override
            public void onItemCountChanged(int count) {
                indicator.setItemCount(count);
            }
        });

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

        // % binds before -, so with count 5, current item 3 and position 1 the result is 1 - 3 + 3
        // = 1. Because the current item is always below count, the result equals position.
        int virtualPosition = position - viewPager.getCurrentItem() % getRealAdapter().getCount() + viewPager.getCurrentItem();

        viewPager.setCurrentItem(virtualPosition, smoothScroll);
    }

    public void setDuration(long interval) {

        // Values under 500 ms are ignored. A running auto scroll restarts, so the new period
        // applies at once, with the first tick one new interval later.
        if (interval >= 500L) {
            this.interval = interval;
            //restart with the new interval if playing
            if (autoScrollAllowed && autoPlaying)
                startAutoScroll();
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

        // Replaces ViewPager's private mScroller with ScrollerWithDuration, so each page animation
        // lasts duration ms. If the field lookup or assignment throws, the exception is dropped
        // and the existing scroller stays.
        try {

            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            ScrollerWithDuration scrollerWithDuration = new ScrollerWithDuration(viewPager.getContext(), interpolator, duration);

            scroller.set(viewPager, scrollerWithDuration);

        } catch (Exception e) {
        }
    }

    /**
     * Set left and right margin for the viewpager
     */
    public void setViewPagerMargin(int margin) {

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        // Only left and right take the margin. Top and bottom are reset to 0.
        marginLayoutParams.setMargins(margin, 0, margin, 0);
        viewPager.setLayoutParams(marginLayoutParams);
    }
}
