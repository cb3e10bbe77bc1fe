/*
 * Process-wide singleton holding the SDK's mutable runtime state: the Application that every
 * Context lookup goes through, feature flags, per-type raise throttling, id counters, the current
 * screen's timestamps and three single-thread executors. Getters that need the Application return
 * null until setApplication is called. The primary executor is shared by submitRunnable and
 * submitCallableSyncOnPrimary, so a synchronous primary call runs only after the runnables already
 * queued there.
 */
package com.mivovan.android.finotescore;

import android.app.Application;
import android.content.Context;

import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Server;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class AppState {

    private static AppState instance = null;
    private Class[] trackedClasses;
    private byte issueCounter = 0;
    private byte eventCounter = 0;
    private int screenViewCounter = 0;
    private boolean registrationInProgress = false;
    private String createdScreen = null;
    private Long screenCreatedAt = -1L;
    private Long screenResumedAt = -1L;
    // 6 hours by default
    private Long issueFrequencyMillis = 21600000L;
    private boolean backgrounded = false;
    private boolean stackCaptureEnabled;
    private boolean memoryObservationEnabled;
    private boolean dryRun;
    /**
     * Maps each issue type to the time it was last allowed to raise; shouldRaiseUniqueType reads
     * and updates it.
     */
    private ConcurrentHashMap<String, Long> uniqueIssueTypes = new ConcurrentHashMap<>();
    private Application application;
    private Long lastSessionTime = System.currentTimeMillis();
    /**
     * Each executor runs one task at a time. A submit method recreates its executor once it has
     * been shut down.
     */
    private ExecutorService secondaryExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService callableExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService primaryExecutor = Executors.newSingleThreadExecutor();

    private AppState() {
        this.backgrounded = false;
        this.stackCaptureEnabled = true;
        this.memoryObservationEnabled = true;
        this.dryRun = false;
    }

    Class[] getTrackedClasses() {
        return trackedClasses;
    }

    void setTrackedClasses(Class[] trackedClasses) {
        this.trackedClasses = trackedClasses;
    }

    void setIssueFrequencyHours(byte hours) {
        // The long literals widen the byte before multiplying, so 24 hours gives 86,400,000 ms
        // without int overflow; 6 hours gives the 21,600,000 default.
        this.issueFrequencyMillis = hours * 60L * 60L * 1000L;
    }

    boolean isBackgrounded() {
        return backgrounded;
    }

    void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    /**
     * Returns the value before the increment, from 0 to 127: after 127 the issue and event
     * counters start again at 0, as a negative id reads as "none".
     */
    byte takeIssueId() {
        // The byte wraps from 127 to -128, and -128 & 127 is 0 while -127 & 127 is 1, so the
        // masked value keeps cycling through 0..127.
        return (byte) (issueCounter++ & 127);
    }

    byte takeEventId() {
        return (byte) (eventCounter++ & 127);
    }

    int takeScreenViewId() {
        return screenViewCounter++;
    }

    boolean isRegistrationInProgress() {
        return registrationInProgress;
    }

    void setRegistrationInProgress(boolean registrationInProgress) {
        this.registrationInProgress = registrationInProgress;
    }

    /**
     * A type seen for the first time is recorded with the current time and allowed. A repeat is
     * allowed only when more than issueFrequencyMillis has passed since the stored time, and then
     * the stored time is reset. With the 6-hour default, a repeat after 5 hours returns false and
     * one after 7 hours returns true. A null type is never allowed, and an exception records the
     * type and allows it.
     */
    boolean shouldRaiseUniqueType(String issueType) {
        try {
            if(issueType==null){
                Logger.logVerbose("Received type is NULL");
                return false;
            }
            if(uniqueIssueTypes==null) {
                Logger.logVerbose("issueUniqueTypes is NULL");
                return true;
            }
            if (uniqueIssueTypes.containsKey(issueType)) {
                Long delay = uniqueIssueTypes.get(issueType);
                boolean shouldRaise = (System.currentTimeMillis() - delay) > issueFrequencyMillis;
                if (shouldRaise) {
                    uniqueIssueTypes.put(issueType,System.currentTimeMillis());
                }
                return shouldRaise;
            }
            uniqueIssueTypes.put(issueType,System.currentTimeMillis());
        } catch (Exception e){
            uniqueIssueTypes.put(issueType,System.currentTimeMillis());
            Logger.logException(e);
        }
        return true;
    }

    void clearUniqueTypes() {
        if(uniqueIssueTypes==null){
            return;
        }
        uniqueIssueTypes.clear();
        Logger.logVerbose("issueUniqueTypes cleared");
    }

    boolean isMemoryObservationEnabled() {
        return memoryObservationEnabled;
    }

    void setMemoryObservationEnabled(boolean memoryObservationEnabled) {
        this.memoryObservationEnabled = memoryObservationEnabled;
    }

    boolean isStackCaptureEnabled() {
        return stackCaptureEnabled;
    }

    void setStackCaptureEnabled(boolean stackCaptureEnabled) {
        this.stackCaptureEnabled = stackCaptureEnabled;
    }

    boolean isDryRun() {
        return dryRun;
    }

    void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /**
     * Blocks the caller until the callable finishes, then shuts the executor down so the next call
     * starts a fresh one. An exception thrown by the callable arrives through future.get, is
     * logged and is not rethrown. In that case the executor is left running.
     */
    void submitCallableSync(Callable callable){
        try{
            if(callableExecutor==null || callableExecutor.isShutdown()){
                callableExecutor = Executors.newSingleThreadExecutor();
            }
            Future future = callableExecutor.submit(callable);
            future.get();
            callableExecutor.shutdown();
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Works like submitCallableSync but on the primary executor. The shutdown still lets runnables
     * queued before it finish, and the next submitRunnable creates a new primary executor.
     */
    void submitCallableSyncOnPrimary(Callable callable){
        try{
            if(primaryExecutor==null || primaryExecutor.isShutdown()){
                primaryExecutor = Executors.newSingleThreadExecutor();
            }
            Future future = primaryExecutor.submit(callable);
            future.get();
            primaryExecutor.shutdown();
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Fire and forget: the Future is dropped, so exceptions thrown by the runnable go unseen here.
     */
    void submitRunnable(Runnable runnable){
        try{
            if(primaryExecutor==null || primaryExecutor.isShutdown()){
                primaryExecutor = Executors.newSingleThreadExecutor();
            }
            primaryExecutor.submit(runnable);
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    void submitRunnableOnSecondary(Runnable runnable){
        try{
            if(secondaryExecutor==null || secondaryExecutor.isShutdown()){
                secondaryExecutor = Executors.newSingleThreadExecutor();
            }
            secondaryExecutor.submit(runnable);
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Counts whole days since lastSessionTime by integer division. 47 hours gives 1 day and
     * triggers Fn.refreshAndSchedulePing, while 23 hours gives 0 and does nothing.
     */
    void reportSessionAge() {
        try{
            Long delay = System.currentTimeMillis() - lastSessionTime;
            long days = (delay / (24L * 60L * 60L * 1000L));
            Logger.logVerbose("Last session call made " + days + " days ago");
            if(days>0){
                Fn.refreshAndSchedulePing();
            }
        } catch (Exception e){
            Logger.logException(e);
        }
    }


    void setLastSessionTime(Long lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    /**
     * The second null check inside the synchronized method keeps two threads that both passed the
     * unsynchronized check in getInstance from creating two instances.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new AppState();
        }
    }

    static AppState getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    /**
     * Null until setApplication runs. Most SDK code checks for this and returns early.
     */
    Context getContext() {
        if (application == null) {
            return null;
        }
        return application.getApplicationContext();
    }

    /**
     * The annotation is read from the runtime class of the registered Application, so it must be
     * placed on the app's own Application subclass.
     */
    Observe getObserveAnnotation() {
        if (application == null) {
            return null;
        }
        return application.getClass().getAnnotation(Observe.class);
    }

    Server getServerAnnotation() {
        if (application == null) {
            return null;
        }
        return application.getClass().getAnnotation(Server.class);
    }

    void setApplication(Application application) {
        this.application = application;
    }

    String getCreatedScreen() {
        return createdScreen;
    }

    void setCreatedScreen(String createdScreen) {
        this.createdScreen = createdScreen;
    }

    Long getScreenCreatedAt() {
        return screenCreatedAt;
    }

    void setScreenCreatedAt(Long screenCreatedAt) {
        this.screenCreatedAt = screenCreatedAt;
    }

    Long getScreenResumedAt() {
        return screenResumedAt;
    }

    void setScreenResumedAt(Long screenResumedAt) {
        this.screenResumedAt = screenResumedAt;
    }
}
