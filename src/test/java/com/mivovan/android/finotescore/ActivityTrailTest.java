package com.mivovan.android.finotescore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** S8: the activity trail on tickets, and the slow-screen issue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class ActivityTrailTest extends SdkTestSupport {

    public static class ShopActivity extends ObservableFragmentActivity {
    }

    public static class CartFragment extends ObservableFragment {
    }

    @Test
    public void activityAndFragmentStepsAndMarkersGoOnTheTicket() throws Exception {
        initAndRegister();
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).setup();
        shop.get().getSupportFragmentManager().beginTransaction().add(new CartFragment(), "cart").commitNow();
        Fn.setActivityMarker("CART", "Added 2 items");
        Thread.sleep(50);

        Fn.reportIssue(this, "Cart total was wrong", "detail");

        String trail = awaitTicket("Cart total was wrong").getJSONArray("issues").getJSONObject(0).getString("activityTrail");
        assertTrue(trail, trail.contains("\"screenName\":\"ShopActivity\"") && trail.contains("\"activity\":\"onResume\""));
        assertTrue(trail, trail.contains("\"screenName\":\"CartFragment\""));
        assertTrue(trail, trail.contains("\"activity\":\"onAttach\""));
        assertTrue(trail, trail.contains("Added 2 items"));
    }

    @Test
    public void aScreenTakingSixSecondsToResumeRaisesASlowScreenIssue() throws Exception {
        initAndRegister();
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).create();
        Thread.sleep(6100);
        shop.start().resume();

        awaitTicket("'ShopActivity' screen took a long time to load");
    }
}
