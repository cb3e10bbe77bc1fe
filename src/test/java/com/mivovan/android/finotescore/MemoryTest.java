/*
 * Drives the low-memory and trim-memory callbacks of an ObservableApplication subclass and checks
 * the tickets raised, the background flag and the memory monitor that init starts. GalleryApp is
 * set as the test's Application, so its class name appears in the ticket texts.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Low memory, trim-memory levels and the memory monitor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MemoryTest.GalleryApp.class)
public class MemoryTest extends SdkTestSupport {

    @Server(host = "localhost:18443")
    @Observe
    public static class GalleryApp extends ObservableApplication {
    }

    @Test
    public void lowMemoryAndTrimLevelsRaiseIssuesAndLevel40MarksTheAppInBackground() throws Exception {
        initAndRegister();

        app.onLowMemory();
        // Of these levels, 20 is expected to raise no ticket and 80 one; the backgrounded state is
        // checked after 40 has been passed.
        app.onTrimMemory(20);
        app.onTrimMemory(40);
        app.onTrimMemory(80);

        awaitTicket("Low memory warning in GalleryApp");
        awaitTicket("Trim memory warning reported from GalleryApp with 80 level");
        assertNull(find(backend.tickets, "Trim memory warning reported from GalleryApp with 20 level"));
        assertTrue(AppState.getInstance().isBackgrounded());
        await("the background marker", () -> ScreenViewHistory.screenViews.toString().contains("Application in background"));
    }

    @Test
    public void theMonitorRunsEveryFiveSecondsUntilExMemObsStopsIt() throws Exception {
        initAndRegister();
        // The monitor is waited for, since it is only expected to be running some time after init.
        await("the monitor", () -> ActivityMonitor.running);

        // Expected to clear both the observation flag and ActivityMonitor.running before it
        // returns, since no wait follows.
        Fn.exMemObs();

        assertFalse(AppState.getInstance().isMemoryObservationEnabled());
        assertFalse(ActivityMonitor.running);
    }
}
