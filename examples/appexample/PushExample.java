/*
 * Runs the app's push path in one Robolectric test. MainActivity is set up first, PushHost
 * delivers the push, and the posted notification is printed. The run stops early when nothing is
 * posted or no press property is given. Otherwise the chosen button's broadcast is delivered. The
 * activity it starts is fed back into the same MainActivity controller as a new intent, and the
 * text it shows is printed. Started activities come from one queue on the application shadow, so
 * the order of the reads matters.
 */
package appexample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import syvato.vdw.bbrain_relatives.MainActivity;
import syvato.vdw.bbrain_relatives.R;

/**
 * Starts MainActivity, delivers the push given by -Dpush.type and -Dpush.data, prints the
 * notification posted and, with -Dpress=1 or 2, presses that button and prints what MainActivity
 * was opened with and shows.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity.onCreate starts StickyService. Clearing the list here leaves PushHost
        // looping only over services that the push starts.
        shadowOf(app).clearStartedServices();

        Notification notification = PushHost.deliverPush(System.getProperty("push.type"), System.getProperty("push.data"));
        if (notification == null) {
            System.out.println("No notification was posted.");
            return;
        }
        System.out.println("Notification posted:\n" + PushHost.describe(notification));

        String press = System.getProperty("press", "");
        if (press.isEmpty()) {
            return;
        }
        // The value picks actions[press - 1], so "1" is the first button. Text that is not a
        // number makes parseInt throw.
        PushHost.press(notification, Integer.parseInt(press));
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) {
            System.out.println("Button " + press + " opened nothing.");
            return;
        }
        System.out.println("Button " + press + " opened " + opened.getComponent().getShortClassName() + " with " + opened.getExtras());
        // Delivers the intent through onNewIntent, which reruns handleAction and rewrites
        // action_text on the same activity.
        main.newIntent(opened);
        System.out.println("MainActivity shows:\n" + ((TextView) main.get().findViewById(R.id.action_text)).getText());
        // For OPEN_URL, handleAction starts an ACTION_VIEW activity, which is the next entry after
        // the one read above.
        Intent view = shadowOf(app).getNextStartedActivity();
        if (view != null) {
            System.out.println("MainActivity opened " + view.getAction() + " " + view.getData());
        }
    }
}
