/*
 * Collects screen-view and memory telemetry. The report methods queue background tasks through
 * Tasks.submitAsync. Each task adds a record to ScreenViewHistory with an id taken from AppState
 * and the memory figures current when the task runs. reportLifecycle also pairs onCreate with
 * onResume through AppState and reports slow screens. startMonitor schedules a Timer task that
 * samples memory, prunes screen views and event timestamps, and updates screen state. The static
 * fields hold the monitor's running flag and the state that checkMemory carries between samples to
 * spot a sudden rise in memory use.
 */
package com.mivovan.android.finotescore;

import android.content.ComponentCallbacks2;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class ActivityMonitor {

    /**
     * Shared by every startMonitor call; once stopMonitor cancels it, java.util.Timer accepts no
     * new tasks, so a later schedule call throws IllegalStateException into startMonitor's catch.
     */
    static Timer timer = new Timer();
    static boolean running = false;
    /**
     * warningPending, warnedMemory and warnTime hold a sample taken in the 60–65% band;
     * checkMemory reports a jump when a later sample reaches 75% within 40 s of it.
     */
    static boolean warningPending = false;
    static long lastUsedMemory = 0;
    static long warnedMemory = -1;
    static long warnTime = 0;
    /**
     * Percentage of the previous sample; a drop below it cancels a pending warning.
     */
    static double lastPercent = 0.00;


    static void reportScreen(String screenName, String activity, Long timestamp) {

        Runnable runnable = new Runnable() {
            public void run() {

                Map<String, Object> map = new HashMap<>();

                map.put("id", AppState.getInstance().takeScreenViewId());

                map.put("freeMemory", DeviceInfo.getFreeMemory());
                map.put("totalMemory", DeviceInfo.getTotalMemory());
                map.put("maxMemory", DeviceInfo.getMaxMemory());

                map.put("screenName", screenName);
                map.put("activity", activity);
                map.put("activityTime", timestamp);

                ScreenViewHistory.addScreenView(map);
            }
        };

        // The argument is an anonymous Runnable, so this resolves to the Runnable overload, which
        // only hands it to AppState.submitRunnableOnSecondary, without the registration retry or
        // session-age report.
        Tasks.submitAsync(runnable);
    }

    static void reportActivity(String screenName, String activity, Long timestamp) {

        Runnable runnable = new Runnable() {
            public void run() {

                Map<String, Object> map = new HashMap<>();

                map.put("id", AppState.getInstance().takeScreenViewId());

                map.put("freeMemory", DeviceInfo.getFreeMemory());
                map.put("totalMemory", DeviceInfo.getTotalMemory());
                map.put("maxMemory", DeviceInfo.getMaxMemory());

                map.put("screenName", screenName);
                map.put("activity", activity);
                map.put("activityTime", timestamp);

                ScreenViewHistory.addScreenView(map);
            }
        };

        Tasks.submitAsync(runnable);
    }

    /**
     * Pairs an "onCreate" with the next "onResume" for the same screen. onCreate stores the
     * screen name and its timestamp, and the matching onResume supplies the end time and reports.
     * Both timestamps are then cleared to -1 and the screen name to null. A second onCreate before
     * that point overwrites the first.
     */
    static void reportLifecycle(String screenName, String activity, Long timestamp) {


        Runnable runnable = new Runnable() {
            public void run() {

                Map<String, Object> map = new HashMap<>();

                map.put("id", AppState.getInstance().takeScreenViewId());

                map.put("freeMemory", DeviceInfo.getFreeMemory());
                map.put("totalMemory", DeviceInfo.getTotalMemory());
                map.put("maxMemory", DeviceInfo.getMaxMemory());

                map.put("screenName", screenName);
                map.put("activity", activity);
                map.put("activityTime", timestamp);

                // The record is stored for every callback, including a null activity, before the
                // pairing logic below decides anything.
                ScreenViewHistory.addScreenView(map);

                try {
                    if (activity == null)
                        return;

                    if (activity.equals("onCreate")) {

                        AppState.getInstance().setCreatedScreen(screenName);
                        AppState.getInstance().setScreenCreatedAt(timestamp);

                        Logger.logVerbose("oncreate _registered");

                        return;
                    }

                    if (!activity.equals("onResume"))
                        return;


                    if (AppState.getInstance().getCreatedScreen() == null)
                        return;

                    // An onResume for a different screen leaves the pending onCreate in place; a
                    // null screenName throws here and is logged by the outer catch.
                    if (!screenName.equals(AppState.getInstance().getCreatedScreen()))
                        return;

                    try {
                        AppState.getInstance().setScreenResumedAt(timestamp);

                        Logger.logVerbose("onresume _registered");

                        // Must run before the fields are cleared, since reportActivityTime reads
                        // the created screen and both timestamps.
                        reportActivityTime();

                        AppState.getInstance().setCreatedScreen(null);
                        AppState.getInstance().setScreenCreatedAt(-1L);
                        AppState.getInstance().setScreenResumedAt(-1L);

                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        };

        Tasks.submitAsync(runnable);
    }

    static void reportLowMemory(Object component) {
        EventReporter.reportLowMemory(component, System.currentTimeMillis());
    }

    /**
     * Only the running-low, running-critical and complete levels are reported. The background level
     * instead marks the app as backgrounded and sets the "APP" marker.
     */
    static void reportTrimMemory(Object component, int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {

            AppState.getInstance().setBackgrounded(true);

            Fn.setActivityMarker("APP", Messages.getBackgroundMessage());
        }

        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            EventReporter.reportTrimMemory(component, level, System.currentTimeMillis());
        }
    }

    /**
     * Runs only from the monitor's timer task. Example: max 256 MB, total 200 MB and free 40 MB
     * give used 160 MB and 62.5%.
     */
    private static void checkMemory(String className) {
        try {
            if (!AppState.getInstance().isMemoryObservationEnabled())
                return;

            long maxMemory = DeviceInfo.getMaxMemory();
            long freeMemory = DeviceInfo.getFreeMemory();
            long totalMemory = DeviceInfo.getTotalMemory();

            // A free figure above the total would make used memory negative, so the sample is
            // skipped and lastPercent keeps its old value.
            if (freeMemory > totalMemory)
                return;

            long usedMemory = totalMemory - freeMemory;
            lastUsedMemory = usedMemory;

            double percentage = usedMemory * 100.0 / maxMemory;

            // Fires at most once while EventRegistry's memory-usage flag stays set.
            if (percentage >= 80.00 && !EventRegistry.isMemoryUsageReported()) {
                Logger.logVerbose("[_outofmemory expected]");

                EventReporter.reportMemoryUsage(className, usedMemory, maxMemory, Long.valueOf(System.currentTimeMillis()));
                EventRegistry.setMemoryUsageReported(true);
            }


            if (!EventRegistry.isMemoryJumpReported()) {

                if (percentage >= 60 && percentage < 65 && !warningPending) {
                    warningPending = true;
                    warnedMemory = usedMemory;
                    warnTime = System.currentTimeMillis();
                }

                // Also cancels when use fell since the previous sample, so only an unbroken rise
                // from the band counts. Trace: 62% at t=0 arms the warning, 70% at t=5 s keeps it,
                // and 76% at t=10 s reports a jump from warnedMemory to the current use.
                if (percentage < 60 || percentage < lastPercent)
                    warningPending = false;

                if (warningPending && percentage >= 75) {
                    warningPending = false;

                    // Past 40 s the warning is dropped without a report; only a later sample back
                    // in the 60–65% band can arm it again.
                    if (System.currentTimeMillis() - warnTime <= 40000) {
                        EventRegistry.setMemoryJumpReported(true);
                        EventReporter.reportMemoryJump(className, warnedMemory, usedMemory, 40, Long.valueOf(System.currentTimeMillis()));
                    }
                }
            }

            lastPercent = percentage;

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    static void startMonitor() {
        try {
            // running turns true once the task is scheduled, so a second call schedules none.
            if (timer == null || !AppState.getInstance().isMemoryObservationEnabled() || running)
                return;

            // running is set again inside the task; updateScreenState sits outside the try, so it
            // is reached even when the memory check or pruning throws.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        running = true;

                        checkMemory("APP");

                        ScreenViewHistory.pruneScreenViews();
                        EventRegistry.pruneTimestamps();

                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    ScreenStateMonitor.getInstance().updateScreenState();
                }
            };

            // Fixed-delay scheduling: the first run comes after 1000 ms, and each later run about
            // 5000 ms after the previous one actually started.
            timer.schedule(timerTask, 1000, 5000);
            running = true;

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Stops only when observation has been switched off; startMonitor refuses to start in that
     * state too.
     */
    static void stopMonitorIfDisabled() {

        if (AppState.getInstance().isMemoryObservationEnabled())
            return;

        stopMonitor();
    }

    private static void stopMonitor() {
        try {
            if (timer == null)
                return;

            running = false;

            timer.cancel();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Called from reportLifecycle's onResume branch. Example: created at 1000 and resumed at 8500
     * give 7500 ms, at least 6000, so a slow screen is reported; resumed at 4000 gives 3000 and is
     * ignored. A resumed time of 0 or less skips the threshold and always reports.
     */
    private static void reportActivityTime() {
        try {
            if (AppState.getInstance().getCreatedScreen() == null)
                return;

            Logger.logVerbose("time _delay " + String.valueOf((AppState.getInstance().getScreenResumedAt() - AppState.getInstance().getScreenCreatedAt())));
            Logger.logVerbose("end time " + AppState.getInstance().getScreenResumedAt());
            Logger.logVerbose("start time " + AppState.getInstance().getScreenCreatedAt());

            if(AppState.getInstance().getScreenResumedAt() > 0
                    && AppState.getInstance().getScreenResumedAt() - AppState.getInstance().getScreenCreatedAt() < 6000) //ignore
                return;

            EventReporter.reportSlowScreen(AppState.getInstance().getCreatedScreen(), AppState.getInstance().getScreenResumedAt(), AppState.getInstance().getScreenCreatedAt());


        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
