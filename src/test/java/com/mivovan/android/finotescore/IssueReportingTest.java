/*
 * Covers the ways an issue is raised by hand and what each resulting ticket carries, read back as
 * JSON from the tickets the backend received. issueOf takes the first entry of a ticket's issues
 * array, where the description, stack trace and custom identifier sit. Severity and exception name
 * are read from the ticket itself. Each test calls initAndRegister first except the listener test,
 * which adds its listener before init.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reported issues, handled exceptions, the issue listener and the custom id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class IssueReportingTest extends SdkTestSupport {

    /**
     * Assumes the ticket has a non-empty issues array; otherwise getJSONArray or getJSONObject
     * throws JSONException.
     */
    private static JSONObject issueOf(JSONObject ticket) throws Exception {
        return ticket.getJSONArray("issues").getJSONObject(0);
    }

    @Test
    public void reportIssueSendsTitleDetailSeverityAndTheCallersStack() throws Exception {
        initAndRegister();

        Fn.reportIssue(this, "Checkout failed", "No order was placed", Severity.FATAL);

        JSONObject ticket = awaitTicket("Checkout failed");
        assertEquals(Severity.FATAL, ticket.getInt("severity"));
        assertEquals("No order was placed", issueOf(ticket).getString("description"));
        // The stack must include this test class, so it has to be taken at the caller's frame.
        assertTrue(issueOf(ticket).getString("stacktrace").contains(getClass().getName()));
    }

    @Test
    public void titlesAreCutTo128CharactersAndTheDeprecatedFormAndTestRaiseIssuesToo() throws Exception {
        initAndRegister();
        StringBuilder text = new StringBuilder();
        // Appends the 10-character 'Long text ' 30 times, giving exactly 300 characters, well past
        // the 128-character cut of the title.
        while (text.length() < 300) {
            text.append("Long text ");
        }

        // The form without a detail argument; the test expects the full text as the description
        // and its first 128 characters as the title.
        Fn.reportIssue(this, text.toString(), Severity.MINOR);
        // Expected to raise the ticket 'Test Issue (integration successful)'.
        Fn.test();

        JSONObject ticket = awaitTicket(text.substring(0, 128));
        assertEquals(text.toString(), issueOf(ticket).getString("description"));
        awaitTicket("Test Issue (integration successful)");
    }

    @Test
    public void excludeStackLeavesTheStackOut() throws Exception {
        initAndRegister();
        Fn.excludeStack();

        Fn.reportIssue(this, "Without a stack", "detail");

        assertFalse(issueOf(awaitTicket("Without a stack")).has("stacktrace"));
    }

    @Test
    public void reportExceptionSendsAHandledExceptionAndUnwrapsAPlainRuntimeException() throws Exception {
        initAndRegister();

        Fn.reportException(this, new IllegalStateException("Cart total was negative"), Severity.MAJOR);
        // A RuntimeException with a cause is expected to be titled by the cause's class,
        // java.io.IOException, while one with no cause keeps java.lang.RuntimeException.
        Fn.reportException(this, new RuntimeException(new IOException("disk full")), Severity.MINOR);
        Fn.reportException(this, new RuntimeException("No cause to unwrap"), Severity.MINOR);

        // Each title ends with the class of the object passed as the first argument, here this
        // test.
        String where = " thrown in '" + getClass().getName() + "'";
        JSONObject handled = awaitTicket("java.lang.IllegalStateException" + where);
        assertEquals("java.lang.IllegalStateException", handled.getString("exception"));
        assertEquals(Severity.MAJOR, handled.getInt("severity"));
        awaitTicket("java.io.IOException" + where);
        awaitTicket("java.lang.RuntimeException" + where);
    }

    @Test
    public void theIssueListenerGetsEachRaisedIssue() throws Exception {
        // CopyOnWriteArrayList, because the listener may be called on another thread while the
        // test reads the list.
        List<IssueView> seen = new CopyOnWriteArrayList<>();
        // Added before Fn.init; the test expects it to still receive the issue once init has run.
        Fn.listenForIssue(seen::add);
        initAndRegister();

        Fn.reportIssue(this, "Seen by the listener", "detail", Severity.MINOR);

        await("the listener", () -> !seen.isEmpty());
        assertEquals("detail", seen.get(0).getShortDescription());
        assertEquals(Severity.MINOR, seen.get(0).getSeverity());
    }

    @Test
    public void theCustomIdGoesOnLaterTickets() throws Exception {
        initAndRegister();

        // Set before the issue is raised; the test expects the issue's customIdentifier to hold
        // this value.
        Fn.setCustomId("user-42");
        Fn.reportIssue(this, "With the custom id", "detail");

        assertEquals("user-42", issueOf(awaitTicket("With the custom id")).getString("customIdentifier"));
    }
}
