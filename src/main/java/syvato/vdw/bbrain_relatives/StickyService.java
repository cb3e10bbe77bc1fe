/*
 * Background service kept alive by three means. START_STICKY asks the system to recreate it after
 * it is killed. onTaskRemoved schedules a restart five seconds later with a "restart" extra, which
 * onStartCommand turns into a hidden MainActivity launch. onDestroy sends a broadcast with a
 * custom action.
 */
package syvato.vdw.bbrain_relatives;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public class StickyService extends Service {


    private static final String TAG = "BBrain_Rel_BGService";
    private MainActivity mainActivity;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system recreates a sticky service it passes a null intent, so the null check
        // comes first. Only the alarm-driven restart carries the extra.
        if (intent != null && intent.hasExtra("restart")) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("action", "HIDDEN");
            getApplicationContext().startActivity(i);
        }


        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Intent restartService = new Intent(getApplicationContext(),
                StickyService.class);
        restartService.putExtra("restart",true);
        // Request code 1 with FLAG_ONE_SHOT makes the PendingIntent usable for only one send.
        PendingIntent restartServicePI = PendingIntent.getService(
                this, 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);

        // Restart the service a few seconds after the task has been removed
        AlarmManager alarmService = (AlarmManager)getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot time and wakes the device, so the 5000 ms delay
        // also fires while the device sleeps.
        alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+5000, restartServicePI);


        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Intent broadcastIntent = new Intent("KeepListeningBBrainIncomingVidCal");
        sendBroadcast(broadcastIntent);

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only in its started form.
        return null;
    }
}
