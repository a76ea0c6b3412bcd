/*
 * Process-wide registry of live activities. BaseActivity adds each one in onCreate and removes it
 * in onDestroy, both on the main thread, so the plain ArrayList is touched from that thread.
 */
package com.solvazo.common.baseapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
