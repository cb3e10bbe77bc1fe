/*
 * Holds two static listener objects that feed lifecycle events into ActivityTrail.
 * activityCallbacks forwards each activity lifecycle step to the matching ActivityTrail method.
 * When an activity is created, it also attaches fragmentCallbacks to that activity's support
 * fragment manager, so fragment events are reported only for activities built on FragmentActivity.
 * Each fragment event is recorded as the fragment's simple class name plus a fixed event label.
 * Destroyed activities, fragments and fragment views are handed to LeakWatcher, and any exception
 * from that step is logged instead of being thrown into the host app's lifecycle.
 */
package com.mivovan.android.finotescore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

class ActivityTrailRegistrar {

    /**
     * One shared static instance; it keeps no per-activity state, so the same object serves every
     * activity it is registered for.
     */
    static Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The trail entry is written before the fragment hook, so it is kept even if the
            // registration below throws.
            ActivityTrail.onCreate(activity);
            try {
                // AppCompatActivity extends FragmentActivity, so both branches end in the same
                // registration; a plain android.app.Activity gets no fragment callbacks.
                if (AppCompatActivity.class.isAssignableFrom(activity.getClass())) {
                    FragmentManager manager = ((AppCompatActivity) activity).getSupportFragmentManager();
                    if (manager == null) {
                        return;
                    }
                    // Passing true makes the registration recursive, so child fragments nested
                    // inside this manager's fragments are reported as well.
                    manager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
                } else if (FragmentActivity.class.isAssignableFrom(activity.getClass())) {
                    FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                    if (manager == null) {
                        return;
                    }
                    manager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
                }
            } catch (Exception e) {
                // A failure while hooking fragments is only logged, so activity creation in the
                // host app goes on.
                Logger.logException(e);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityTrail.onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityTrail.onResume(activity);
            // The foreground marker is set only when AppState reports the app as backgrounded;
            // this method does not reset that state itself.
            if (!AppState.getInstance().isBackgrounded()){
                return;
            }
            Fn.setActivityMarker("APP", Messages.getForegroundMessage());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityTrail.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityTrail.onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            ActivityTrail.onActivitySaveInstanceState(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // ActivityTrail is updated outside the try, so a failure in logging or LeakWatcher
            // cannot drop the destroy event.
            ActivityTrail.onDestroy(activity);
            try{
                Logger.logVerbose("activity destroyed " + activity.getClass().getName());
                LeakWatcher.getInstance().watch(activity);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    /**
     * Shared by every FragmentManager registered in onActivityCreated; each override calls super
     * first and then records exactly one event.
     */
    static FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentPreAttached(fm, f, context);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onPreAttach");
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onAttach");
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onCreate");
        }

        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onActivityCreated");
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            // The view-created callback is recorded under the label onCreateView.
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onCreateView");
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            super.onFragmentStarted(fm, f);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onStart");
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onResume");
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            super.onFragmentPaused(fm, f);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onPause");
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f) {
            super.onFragmentStopped(fm, f);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onStop");
        }

        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onSaveInstanceState");
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onViewDestroyed");
            try{
                // A null view skips the leak watch, but the onViewDestroyed event has already been
                // recorded above.
                View view = f.getView();
                if (view == null) {
                    return;
                }
                Logger.logVerbose("fragment view destroyed " + view.getClass().getName());
                LeakWatcher.getInstance().watch(view);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onDestroy");
            try{
                Logger.logVerbose("fragment view destroyed " + f.getClass().getName());
                // The fragment itself is watched here, separately from its view, which
                // onFragmentViewDestroyed watches.
                LeakWatcher.getInstance().watch(f);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            ActivityTrail.recordFragmentEvent(f.getClass().getSimpleName(), "onDetach");
        }
    };
}
