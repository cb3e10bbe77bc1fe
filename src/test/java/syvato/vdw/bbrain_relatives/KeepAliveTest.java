package syvato.vdw.bbrain_relatives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** StickyService keeps itself alive. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void removingTheTaskSchedulesARestartFiveSecondsLater() {
        ServiceController<StickyService> service = Robolectric.buildService(StickyService.class).create();
        long now = SystemClock.elapsedRealtime();

        service.get().onTaskRemoved(new Intent());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(now + 5000, alarm.getTriggerAtMs());
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(restart.getBooleanExtra("restart", false));

        // The restart opens MainActivity hidden.
        Robolectric.buildService(StickyService.class, restart).create().startCommand(0, 1);
        assertEquals("HIDDEN", shadowOf(app).getNextStartedActivity().getStringExtra("action"));
    }

    @Test
    public void destroyingTheServiceRestartsItAndOpensMainActivityHidden() {
        Robolectric.buildService(StickyService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StickyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("HIDDEN", opened.getStringExtra("action"));
    }
}
