package syvato.vdw.bbrain_relatives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appexample.PushHost;

/** The heads-up buttons and notificationButtonAction. */
@RunWith(RobolectricTestRunner.class)
public class NotificationButtonTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Presses a button and returns the intent that opened MainActivity, or null. */
    private Intent press(String type, String data, int button) throws Exception {
        Notification notification = PushHost.deliverPush(type, data);
        shadowOf(app).clearStartedServices();
        PushHost.press(notification, button);
        assertEquals(HeadsUpNotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened == null || MainActivity.class.getName().equals(opened.getComponent().getClassName()));
        return opened;
    }

    @Test
    public void acceptingACallOpensMainActivityWithTheCall() throws Exception {
        Intent opened = press("call_invite", PushNotificationTest.CALL, 1);

        assertEquals("ACCEPT_INCOMING_CALL", opened.getStringExtra("action"));
        assertEquals(12, opened.getIntExtra("callerId", 0));
        assertEquals("video", opened.getStringExtra("callType"));
        assertEquals("room-7", opened.getStringExtra("roomName"));
    }

    @Test
    public void eachTypeHasItsOwnAcceptAndCancelAction() throws Exception {
        String alarm = "{\"alarmType\":\"%s\",\"senderId\":3,\"alarmId\":9}";
        assertEquals("CANCEL_INCOMING_CALL", press("call_invite", PushNotificationTest.CALL, 2).getStringExtra("action"));

        Intent sos = press("tracker_alarm", String.format(alarm, "sos"), 1);
        assertEquals("SHOW_INCOMING_ALARM", sos.getStringExtra("action"));
        assertEquals("sos", sos.getStringExtra("alarmType"));
        assertEquals(9, sos.getIntExtra("alarmId", 0));

        assertEquals("battery", press("tracker_alarm", String.format(alarm, "battery"), 1).getStringExtra("alarmType"));

        Intent link = press("notification", String.format(PushNotificationTest.NOTIFICATION, "Later"), 1);
        assertEquals("OPEN_URL", link.getStringExtra("action"));
        assertEquals("https://example.org/1", link.getStringExtra("openUrl"));
        assertEquals("https://example.org/2",
                press("notification", String.format(PushNotificationTest.NOTIFICATION, "Later"), 2).getStringExtra("openUrl"));

        assertNull(press("alarm_locked", String.format(alarm, "sos"), 1));
    }

    @Test
    public void notificationButtonActionOpensMainActivityAndCancelsNotificationZero() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(0, new Notification.Builder(app, "BBrainNotification").setSmallIcon(R.drawable.ic_phonelink_ring_white_24dp).build());

        app.sendBroadcast(new Intent(app, notificationButtonAction.class)
                .putExtra("action", "ACCEPT_INCOMING_CALL").putExtra("callerId", 12).putExtra("callType", "audio"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ACCEPT_INCOMING_CALL", opened.getStringExtra("action"));
        assertEquals(12, opened.getIntExtra("callerId", 0));
        assertEquals("audio", opened.getStringExtra("callType"));
        assertEquals(0, shadowOf(manager).size());
    }
}
