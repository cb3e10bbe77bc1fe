package syvato.vdw.bbrain_relatives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheActionItWasOpenedWithAndStartsTheStickyService() {
        Intent intent = new Intent().putExtra("action", "SHOW_INCOMING_ALARM").putExtra("alarmId", 7);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        String shown = ((TextView) activity.findViewById(R.id.action_text)).getText().toString();
        assertTrue(shown, shown.startsWith("SHOW_INCOMING_ALARM"));
        assertTrue(shown, shown.contains("alarmId: 7"));
        assertEquals(StickyService.class.getName(),
                Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
