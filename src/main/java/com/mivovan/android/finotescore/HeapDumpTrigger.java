package com.mivovan.android.finotescore;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import leakcanary.GcTrigger;
import leakcanary.ObjectWatcher;

/**
 * Runs on the leak watcher's background handler: after a GC, each object that is still retained
 * raises a memory-leak issue, and the reported objects are cleared from the watcher.
 */
class HeapDumpTrigger {
    private final Handler handler;
    private final ObjectWatcher watcher;
    private final GcTrigger gcTrigger;

    HeapDumpTrigger(Handler handler, ObjectWatcher watcher, GcTrigger gcTrigger) {
        this.handler = handler;
        this.watcher = watcher;
        this.gcTrigger = gcTrigger;
    }

    void onObjectRetained() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    gcTrigger.runGc();
                    long checkedAt = System.currentTimeMillis();
                    long usedMemory = DeviceInfo.getTotalMemory() - DeviceInfo.getFreeMemory();
                    for (Object retained : watcher.getRetainedObjects()) {
                        Logger.logVerbose("Object retained " + retained.getClass().getName());
                        EventReporter.reportMemoryLeak(retained.getClass().getSimpleName(), usedMemory, checkedAt);
                    }
                    // Retained objects were watched at least 5 s ago; later ones are still waiting
                    // for their own check and stay watched.
                    watcher.clearObjectsWatchedBefore(SystemClock.uptimeMillis() - TimeUnit.SECONDS.toMillis(5L));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }
}
