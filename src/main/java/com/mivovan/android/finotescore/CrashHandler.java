/*
 * Installs a default uncaught-exception handler that reports the root cause of a crash and then
 * passes the crash on to the handler that was the default before it. install saves that earlier
 * handler in previousHandler, and both uninstall and delegateUncaughtException depend on that
 * saved field. On a crash the handler checks the tracked-class filter and submits an asynchronous
 * report that includes every thread's stack trace. It then waits four seconds and delegates.
 */
package com.mivovan.android.finotescore;

import java.util.Map;
import java.util.concurrent.Callable;

class CrashHandler {

    static Thread.UncaughtExceptionHandler previousHandler;

    static Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {

            final Throwable rootCause = ThrowableUtils.getRootCause(throwable);

            try {

                // A null throwable is never reported and goes straight to the previous handler.
                if (throwable == null) {
                    Logger.logVerbose("paramThrowable _null");
                    delegateUncaughtException(thread, throwable);
                    return;
                }

                Class[] trackedClasses = AppState.getInstance().getTrackedClasses();
                // With no tracked classes every crash is reported; otherwise
                // only an exact class match, not a subclass, is reported and the rest go straight
                // to the previous handler.
                boolean shouldReport = true;

                if(trackedClasses != null && trackedClasses.length > 0) {
                    shouldReport = false;

                    for (Class clazz : trackedClasses) {

                        if (clazz == rootCause.getClass()) {
                            shouldReport = true;
                        }
                    }
                }

                if(!shouldReport) {
                    Logger.logVerbose("Crash ! _whitelisted");
                    delegateUncaughtException(thread, throwable);
                    return;
                }
            }
            catch (Exception e) {
                Logger.logException(e);
            }

            // The report runs as a separate task, so the current thread continues at once into the
            // wait below.
            Tasks.submitAsync(new Callable() {
                @Override
                public Object call() throws Exception {

                    // The snapshot is taken when the task runs, not when the crash was caught.
                    Map stackTraces = Thread.getAllStackTraces();

                    EventReporter.reportGenericException(
                            rootCause.getStackTrace(),
                            Utils.buildTypeReason(rootCause.getClass().getSimpleName(), rootCause.getMessage()),
                            System.currentTimeMillis(), stackTraces
                    );

                    return null;
                }
            });

            try {
                // The sleep gives the asynchronous report up to four seconds before control passes
                // on. An interrupt only ends the wait early, and delegation still follows.
                Thread.sleep(4000);
            } catch (InterruptedException e) {}

            delegateUncaughtException(thread, throwable);
        }
    };

    static void install() {
        // The earlier handler must be read before it is replaced. Calling install a second time
        // would store crashHandler as its own previousHandler.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    static void uninstall() {
        try {
            // With no saved handler, uninstall leaves crashHandler installed.
            if(previousHandler == null) {return;}
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        catch (Exception e) {Logger.logException(e);}
    }

    static void delegateUncaughtException(Thread thread, Throwable throwable) {
        // Without a previous handler, the crash ends here once the report has been submitted.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
