package com.solvazo.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * One-shot countdown. It can be started and cancelled from any thread; its callbacks run on the
 * main thread, a tick each second while it runs, then the finish callback once.
 */
public class CountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millis;
    private long endTime;
    private TimerCallback callback;
    private TickCallback tickCallback;

    private final Runnable finish = this::onFinish;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left > 0 && tickCallback != null) {
                tickCallback.onTick(left);
                handler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public CountdownTimer(long millis) {
        this.millis = millis;
    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    public void setTickCallback(TickCallback tickCallback) {
        this.tickCallback = tickCallback;
    }

    /**
     * Starts the countdown again from its full time.
     */
    public void start() {
        cancel();
        endTime = SystemClock.elapsedRealtime() + millis;
        handler.postDelayed(finish, millis);
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(finish);
        handler.removeCallbacks(tick);
    }

    /**
     * Fires the finish callback now, on the calling thread.
     */
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public interface TimerCallback {
        void onFinish();
    }

    public interface TickCallback {
        void onTick(long millisUntilFinished);
    }
}
