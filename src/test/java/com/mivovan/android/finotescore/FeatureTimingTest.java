/*
 * Checks the @Observe rules for methods that bracket their own work with Fn.start and Fn.end on a
 * fresh anonymous Feature. Each Basket method pairs one start with one end, passing its return
 * value to Fn.end where it has one. The tests drain the main looper so that posted work runs, then
 * wait for the tickets the backend receives. The expected texts name each method as
 * 'Basket.<method>', and the assertNull checks confirm that a passing check raises no ticket.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivovan.android.finotescore.annotation.Observe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fn.start and Fn.end inside a method that declares an anonymous Feature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class FeatureTimingTest extends SdkTestSupport {

    public static class Basket {
        @Observe
        public String load(String id) {
            Feature feature = new Feature() { };
            Fn.start(feature, id);
            // The null given to Fn.end is the value under check: with plain @Observe the test
            // expects a 'returns null' ticket, while find sets expectNull and expects none.
            Fn.end(feature, null);
            return null;
        }

        @Observe(expectNull = true)
        public String find(String id) {
            Feature feature = new Feature() { };
            Fn.start(feature, id);
            Fn.end(feature, null);
            return null;
        }

        @Observe(min = 0, max = 10, expectedBooleanValue = true)
        public int count() {
            Feature feature = new Feature() { };
            Fn.start(feature);
            // 42 is above max = 10, so the test expects the ticket 'Function 'Basket.count'
            // returns 42'.
            Fn.end(feature, 42);
            return 42;
        }

        @Observe(expectedBooleanValue = true)
        public boolean paid() {
            Feature feature = new Feature() { };
            Fn.start(feature);
            // false against expectedBooleanValue = true is what gives the 'returns false' ticket.
            Fn.end(feature, false);
            return false;
        }

        @Observe(expectedExecutionTime = 50)
        public void save() throws InterruptedException {
            Feature feature = new Feature() { };
            Fn.start(feature);
            // Drains anything posted at start before the timed part; the 200 ms sleep then exceeds
            // expectedExecutionTime 50, giving the 'unusually long time' ticket.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            Fn.end(feature);
        }

        /**
         * checkout names pay as the next function with a 300 ms window, so a run of checkout
         * without pay is expected to raise a ticket about Basket.pay.
         */
        @Observe(nextFunctionId = "pay", expectedChainedExecutionTime = 300)
        public void checkout() {
            Feature feature = new Feature() { };
            Fn.start(feature);
            Fn.end(feature);
        }

        @Observe
        public void pay() {
            Feature feature = new Feature() { };
            Fn.start(feature);
            Fn.end(feature);
        }
    }

    private final Basket basket = new Basket();

    /**
     * Robolectric's main looper here runs posted work only when idled from the test thread, so
     * each test calls this after the observed calls.
     */
    private static void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNullValueRaisesAnIssueUnlessNullIsExpected() throws Exception {
        initAndRegister();

        // find runs first, so any ticket it raised would be queued before load's; the assertNull
        // after awaiting load's ticket relies on that order.
        basket.find("b-2");
        runPosted();
        basket.load("b-1");
        runPosted();

        awaitTicket("Function 'Basket.load' returns null");
        assertNull(find(backend.tickets, "Function 'Basket.find' returns null"));
    }

    @Test
    public void theRangeBooleanTimeAndChainChecksRaiseTheirIssues() throws Exception {
        initAndRegister();

        basket.count();
        basket.paid();
        basket.save();
        basket.checkout();
        // One drain after all four calls; pay never runs, so checkout's 300 ms window runs out.
        runPosted();

        awaitTicket("Function 'Basket.count' returns 42");
        awaitTicket("Function 'Basket.paid' returns false");
        awaitTicket("Function 'Basket.save' execution took unusually long time");
        awaitTicket("Function 'Basket.pay' did not get called within the expected time frame");
    }

    @Test
    public void aChainedPairRunTwiceInTimeRaisesNothing() throws Exception {
        initAndRegister();

        basket.checkout();
        basket.pay();
        runPosted();
        // 1200 ms between the two runs is longer than the 300 ms window, so each checkout must be
        // matched by the pay that follows it.
        Thread.sleep(1200);
        basket.checkout();
        basket.pay();
        runPosted();
        Thread.sleep(500);
        // Waiting for this last issue gives any tickets from the two runs time to arrive before
        // the assertNull checks.
        Fn.reportIssue(this, "Paid twice", "after both runs");

        awaitTicket("Paid twice");
        assertNull(find(backend.tickets, "Function 'Basket.checkout' execution took unusually long time"));
        assertNull(find(backend.tickets, "Function 'Basket.pay' did not get called within the expected time frame"));
    }
}
