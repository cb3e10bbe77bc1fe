/*
 * On any broadcast it receives, starts StickyService and brings up MainActivity with the extra
 * action "HIDDEN".
 */
package syvato.vdw.bbrain_relatives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RestartServiceReceiver extends BroadcastReceiver
{

    private static final String TAG = "RestartServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e(TAG, "onReceive");

        context.startService(new Intent(context.getApplicationContext(), StickyService.class));

        Intent i = new Intent(context, MainActivity.class);
        // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("action", "HIDDEN");
        context.startActivity(i);
    }

}
