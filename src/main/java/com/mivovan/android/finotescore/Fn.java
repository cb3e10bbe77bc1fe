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
    public static void start(final Feature feature, final Object... objArr) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new ObserveHandler().observeEntry(feature, objArr);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void end(final Feature feature, final Object obj) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new ObserveHandler().observeReturn((Object) feature, obj);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Passes Fn.class as the returned object, so observeReturn gets the same two-argument call as
     * end(feature, obj).
     */
    public static void end(final Feature feature) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new ObserveHandler().observeReturn(feature, Fn.class);
            }
        });
    }

    public static void setLeakThreshold(Integer num) {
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

    public static void whiteListCrashes(Class... clsArr) {
        try {
            AppState.getInstance().setTrackedClasses(clsArr);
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
    public static Object call(String str, Class cls, Object... objArr) {
        if (str == null || cls == null) {
            Logger.logError("Static method invocation failed");
            Logger.logWarning("id or class is NULL");
            Logger.logError("id : " + str);
            Logger.logError("class : " + cls);
            return null;
        } else {
            return MethodInvoker.invoke(true, cls, null, str, captureStack(), objArr);
        }
    }

    /**
     * The method is looked up on obj's runtime class and invoked on obj itself.
     */
    public static Object call(String str, Object obj, Object... objArr) {
        if (str == null || obj == null) {
            Logger.logError("static_invocation_fail");
            Logger.logWarning("id_or_object NULL");
            Logger.logError("id : " + str);
            Logger.logError("class : " + obj);
            return null;
        }
        return MethodInvoker.invoke(false, obj.getClass(), obj, str, captureStack(), objArr);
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
     * A null obj drops the report silently. Stack traces of all live threads are taken at the
     * moment of the call.
     */
    public static void reportException(Object obj, Exception exc, byte b) {
        if (obj == null) {
            return;
        }
        ReflectiveInvoker.reportError(obj, exc, Thread.getAllStackTraces(), b);
    }

    /**
     * This overload sends the full text as the detail, and its first 128 characters as the title.
     */
    @Deprecated
    public static void reportIssue(Object obj, String str, byte b) {
        if (obj == null || str == null) {
            return;
        }
        try {
            // The title is capped at 128 characters. For example, a 300-character text gives a
            // 128-character title, while all 300 characters go in the detail.
            ReflectiveInvoker.reportEntry(obj, str.length() > 128 ? str.substring(0, 128) : str, str, b, captureStack());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A null title drops the report. A null detail is sent as the four-character text "null".
     */
    public static void reportIssue(Object obj, String str, String str2, byte b) {
        if (obj == null || str == null) {
            return;
        }
        try {
            if (str2 == null) {
                str2 = "null";
            }
            ReflectiveInvoker.reportEntry(obj, str.length() > 128 ? str.substring(0, 128) : str, str2, b, captureStack());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Same as the four-argument overload, with the byte argument fixed at 2.
     */
    public static void reportIssue(Object obj, String str, String str2) {
        byte b = 2;
        if (obj == null || str == null) {
            return;
        }
        try {
            if (str2 == null) {
                str2 = "null";
            }
            String captureStack = captureStack();
            if (str.length() > 128) {
                str = str.substring(0, 128);
            }
            ReflectiveInvoker.reportEntry(obj, str, str2, b, captureStack);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Goes through the same SessionUpdater call as setCustomId.
     */
    public static void updateUserDataWithUniqueIdentifier(String str) {
        SessionUpdater.runAsync(str);
    }

    public static void setCustomId(String str) {
        SessionUpdater.runAsync(str);
    }

    /**
     * The tag becomes obj's simple class name, and the text is capped at 512 characters.
     */
    public static void setActivityMarker(Object obj, String str) {
        if (obj == null) {
            return;
        }
        ActivityMonitor.reportScreen(Utils.getSimpleClassName(obj), Utils.truncateText(str, 512), Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * The tag is capped at 20 characters and the text at 512. A null tag is dropped, but a null
     * text is passed on.
     */
    public static void setActivityMarker(String str, String str2) {
        if (str == null) {
            return;
        }
        ActivityMonitor.reportScreen(Utils.truncateText(str, 20), Utils.truncateText(str2, 512), Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * The reporter's first argument is str2, or str when str2 is null. l2 goes last, after the
     * status code.
     */
    public static void onNetworkCallCompleted(String str, String str2, String str3, String str4, int i, Long l, Long l2, Long l3, Long l4, Long l5) {
        new EventReporter().reportResponse(str2 == null ? str : str2, str, str3, str4, null, null, l, l3, l4, l5, null, i, l2);
    }

    public static void watchRefLeaks(Object obj) {
        try {
            LeakWatcher.getInstance().watch(obj);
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
     * Raises a fixed test issue through the four-argument reportIssue, with byte 2.
     */
    public static void test() {
        reportIssue("Mivovan", "Test Issue (integration successful)", "A test issue was raised using Fn.test() function", (byte) 2);
    }
}
