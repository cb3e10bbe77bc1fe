package com.mivovan.android.finotescore;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * Public entry point. Most methods catch and log their own exceptions instead of letting them
 * reach the calling app.
 */
public final class Fn {
    /**
     * Observation runs later on the main thread, so the caller returns at once. The varargs array
     * is captured by reference, so later changes to it are seen when the runnable runs.
     */
    public static void start(final Feature feature, final Object... args) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new ObserveHandler().observeEntry(feature, args);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void end(final Feature feature, final Object returnValue) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new ObserveHandler().observeReturn(feature, returnValue);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Passes Fn.class as the returned object, so observeReturn gets the same two-argument call as
     * end(feature, returnValue).
     */
    public static void end(final Feature feature) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new ObserveHandler().observeReturn(feature, Fn.class);
            }
        });
    }

    public static void setLeakThreshold(Integer threshold) {
    }

    /**
     * Both flags are ignored. This behaves exactly like init(application).
     */
    @Deprecated
    public static void init(Application application, boolean z, boolean z2) {
        init(application);
    }

    /**
     * With a null application, this only logs an error and returns. Nothing is installed.
     */
    public static void init(Application application) {
        if (application == null) {
            Logger.logError("Application object is NULL in init()");
            return;
        }
        // The marker, Tasks setup and crash handler all run on the calling thread, before the
        // background setup is submitted.
        try {
            setActivityMarker("APP", Messages.getAppStartedMessage());
            Tasks.initialize(application);
            CrashHandler.install();
            // These steps run in order on a Tasks worker. The first exception is logged, and every
            // step after it is skipped.
            Tasks.submitAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkInitializer.initialize();
                        AppState.getInstance().clearUniqueTypes();
                        EventRegistry.clearEvents();
                        ScreenViewHistory.pruneScreenViews();
                        ApiCallTracker.register();
                        ActivityMonitor.startMonitor();
                        SdkInitializer.registerDevice();
                        DomainRegistry.loadDomains();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            // Each connectivity change records a network marker. On regaining the network, this
            // either syncs pending tickets or retries device registration.
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.logVerbose("Network broadcast");
                    boolean isNetworkAvailable = AppEnvironment.isNetworkAvailable();
                    Logger.logVerbose("network available " + isNetworkAvailable);
                    if (isNetworkAvailable) {
                        Fn.setActivityMarker("APP", Messages.formatNetworkRestored(new Object[0]));
                    } else {
                        Fn.setActivityMarker("APP", Messages.formatNetworkUnavailable(new Object[0]));
                    }
                    // Nothing more is done while offline.
                    if (!isNetworkAvailable) {
                        return;
                    }
                    // If the device is already registered or registration is running, no second
                    // registration starts. Tickets sync only while EventRegistry is paused.
                    if (PreferenceStore.getInstance().isDeviceRegistered() || AppState.getInstance().isRegistrationInProgress()) {
                        Logger.logVerbose("ticket_pending check");
                        if (EventRegistry.getPaused()) {
                            Logger.logVerbose("ticket_pending pass");
                            Tasks.submit(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Logger.logVerbose("ticket_pending sync");
                                        new TicketSyncer().syncTickets();
                                    } catch (Exception e) {
                                        Logger.logException(e);
                                    }
                                }
                            });
                            return;
                        }
                        return;
                    }
                    // Reached only when online, not registered, and no registration is in
                    // progress.
                    Tasks.submitAsync(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SdkInitializer.registerDevice();
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    });
                }
            }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            // Registered last, so an exception earlier in this try skips the lifecycle callbacks.
            application.registerActivityLifecycleCallbacks(ActivityTrailRegistrar.activityCallbacks);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void preventCrashReporting() {
        CrashHandler.uninstall();
    }

    @Deprecated
    public static void catchUnCaughtExceptions() {
    }

    public static void whiteListCrashes(Class... classes) {
        try {
            AppState.getInstance().setTrackedClasses(classes);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void listenForIssue(IssueFoundListener issueFoundListener) {
        IssueListenerHolder.getInstance().setListener(issueFoundListener);
        Logger.logVerbose("Issue listener registered");
    }

    public static void enableFrameDetection() {
    }

    /**
     * Both call overloads return null without invoking when the id or target is null. This
     * overload invokes statically: the flag is true and there is no instance.
     */
    public static Object call(String id, Class cls, Object... args) {
        if (id == null || cls == null) {
            Logger.logError("Static method invocation failed");
            Logger.logWarning("id or class is NULL");
            Logger.logError("id : " + id);
            Logger.logError("class : " + cls);
            return null;
        } else {
            return MethodInvoker.invoke(true, cls, null, id, captureStack(), args);
        }
    }

    /**
     * The method is looked up on target's runtime class and invoked on target itself.
     */
    public static Object call(String id, Object target, Object... args) {
        if (id == null || target == null) {
            Logger.logError("static_invocation_fail");
            Logger.logWarning("id_or_object NULL");
            Logger.logError("id : " + id);
            Logger.logError("class : " + target);
            return null;
        }
        return MethodInvoker.invoke(false, target.getClass(), target, id, captureStack(), args);
    }

    public static void log() {
        Logger.getInstance().setVerboseEnabled(true);
        Logger.getInstance().setInfoEnabled(true);
        Logger.getInstance().setErrorEnabled(true);
        Logger.getInstance().setWarningEnabled(true);
    }

    /**
     * Turns stack capture off: captureStack then passes no frames to the issue reports.
     */
    public static void excludeStack() {
        AppState.getInstance().setStackCaptureEnabled(false);
    }

    /**
     * Memory observation is switched off before ActivityMonitor is asked to stop, so that check
     * sees the new setting.
     */
    public static void exMemObs() {
        AppState.getInstance().setMemoryObservationEnabled(false);
        ActivityMonitor.stopMonitorIfDisabled();
    }

    public static void dryRun() {
        AppState.getInstance().setDryRun(true);
        Logger.logWarning("dry_run active");
    }

    /**
     * A null source drops the report silently. Stack traces of all live threads are taken at the
     * moment of the call.
     */
    public static void reportException(Object source, Exception exception, byte severity) {
        if (source == null) {
            return;
        }
        ReflectiveInvoker.reportError(source, exception, Thread.getAllStackTraces(), severity);
    }

    /**
     * This overload sends the full text as the detail, and its first 128 characters as the title.
     */
    @Deprecated
    public static void reportIssue(Object source, String text, byte severity) {
        if (source == null || text == null) {
            return;
        }
        try {
            // The title is capped at 128 characters. For example, a 300-character text gives a
            // 128-character title, while all 300 characters go in the detail.
            ReflectiveInvoker.reportEntry(source, text.length() > 128 ? text.substring(0, 128) : text, text, severity, captureStack());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A null title drops the report. A null detail is sent as the four-character text "null".
     */
    public static void reportIssue(Object source, String title, String detail, byte severity) {
        if (source == null || title == null) {
            return;
        }
        try {
            if (detail == null) {
                detail = "null";
            }
            ReflectiveInvoker.reportEntry(source, title.length() > 128 ? title.substring(0, 128) : title, detail, severity, captureStack());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Same as the four-argument overload, with the severity fixed at MINOR.
     */
    public static void reportIssue(Object source, String title, String detail) {
        byte severity = Severity.MINOR;
        if (source == null || title == null) {
            return;
        }
        try {
            if (detail == null) {
                detail = "null";
            }
            String captureStack = captureStack();
            if (title.length() > 128) {
                title = title.substring(0, 128);
            }
            ReflectiveInvoker.reportEntry(source, title, detail, severity, captureStack);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Goes through the same SessionUpdater call as setCustomId.
     */
    public static void updateUserDataWithUniqueIdentifier(String customId) {
        SessionUpdater.runAsync(customId);
    }

    public static void setCustomId(String customId) {
        SessionUpdater.runAsync(customId);
    }

    /**
     * The tag becomes source's simple class name, and the text is capped at 512 characters.
     */
    public static void setActivityMarker(Object source, String text) {
        if (source == null) {
            return;
        }
        ActivityMonitor.reportScreen(Utils.getSimpleClassName(source), Utils.truncateText(text, 512), System.currentTimeMillis());
    }

    /**
     * The tag is capped at 20 characters and the text at 512. A null tag is dropped, but a null
     * text is passed on.
     */
    public static void setActivityMarker(String tag, String text) {
        if (tag == null) {
            return;
        }
        ActivityMonitor.reportScreen(Utils.truncateText(tag, 20), Utils.truncateText(text, 512), System.currentTimeMillis());
    }

    /**
     * A null location falls back to the url. The response size goes last, after the status code.
     */
    public static void onNetworkCallCompleted(String url, String location, String queryParams, String method, int statusCode, Long requestBodySize, Long responseSize, Long startTime, Long expectedExecutionTime, Long endTime) {
        new EventReporter().reportResponse(location == null ? url : location, url, queryParams, method, null, null, requestBodySize, startTime, expectedExecutionTime, endTime, null, statusCode, responseSize);
    }

    public static void watchRefLeaks(Object watchedObject) {
        try {
            LeakWatcher.getInstance().watch(watchedObject);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Stack frames are taken only while stack capture is on. Otherwise null is passed to
     * the utility.
     */
    private static String captureStack() {
        return Utils.stackTraceExcludingFn(DomainRegistry.isStackCaptureEnabled() ? Thread.currentThread().getStackTrace() : null);
    }

    static void refreshAndSchedulePing() {
        try {
            Tasks.refresh();
            SdkInitializer.schedulePing();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Raises a fixed test issue through the four-argument reportIssue, with severity MINOR.
     */
    public static void test() {
        reportIssue("Mivovan", "Test Issue (integration successful)", "A test issue was raised using Fn.test() function", Severity.MINOR);
    }
}
