/*
 * Calls Checkout's @Observe methods by name through Fn.call and checks both the value handed back
 * to the caller and the tickets that each annotation's limits raise. The call helper passes the
 * shared Checkout instance, then drains the main looper so posted work runs before the test waits
 * for tickets. The tests cover null returns, int, double and boolean limits, execution time,
 * thrown exceptions, chained calls, parameter masking, and how Fn.call picks a method from its
 * arguments.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivovan.android.finotescore.annotation.Observe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Methods called through Fn.call and checked against their @Observe. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class ObservedMethodTest extends SdkTestSupport {

    public static class Checkout {
        @Observe
        public String findCoupon(String code) {
            return null;
        }

        @Observe(expectNull = true)
        public String findGiftCard(String code) {
            return null;
        }

        @Observe(min = 0, max = 100)
        public int discount(int percent) {
            // Returns its argument, so the test can choose a value inside the range, 40, and one
            // outside it, 150.
            return percent;
        }

        @Observe(minDecimal = 0.5, maxDecimal = 2.0)
        public double rate(double rate) {
            // Returns its argument; 2.5 is above maxDecimal 2.0.
            return rate;
        }

        @Observe(expectedBooleanValue = true)
        public boolean pay(String card) {
            // A card that does not start with 4 returns false against expectedBooleanValue true.
            return card.startsWith("4");
        }

        @Observe(expectedExecutionTime = 50)
        public void sync() throws InterruptedException {
            Thread.sleep(200);
        }

        @Observe
        public String reserve(String item) {
            // The test expects the caller to get a RuntimeException whose cause carries this
            // message.
            throw new IllegalStateException("out of stock: " + item);
        }

        @Observe(nextFunctionId = "confirm", expectedChainedExecutionTime = 300)
        public String order(String item) {
            // order names confirm as the function expected within 300 ms.
            return item;
        }

        @Observe
        public String confirm(String item) {
            return item;
        }

        /**
         * mask {1} picks the second parameter by zero-based index, so the test expects 'anna' in
         * the ticket and 'secret' nowhere in it.
         */
        @Observe(mask = {1})
        public String login(String user, String password) {
            return null;
        }

        /**
         * Static and varargs: called with Checkout.class as the target and loose ints that are
         * expected to be packed into the array.
         */
        @Observe
        public static int total(int... prices) {
            int sum = 0;
            for (int price : prices) {
                sum += price;
            }
            return sum;
        }
    }

    private final Checkout checkout = new Checkout();

    private Object call(String id, Object... args) {
        // The method's own result is kept and returned after the idle, so the caller sees it
        // unchanged.
        Object value = Fn.call(id, checkout, args);
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    @Test
    public void aNullReturnRaisesAnIssueAndTheCallerStillGetsTheValue() throws Exception {
        initAndRegister();

        assertNull(call("findCoupon", "SPRING"));

        JSONObject issue = awaitTicket("Function 'Checkout.findCoupon' returns null").getJSONArray("issues").getJSONObject(0);
        // Parameters arrive as a JSON string in which each argument sits under a value key.
        assertTrue(issue.getString("functionParameters"), issue.getString("functionParameters").contains("\"value\":\"SPRING\""));
    }

    @Test
    public void eachCheckRaisesItsIssue() throws Exception {
        initAndRegister();

        // Fn.call hands back the method's result even when it breaks a limit; 150 is boxed and
        // compared with the returned Integer.
        assertEquals(150, call("discount", 150));
        assertEquals(40, call("discount", 40));
        assertEquals(2.5, call("rate", 2.5));
        assertEquals(false, call("pay", "5100"));
        // sync sleeps 200 ms against expectedExecutionTime 50.
        call("sync");
        call("findGiftCard", "X");

        awaitTicket("Function 'Checkout.discount' returns 150");
        awaitTicket("Function 'Checkout.rate' returns 2.5");
        awaitTicket("Function 'Checkout.pay' returns false");
        awaitTicket("Function 'Checkout.sync' execution took unusually long time");
        assertNull(find(backend.tickets, "Function 'Checkout.discount' returns 40"));
        assertNull(find(backend.tickets, "Function 'Checkout.findGiftCard' returns null"));
    }

    @Test
    public void anExceptionIsReportedAndStillReachesTheCaller() throws Exception {
        initAndRegister();
        // The event counter as after 128 events: the next id starts again at 0, not negative.
        setField(AppState.getInstance(), "eventCounter", (byte) 128);
        // Casting 128 to byte stores -128, so this call exercises the counter's wrap-around.
        try {
            call("reserve", "bike");
            fail("the exception should reach the caller");
        } catch (RuntimeException e) {
            // Fn.call wraps what the method throws, so the message is read from the cause.
            assertEquals("out of stock: bike", e.getCause().getMessage());
        }
        // Drained again because call threw before reaching its own idle.
        shadowOf(Looper.getMainLooper()).idle();

        awaitTicket("IllegalStateException thrown in 'reserve'");
    }

    @Test
    public void aChainedFunctionCalledInTimeRaisesNothing() throws Exception {
        initAndRegister();

        call("order", "bike");
        call("confirm", "bike");
        // A full second, well past the 300 ms window, before checking that no ticket was raised.
        Thread.sleep(1000);

        assertNull(find(backend.tickets, "Function 'confirm' did not get called within the expected time frame"));
    }

    @Test
    public void aChainedFunctionNotCalledInTimeRaisesAnIssue() throws Exception {
        initAndRegister();

        // confirm is never called; the expected ticket names it as plain 'confirm', without the
        // 'Checkout.' prefix of the other tickets.
        call("order", "bike");

        awaitTicket("Function 'confirm' did not get called within the expected time frame");
    }

    @Test
    public void maskHidesTheListedParameters() throws Exception {
        initAndRegister();

        call("login", "anna", "secret");

        JSONObject issue = awaitTicket("Function 'Checkout.login' returns null").getJSONArray("issues").getJSONObject(0);
        assertTrue(issue.getString("functionParameters"), issue.getString("functionParameters").contains("anna"));
        assertTrue(issue.getString("functionParameters"), !issue.getString("functionParameters").contains("secret"));
    }

    @Test
    public void argumentsAreMatchedToTheMethodAndVarargsArePacked() throws Exception {
        // Checkout.class is the target of the static method; 1, 2 and 3 are packed into the int
        // array and summed to 6.
        assertEquals(6, Fn.call("total", Checkout.class, 1, 2, 3));
        // An argument that cannot match discount's int, an unknown name, a null name and a null
        // target are each expected to return null instead of throwing.
        assertNull(Fn.call("discount", checkout, "not a number"));
        assertNull(Fn.call("missing", checkout));
        assertNull(Fn.call(null, checkout));
        assertNull(Fn.call("discount", (Object) null, 1));
    }
}
