package syvato.vdw.bbrain_relatives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appexample.PushHost;

/** Pushes become heads-up notifications, and the cancel pushes clear them. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    static final String NOTIFICATION = "{\"title\":\"Photo shared\",\"subTitle\":\"Tap to see it\",\"btn1Text\":\"Open\","
            + "\"btn1Link\":\"https://example.org/1\",\"btn2Text\":\"%s\",\"btn2Link\":\"https://example.org/2\"}";
    static final String CALL = "{\"callType\":\"video\",\"senderId\":12,\"roomName\":\"room-7\",\"callerName\":\"Anna\"}";

    static void assertPosted(Notification notification, String title, String text, String... buttons) {
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(buttons.length, notification.actions == null ? 0 : notification.actions.length);
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(buttons[i], notification.actions[i].title.toString());
        }
    }

    @Test
    public void aNotificationPushPostsItsTitleTextAndAButtonForEachNonEmptyText() {
        assertPosted(PushHost.deliverPush("notification", String.format(NOTIFICATION, "Later")),
                "Photo shared", "Tap to see it", "Open", "Later");
        assertPosted(PushHost.deliverPush("notification", String.format(NOTIFICATION, "")),
                "Photo shared", "Tap to see it", "Open");
    }

    @Test
    public void unparsableNotificationDataPostsNothing() {
        assertNull(PushHost.deliverPush("notification", "{\"title\":\"no buttons\"}"));
        assertNull(PushHost.deliverPush("notification", "not json"));
    }

    @Test
    public void aCallInvitePostsAnIncomingCallWithAcceptAndDeny() {
        assertPosted(PushHost.deliverPush("call_invite", CALL), "Incoming call", "Anna", "Accept", "Deny");
    }

    @Test
    public void trackerAlarmsPostSosAndBatteryAndNothingForGeofenceOrOtherTypes() {
        assertPosted(PushHost.deliverPush("tracker_alarm", "{\"alarmType\":\"sos\",\"senderId\":3,\"alarmId\":9}"),
                "SOS alarm", "SOS", "Show");
        assertPosted(PushHost.deliverPush("tracker_alarm", "{\"alarmType\":\"battery\",\"senderId\":3,\"alarmId\":9}"),
                "Tracker alarm", "Battery", "Show");
        assertNull(PushHost.deliverPush("tracker_alarm", "{\"alarmType\":\"geofence\",\"senderId\":3,\"alarmId\":9}"));
        assertNull(PushHost.deliverPush("tracker_alarm", "{\"alarmType\":\"speed\",\"senderId\":3,\"alarmId\":9}"));
    }

    @Test
    public void aLockedAlarmPostsALockedNotification() {
        assertPosted(PushHost.deliverPush("alarm_locked", "{\"alarmType\":\"sos\",\"senderId\":3,\"alarmId\":9}"),
                "Tracker alarm", "The alarm is locked", "Open");
    }

    @Test
    public void callAndAlarmCancelCloseTheShadeAndStopTheServiceAndCallCancelClearsTheNotifications() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(5, new Notification.Builder(app, "BBrainNotification").setSmallIcon(R.drawable.ic_phonelink_ring_white_24dp).build());
        for (String type : new String[] {"call_cancel", "alarm_cancel"}) {
            app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("type", type).putExtra("data", "{}"));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(0, shadowOf(manager).size());
            assertEquals(HeadsUpNotificationService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, broadcasts.get(broadcasts.size() - 1).getAction());
        }
    }
}
