package com.elvovex.lockscreen;

import android.app.Application;

/**
 * Tracks whether the lock screen is in front, so a screen off does not stack a second one.
 */
public class MyApplication extends Application {
    /**
     * Static, so one value per process. Pausing and finishing both clear it.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityFinished() {
        activityVisible = false;
    }
}
