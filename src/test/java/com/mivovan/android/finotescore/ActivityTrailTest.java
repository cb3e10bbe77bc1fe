/*
 * Each test initializes and registers through SdkTestSupport. It then drives Robolectric
 * activities and fragments built on the SDK's observable base classes and raises an issue with
 * Fn.reportIssue. The result is awaited either as a ticket on the test backend or through an issue
 * listener. The short sleeps sit between recording steps and raising the issue, so the recorded
 * steps are in place when the issue is built.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The activity trail on tickets, and the slow-screen issue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class ActivityTrailTest extends SdkTestSupport {

    public static class ShopActivity extends ObservableAppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is applied before super.onCreate, because AppCompat rejects
            // activities that do not use one of its themes.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    public static class CartActivity extends ObservableFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    public static class CartFragment extends ObservableFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void activityAndFragmentStepsAndMarkersGoOnTheTicket() throws Exception {
        initAndRegister();
        Robolectric.buildActivity(ShopActivity.class).setup();
        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup();
        // commitNow runs the add synchronously, so the fragment's onAttach and onCreateView are
        // recorded before the marker and the report.
        cart.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CartFragment(), "cart").commitNow();
        Fn.setActivityMarker("CART", "Added 2 items");
        Thread.sleep(50);

        Fn.reportIssue(this, "Cart total was wrong", "detail");

        // The trail is a serialized JSON string inside the ticket's first issue, so the checks
        // below are substring matches on its key and value pairs.
        String trail = awaitTicket("Cart total was wrong").getJSONArray("issues").getJSONObject(0).getString("activityTrail");
        assertTrue(trail, trail.contains("\"screenName\":\"ShopActivity\"") && trail.contains("\"activity\":\"onResume\""));
        assertTrue(trail, trail.contains("\"screenName\":\"CartFragment\""));
        assertTrue(trail, trail.contains("\"activity\":\"onAttach\"") && trail.contains("\"activity\":\"onCreateView\""));
        assertTrue(trail, trail.contains("Added 2 items"));
    }

    @Test
    public void theTrailKeepsTheNewestStepsAfterThreeHundredMarkers() throws Exception {
        List<IssueView> seen = new CopyOnWriteArrayList<>();
        Fn.listenForIssue(seen::add);
        initAndRegister();
        // Markers for steps 0 to 299. The check looks only for the newest, so it holds whether or
        // not older steps were dropped to keep the trail bounded.
        for (int step = 0; step < 300; step++) {
            Fn.setActivityMarker("STEP", "Step " + step);
        }
        Thread.sleep(100);

        Fn.reportIssue(this, "After 300 steps", "detail");

        // The listener is called from another thread. That is why the list is a
        // CopyOnWriteArrayList and the test polls with await instead of checking at once.
        await("the listener", () -> !seen.isEmpty());
        assertTrue(seen.get(0).getActivityTrail().contains("Step 299"));
    }

    @Test
    public void aScreenTakingSixSecondsToResumeRaisesASlowScreenIssue() throws Exception {
        initAndRegister();
        // Only onCreate runs now. A little over six seconds then pass before start and resume, and
        // that gap is expected to produce the slow-screen ticket named after the activity's simple
        // class name.
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).create();
        Thread.sleep(6100);
        shop.start().resume();

        awaitTicket("'ShopActivity' screen took a long time to load");
    }
}
