package syvato.vdw.bbrain_relatives;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Handles notification button taps. It forwards the button's action, caller id and call type to
 * MainActivity, then dismisses the notification with id 0.
 */
public class notificationButtonAction extends BroadcastReceiver {


    public notificationButtonAction() {
        super();
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, MainActivity.class);
        // NEW_TASK is required when starting an activity from a receiver. SINGLE_TOP lets an
        // existing MainActivity on top of its task receive the intent instead of a new instance
        // being created.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Retrieve the intent extras from the notification
        Bundle extras = intent.getExtras();

        // Get the value of the extra.
        if (extras != null) {
            // Missing extras fall back to an empty action, "video" and caller id 0. If the intent
            // has no extras at all, nothing is launched or cancelled.
            String action = extras.getString("action", "");
            String callType = extras.getString("callType", "video");
            int callerId = extras.getInt("callerId", 0);

          i.putExtra("action", action);
          i.putExtra("callerId", callerId);
          i.putExtra("callType", callType);
            context.startActivity(i);

            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Only the notification with id 0 is dismissed; notifications posted under other ids
            // stay.
            nMgr.cancel(0);

        }

    }


}
