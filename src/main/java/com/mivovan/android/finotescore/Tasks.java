/*
 * Routes work into AppState: initialize stores the Application, and both it and refresh set the
 * last session time 1000 ms before now. Each submit overload hands its task to AppState and then
 * retries device registration and reports session age. The exception is submitAsync(Runnable),
 * which only passes the task to submitRunnableOnSecondary.
 */
package com.mivovan.android.finotescore;

import android.app.Application;

import java.util.concurrent.Callable;

class Tasks {

    static void initialize(Application application)
            throws Exception {

        AppState inst = AppState.getInstance();
        inst.setApplication(application);
        inst.setLastSessionTime(System.currentTimeMillis() - 1000L);
    }

    static void refresh()
            throws Exception {

        AppState inst = AppState.getInstance();
        inst.setLastSessionTime(System.currentTimeMillis() - 1000L);
    }

    static void submit(Callable task) {

        AppState.getInstance().submitCallableSync(task);
        SdkInitializer.retryDeviceRegistration();

        AppState.getInstance().reportSessionAge();
    }

    static void submitAsync(Callable task) {

        AppState.getInstance().submitCallableSyncOnPrimary(task);
        SdkInitializer.retryDeviceRegistration();

        AppState.getInstance().reportSessionAge();
    }

    static void submit(Runnable task) {

        AppState.getInstance().submitRunnable(task);
        SdkInitializer.retryDeviceRegistration();

        AppState.getInstance().reportSessionAge();
    }

    static void submitAsync(Runnable task) {

        AppState.getInstance().submitRunnableOnSecondary(task);
    }
}
