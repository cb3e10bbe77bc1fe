package syvato.vdw.bbrain_relatives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheActionItWasOpenedWithAndStartsTheStickyService() {
        Intent intent = new Intent().putExtra("action", "SHOW_INCOMING_ALARM").putExtra("alarmId", 7);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        String shown = ((TextView) activity.findViewById(R.id.action_text)).getText().toString();
        assertTrue(shown, shown.startsWith("SHOW_INCOMING_ALARM"));
        assertTrue(shown, shown.contains("alarmId: 7"));
        assertEquals(StickyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(activity, MainActivity.getInstance());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void hiddenSendsItToTheBackAndOpenUrlOpensTheLink() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        controller.newIntent(new Intent().putExtra("action", "OPEN_URL").putExtra("openUrl", "https://example.org/a"));
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());

        controller.newIntent(new Intent().putExtra("action", "HIDDEN"));
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
    }
}
