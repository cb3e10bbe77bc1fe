package com.mivovan.android.finotescore;

import static org.junit.Assert.fail;

import android.app.Application;

import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Server;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import mivovanrs.BackendStub;

/**
 * Base of the SDK tests: a backend stand-in on localhost for each test, and the SDK's singletons
 * and queues cleared, so that no test depends on the ones before it.
 */
public abstract class SdkTestSupport {

    /** The Application the SDK reads @Server and @Observe from in these tests. */
    @Server(host = "localhost:18443")
    @Observe
    public static class TestApp extends Application {
    }

    protected BackendStub backend;
    protected Application app;

    @Before
    public void startBackendAndResetSdk() throws Exception {
        backend = new BackendStub(18443, "target/stub.p12", "changeit").start();
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.previousHandler = null;
        app = RuntimeEnvironment.getApplication();
        // The new AppState holds this test's Application before it is swapped in, so a timer left
        // from an earlier test cannot cache a PreferenceStore without a context.
        Constructor<AppState> newAppState = AppState.class.getDeclaredConstructor();
        newAppState.setAccessible(true);
        AppState appState = newAppState.newInstance();
        appState.setApplication(app);
        setStatic(AppState.class, "instance", appState);
        setStatic(PreferenceStore.class, "instance", null);
        setStatic(IssueListenerHolder.class, "instance", null);
        while (IssueQueue.pollIssue() != null) {
        }
        EventRegistry.clearEvents();
        DomainRegistry.domains.clear();
        ScreenViewHistory.screenViews.clear();
        ActivityMonitor.timer.cancel();
        ActivityMonitor.timer = new Timer();
        ActivityMonitor.running = false;
        EventRegistry.setPaused(false);
        Logger.getInstance().setVerboseEnabled(false);
        Logger.getInstance().setInfoEnabled(false);
        Logger.getInstance().setWarningEnabled(false);
        Logger.getInstance().setErrorEnabled(false);
    }

    @After
    public void stopBackend() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        backend.stop();
    }

    /** Fn.init, then waits until the device is registered with the stand-in. */
    protected void initAndRegister() throws Exception {
        Fn.init(app);
        await("device registration", () -> PreferenceStore.getInstance().getShaDeviceKey() != null);
    }

    /** Waits for the ticket whose own or whose issue's description is the given text. */
    protected JSONObject awaitTicket(String description) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await("ticket '" + description + "'", () -> (found[0] = find(backend.tickets, description)) != null);
        return found[0];
    }

    protected static JSONObject find(List<String> tickets, String description) throws Exception {
        for (String ticket : tickets) {
            JSONObject json = new JSONObject(ticket);
            if (description.equals(json.optString("description"))
                    || description.equals(json.getJSONArray("issues").getJSONObject(0).optString("description"))) {
                return json;
            }
        }
        return null;
    }

    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
