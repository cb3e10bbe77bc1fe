/*
 * Checks Fn.init with a real Application and with null, and the error logging that Fn.log turns
 * on. The first test raises an issue before registration finishes and expects it to arrive
 * afterwards, then checks the installed crash handler, the stored device key, the ping and the
 * first screen-view entry.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Start and logging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class FnStartTest extends SdkTestSupport {

    @Test
    public void initRegistersTheDevicePingsAndSyncsQueuedTickets() throws Exception {
        Fn.init(app);
        // Raised right after init, before the device key exists, so the ticket can only arrive if
        // it is held until registration finishes.
        Fn.reportIssue(this, "Raised before registration", "queued");
        await("device registration", () -> PreferenceStore.getInstance().getShaDeviceKey() != null);

        // Identity comparison: the default handler must be that exact CrashHandler instance.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.crashHandler);
        assertEquals(1, backend.devices.size());
        // X-KEY is sha256(sha256(package + "0") + uniqueKey); the stand-in accepts only that.
        String platformId = Utils.sha256(app.getPackageName() + "0");
        // The unique key is read straight from the SDK's shared preferences so that the expected
        // hash can be rebuilt here.
        String uniqueKey = app.getSharedPreferences("fntuserdata", 0).getString("FNT:DEVICE_KEY", null);
        assertEquals(Utils.sha256(platformId + uniqueKey), PreferenceStore.getInstance().getShaDeviceKey());

        awaitTicket("Raised before registration");
        // The stand-in records the ping before it answers, and the SDK saves the ping time after.
        await("the ping", () -> backend.pings.size() > 0 && PreferenceStore.getInstance().getPingTime() > 0);
        // Just after a ping, the saved ping time means the next ping is not due yet.
        assertFalse(PreferenceStore.getInstance().isPingDue());
        assertTrue(ScreenViewHistory.screenViews.toString().contains("Application started"));
    }

    @Test
    public void logTurnsOnTheSdkLogAndANullApplicationOnlyLogsAnError() {
        // Before Fn.log, error logging is off, so a null Application writes nothing under the
        // Mivovan/error tag.
        Fn.init(null);
        assertTrue(ShadowLog.getLogsForTag("Mivovan/error").isEmpty());

        Fn.log();
        Fn.init(null);
        // After Fn.log, the same call logs exactly one error and registers no device.
        assertEquals(1, ShadowLog.getLogsForTag("Mivovan/error").size());
        assertTrue(ShadowLog.getLogsForTag("Mivovan/error").get(0).msg.contains("Application object is NULL"));
        assertTrue(backend.devices.isEmpty());
    }
}
