/*
 * Both tests install a do-nothing default handler before initAndRegister, so the SDK's crash
 * handling sits on top of a known earlier handler. Each test then crashes a fresh thread and looks
 * for tickets on the test backend.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Crash reporting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class CrashReportingTest extends SdkTestSupport {

    /**
     * The identity of this handler is checked after crash reporting is turned off.
     */
    private final Thread.UncaughtExceptionHandler earlierHandler = (thread, throwable) -> { };

    private static void crashOnThread(RuntimeException crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        // The uncaught exception is handled on the dying thread before it terminates, so once join
        // returns, the crash has been seen.
        thread.join();
    }

    @Test
    public void anUncaughtExceptionBecomesACrashTicket() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(earlierHandler);
        initAndRegister();

        crashOnThread(new IllegalStateException("state lost"));

        JSONObject ticket = awaitTicket("App crashed with IllegalStateException");
        assertEquals("IllegalStateException", ticket.getString("exception"));
        assertEquals(Severity.FATAL, ticket.getInt("severity"));
    }

    @Test
    public void whiteListedCrashesMatchExactClassesAndPreventCrashReportingRestoresTheEarlierHandler() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(earlierHandler);
        initAndRegister();
        // Listing RuntimeException here should match only that exact class, not its subclasses.
        Fn.whiteListCrashes(RuntimeException.class);

        crashOnThread(new IllegalStateException("a subclass of the listed class"));
        crashOnThread(new RuntimeException("the listed class"));

        awaitTicket("App crashed with RuntimeException");
        // Only the exactly listed class produced a ticket. The IllegalStateException crash, a
        // subclass, has none.
        assertNull(find(backend.tickets, "App crashed with IllegalStateException"));

        Fn.preventCrashReporting();
        // Turning reporting off puts back the handler that was the default before initAndRegister.
        assertSame(earlierHandler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
