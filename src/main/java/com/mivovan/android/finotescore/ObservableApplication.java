/*
 * Application base that forwards low-memory and trim-memory signals to ActivityTrail. Every other
 * override only calls super, so component, lifecycle and assist-data callback registration behaves
 * exactly as in Application.
 */
package com.mivovan.android.finotescore;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public class ObservableApplication extends Application {

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ActivityTrail.onLowMemory(this);
    }

    /**
     * Nothing is recorded here, so creation of the application itself does not appear in the
     * trail.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level from the system is passed on unchanged, after super has handled it.
        super.onTrimMemory(level);
        ActivityTrail.onTrimMemory(this, level);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
    }

    /**
     * This only delegates; the registrar's activityCallbacks are not registered by this class.
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.registerOnProvideAssistDataListener(callback);
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.unregisterOnProvideAssistDataListener(callback);
    }
}
