/*
 * Checks leak tickets for objects passed to Fn.watchRefLeaks and for a destroyed activity, moving
 * the paused main looper's clock five seconds ahead instead of waiting in real time. The field
 * kept holds a PhotoCache for the whole test, while the StringBuilder has no other reference, and
 * only the held object is expected in a ticket.
 */
package com.mivovan.android.finotescore;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** Objects still reachable five seconds after they should be gone raise a leak ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestSupport.TestApp.class)
public class LeakTest extends SdkTestSupport {

    public static class PhotoCache {
    }

    public static class AlbumActivity extends ObservableFragmentActivity {
    }

    private final PhotoCache kept = new PhotoCache();

    @Test
    public void aWatchedObjectStillReachableAfterFiveSecondsRaisesALeak() throws Exception {
        initAndRegister();

        Fn.watchRefLeaks(kept);
        Fn.watchRefLeaks(new StringBuilder("gone"));
        // idleFor moves the looper clock five seconds forward and runs every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        awaitTicket("Memory leak detected in PhotoCache");
        assertNull(find(backend.tickets, "Memory leak detected in StringBuilder"));
    }

    @Test
    public void aDestroyedActivityStillReachableRaisesALeak() throws Exception {
        initAndRegister();
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class).setup();

        // The controller in album still refers to the activity after destroy, so it stays
        // reachable.
        album.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        awaitTicket("Memory leak detected in AlbumActivity");
    }
}
