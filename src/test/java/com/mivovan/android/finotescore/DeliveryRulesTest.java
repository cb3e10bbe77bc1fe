/*
 * Each test initializes and registers through SdkTestSupport and then steers delivery by changing
 * state the SDK reads. That state is Robolectric's connectivity shadow, private fields set by
 * reflection, the static tickets path, or the shared preferences file. The outcome is checked on
 * the test backend or in IssueQueue. The two nested Application classes carry only annotations;
 * tests pick them with @Config to feed issue windows outside the allowed range.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** Offline queuing, the issue-raise window, dry run and the monthly ping. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class DeliveryRulesTest extends SdkTestSupport {

    @Server(host = "localhost:18443")
    @Observe(issueRaiseFrequencyInHours = 0)
    public static class ZeroHoursApp extends android.app.Application {
    }

    @Server(host = "localhost:18443")
    @Observe(issueRaiseFrequencyInHours = 48)
    public static class FortyEightHoursApp extends android.app.Application {
    }

    @Test
    public void ticketsRaisedOfflineStayQueuedAndGoOutWhenConnectivityReturns() throws Exception {
        // The permission lets the SDK read connectivity. A null active network then reads as
        // offline.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        initAndRegister();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Fn.reportIssue(this, "Raised offline", "held back");

        // Offline, the sync pauses instead of sending, and the issue stays at the head of the
        // queue.
        await("sync to pause", EventRegistry::getPaused);
        assertNull(find(backend.tickets, "Raised offline"));
        assertEquals("Raised offline", IssueQueue.peekIssue().getEventShortDescription());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is dispatched on the main looper, so idling that looper
        // delivers it and the paused sync resumes.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        awaitTicket("Raised offline");
    }

    @Test
    public void issuesRaisedAcrossTheIssueCounterWrapStillGoOut() throws Exception {
        initAndRegister();
        // The issue counter as after 255 issues, so the next two ids cross the wrap.
        setField(AppState.getInstance(), "issueCounter", (byte) 255);

        Fn.reportIssue(this, "Issue 256", "at the wrap");
        Fn.reportIssue(this, "Issue 257", "after the wrap");

        // (byte) 255 holds -1, so the next id increments wrap the counter. Neither issue may be
        // lost there.
        awaitTicket("Issue 256");
        awaitTicket("Issue 257");
    }

    @Test
    public void aPassWhoseFirstRequeuedIssueIsTakenAwayEndsAndStillSends() throws Exception {
        initAndRegister();
        // Only the middle issue is ready to sync. The pass sends it and puts the two not-ready
        // issues back around it.
        Issue notReadyA = new Issue();
        Issue ready = new Issue();
        ready.setType((byte) 1);
        ready.setShortDescription("Sent while A is taken away");
        ready.setReadyToSync(true);
        Issue notReadyB = new Issue();
        IssueQueue.enqueueIssue(notReadyA);
        IssueQueue.enqueueIssue(ready);
        IssueQueue.enqueueIssue(notReadyB);
        Throwable[] thrown = new Throwable[1];
        Thread pass = new Thread(() -> {
            try {
                // The pass runs on its own thread so the test thread can change the queue partway
                // through. Any throwable is kept in thrown for the assertion below.
                new TicketSyncer().syncTickets();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });

        pass.start();
        // As soon as the ready issue has left the queue (it is being sent), A is taken away.
        while (IssueQueue.findIssueById(ready.getId()) != null) {
        }
        IssueQueue.removeIssueById(notReadyA.getId());
        // The 20 s limit turns a pass that never ends into a failed isAlive check instead of a
        // hung test.
        pass.join(20000);

        assertNull(thrown[0]);
        assertFalse(pass.isAlive());
        awaitTicket("Sent while A is taken away");
    }

    @Test
    public void aTicketWhoseUploadFailsGoesOutWithTheNextPass() throws Exception {
        initAndRegister();
        // Until it is put back, the tickets path answers 404, as a server in trouble would.
        ApiEndpoints.ticketsPath = "/api/unavailable";
        try {
            Fn.reportIssue(this, "Upload failed once", "server in trouble");

            // A non-null first-attempt time on the head issue shows that the upload was tried and
            // the issue went back into the queue.
            await("the failed upload to be queued again", () -> {
                Issue held = IssueQueue.peekIssue();
                return held != null && held.getRequestFirstAttemptTime() != null;
            });
        } finally {
            // The finally block restores the path even when await throws, so the rest of the test
            // and later tests post to the working path.
            ApiEndpoints.ticketsPath = "/api/tickets";
        }
        // A new issue starts another pass, and the held ticket is expected to go out alongside it.
        Fn.reportIssue(this, "Raised once the server is back", "next");

        awaitTicket("Raised once the server is back");
        awaitTicket("Upload failed once");
    }

    @Test
    public void theSameIssueAgainWithinTheWindowIsDropped() throws Exception {
        initAndRegister();

        Fn.reportIssue(this, "Raised twice", "first");
        // Same description within the issue-raise window, so the second report should be dropped.
        // The third differs and is sent.
        Fn.reportIssue(this, "Raised twice", "second");
        Fn.reportIssue(this, "Raised once", "third");

        awaitTicket("Raised once");
        awaitTicket("Raised twice");
        // Counting after both expected tickets have arrived checks that exactly one "Raised twice"
        // copy reached the backend.
        long copies = backend.tickets.stream().filter(t -> t.contains("\"description\":\"Raised twice\"")).count();
        assertEquals(1, copies);
    }

    @Test
    @Config(application = ZeroHoursApp.class)
    public void aWindowBelowOneHourIsRaisedToOne() throws Exception {
        initAndRegister();
        // @Observe asks for 0 hours. The stored window is clamped up to 1 hour, which is 3,600,000
        // ms.
        assertEquals(60L * 60L * 1000L, issueFrequencyMillis());
    }

    @Test
    @Config(application = FortyEightHoursApp.class)
    public void aWindowAboveTwentyFourHoursIsCutToTwentyFour() throws Exception {
        initAndRegister();
        // 48 hours is clamped down to 24, which is 86,400,000 ms.
        assertEquals(24L * 60L * 60L * 1000L, issueFrequencyMillis());
    }

    @Test
    public void dryRunSendsNoTickets() throws Exception {
        initAndRegister();
        Fn.dryRun();

        Fn.reportIssue(this, "Not sent in a dry run", "detail");

        // In a dry run the issue still leaves the queue, but no upload happens. The extra 300 ms
        // leaves room for any late upload to show up before the backend is checked.
        await("the queue to drain", () -> IssueQueue.peekIssue() == null);
        Thread.sleep(300);
        assertTrue(backend.tickets.isEmpty());
    }

    @Test
    public void thePingIsDueOnceAMonthHasPassed() throws Exception {
        initAndRegister();
        // After registration the ping writes a positive ping time, so the ping is not due straight
        // afterwards.
        await("the ping", () -> PreferenceStore.getInstance().getPingTime() > 0);
        assertFalse(PreferenceStore.getInstance().isPingDue());

        // The L suffixes keep the product in long. 40 days is 3,456,000,000 ms, which is past
        // int's maximum of 2,147,483,647.
        long fortyDaysAgo = System.currentTimeMillis() - 40L * 24L * 60L * 60L * 1000L;
        // Writing the older time under this file and key is enough to make isPingDue true, so this
        // is the stored ping time that the check reads.
        app.getSharedPreferences("fntflagsdata", 0).edit().putLong("FNT:PING_TIME", fortyDaysAgo).commit();
        assertTrue(PreferenceStore.getInstance().isPingDue());
    }

    private static long issueFrequencyMillis() throws Exception {
        Field field = AppState.class.getDeclaredField("issueFrequencyMillis");
        field.setAccessible(true);
        // Field.get returns a Long for a primitive long field as well, so the cast works whether
        // the field is declared long or Long.
        return (Long) field.get(AppState.getInstance());
    }
}
