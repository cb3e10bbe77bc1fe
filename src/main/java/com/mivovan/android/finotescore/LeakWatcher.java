/*
 * Lazily created singleton that connects LeakCanary's ObjectWatcher to a HeapDumpTrigger. Objects
 * passed to watch() get a retention check that the watcher's executor schedules on the main
 * looper. When the watcher reports a retained object, onObjectRetained passes it to the trigger.
 * The trigger was built with a handler on its own background thread and the default GC trigger. If
 * construction fails, the exception is logged and watcher or heapDumpTrigger stay null; later
 * calls then throw inside their try blocks and are only logged.
 */
package com.mivovan.android.finotescore;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import leakcanary.Clock;
import leakcanary.GcTrigger;
import leakcanary.ObjectWatcher;
import leakcanary.OnObjectRetainedListener;

class LeakWatcher implements OnObjectRetainedListener {
    private Handler handler;
    private ObjectWatcher watcher;
    private HeapDumpTrigger heapDumpTrigger;

    private LeakWatcher() {
        try {
            handler = new Handler(Looper.getMainLooper());
            watcher = new ObjectWatcher(
                    new Clock() {
                        @Override
                        public long uptimeMillis() {
                            return SystemClock.uptimeMillis();
                        }
                    },
                    new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            try {
                                // Each check the watcher hands to this executor runs on the main
                                // looper 5 seconds (5000 ms) after it is requested.
                                handler.postDelayed(command, TimeUnit.SECONDS.toMillis(5L));
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    },
                    new Function0<Boolean>() {
                        @Override
                        public Boolean invoke() {
                            // This third ObjectWatcher argument always yields true, so no watch
                            // request is turned off by it.
                            return true;
                        }
                    }
            );
            watcher.addOnObjectRetainedListener(this);
            // The HandlerThread must be started before getLooper() can return its looper; the
            // heap-dump trigger's handler works on this thread, not the main one.
            HandlerThread handlerThread = new HandlerThread("MIVOVAN_THREAD_LEAK");
            handlerThread.start();
            Handler backgroundHandler = new Handler(handlerThread.getLooper());
            // GcTrigger.Default.INSTANCE is LeakCanary's stock way of requesting a garbage
            // collection.
            heapDumpTrigger = new HeapDumpTrigger(backgroundHandler, watcher, GcTrigger.Default.INSTANCE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private static LeakWatcher instance;
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    static LeakWatcher getInstance() {
        if(instance == null) {
            instance = new LeakWatcher();
        }
        return instance;
    }

    void watch(Object component) {
        try {
            watcher.watch(component);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onObjectRetained() {
        try {
            Logger.logVerbose("Initial phase - object retained");
            // Only after this is the retained object handed on; the trigger decides what to do
            // next.
            heapDumpTrigger.onObjectRetained();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
