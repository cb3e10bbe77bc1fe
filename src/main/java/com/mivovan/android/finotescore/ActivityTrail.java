package com.mivovan.android.finotescore;

import android.app.Activity;

/**
 * Static hooks that forward activity lifecycle steps to ActivityMonitor, each tagged with the
 * activity's simple class name and the wall-clock time of the call.
 */
public final class ActivityTrail {
    static void recordFragmentEvent(String fragmentName, String step) {
        ActivityMonitor.reportActivity(fragmentName, step, System.currentTimeMillis());
    }

    /**
     * Uses its own step label, so this creation path stays distinct from plain onCreate in the
     * trail.
     */
    public static void onCreateWithPersistence(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onCreate(PersistableBundle)", System.currentTimeMillis());
    }

    public static void onActivitySaveInstanceState(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onActivitySaveInstanceState", System.currentTimeMillis());
    }

    public static void onCreate(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onCreate", System.currentTimeMillis());
    }

    public static void onStart(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onStart", System.currentTimeMillis());
    }

    public static void onResume(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onResume", System.currentTimeMillis());
    }

    public static void onPause(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onPause", System.currentTimeMillis());
    }

    public static void onStop(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onStop", System.currentTimeMillis());
    }

    public static void onDestroy(Activity activity) {
        ActivityMonitor.reportLifecycle(activity.getClass().getSimpleName(), "onDestroy", System.currentTimeMillis());
    }

    /**
     * Memory callbacks pass the receiving object itself, with no class name or timestamp.
     */
    public static void onLowMemory(Object component) {
        ActivityMonitor.reportLowMemory(component);
    }

    public static void onTrimMemory(Object component, int level) {
        ActivityMonitor.reportTrimMemory(component, level);
    }
}
