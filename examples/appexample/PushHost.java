package appexample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import syvato.vdw.bbrain_relatives.HeadsUpNotificationService;
import syvato.vdw.bbrain_relatives.PushReceiver;

/**
 * The part Android plays for the app under Robolectric: the push provider's broadcast to
 * PushReceiver, running the service it starts, and delivering a notification button's intent.
 */
public class PushHost {

    /**
     * Delivers a push to PushReceiver and runs the HeadsUpNotificationService it starts. Returns
     * the notification the service posted, or null when no service was started or nothing posted.
     */
    public static Notification deliverPush(String type, String data) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("type", type).putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (HeadsUpNotificationService.class.getName().equals(started.getComponent().getClassName())) {
                HeadsUpNotificationService service = Robolectric.buildService(HeadsUpNotificationService.class, started)
                        .create().startCommand(0, 1).get();
                return shadowOf(service).getLastForegroundNotification();
            }
        }
        return null;
    }

    /** Presses button number (1 or 2) of a notification and lets its broadcast arrive. */
    public static void press(Notification notification, int button) throws Exception {
        notification.actions[button - 1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String describe(Notification notification) {
        StringBuilder text = new StringBuilder()
                .append("title: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                .append("\ntext: ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
            text.append("\nbutton ").append(i + 1).append(": ").append(notification.actions[i].title);
        }
        return text.toString();
    }
}
