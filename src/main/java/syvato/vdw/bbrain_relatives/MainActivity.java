/*
 * Shows the intent's "action" extra on the first line of action_text and every other extra below
 * it as "key: value". This happens on creation and again on each new intent. The static instance
 * points at the most recently created activity. It is cleared only when the activity being
 * destroyed is still that instance, so an older activity's destroy cannot wipe a newer one. HIDDEN
 * sends the task to the back, and OPEN_URL opens the openUrl extra in a view activity.
 */
package syvato.vdw.bbrain_relatives;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher. It keeps the running instance for PushReceiver, starts StickyService, and shows
 * the action it was opened with and the other extras.
 */
public class MainActivity extends Activity {

    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        startService(new Intent(this, StickyService.class));
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent);
        handleAction(intent);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void handleAction(Intent intent) {
        Bundle extras = intent.getExtras();
        String action = extras == null ? null : extras.getString("action");
        StringBuilder text = new StringBuilder(action == null ? "" : action);
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.equals("action")) {
                    text.append('\n').append(key).append(": ").append(extras.get(key));
                }
            }
        }
        ((TextView) findViewById(R.id.action_text)).setText(text);
        if ("HIDDEN".equals(action)) {
            moveTaskToBack(true);
        } else if ("OPEN_URL".equals(action)) {
            // extras is non-null here, because action could only be "OPEN_URL" if it was read from
            // extras.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("openUrl"))));
        }
    }
}
