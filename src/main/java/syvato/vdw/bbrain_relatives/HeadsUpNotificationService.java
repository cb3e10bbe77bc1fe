/*
 * Shows a heads-up notification as this service's foreground notification, for an incoming call,
 * an SOS or battery GPS alarm, a locked-device alarm or a general message. onStartCommand picks
 * the title, text, button labels, sound and channel description from the notification type. It
 * then wires each button to a broadcast to HeadsUpNotificationActionReceiver carrying the same
 * type and data bundle, which that receiver uses to open MainActivity and stop this service.
 * Nothing binds to the service; it is driven only by start intents.
 */
package syvato.vdw.bbrain_relatives;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Objects;

public class HeadsUpNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it works only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = null;
        // With no extras the type stays "Unknown", which matches no case, so the defaults stand,
        // extras stays null, and the later null check skips building a notification.
        String notificationType = "Unknown";
        if(intent != null && intent.getExtras() != null) {
            extras = intent.getBundleExtra(Constants.DATA_KEY_NOTIFICATION_DATA);
            notificationType = intent.getStringExtra(Constants.DATA_KEY_NOTIFICATION_TYPE);
        }
        String title = "Notification", shortDescription = "";
        String button1Text = null;
        String button2Text = null;
        // The ringtone is the default sound and is kept for incoming calls; the alarm and
        // notification types replace it below.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        String channelDescription = "BBrainImportantNotification";

        switch(notificationType) {
            case Constants.NOTIFICATION_TYPE_INCOMING_CALL:
                // Assign incoming call text and description
                title = getString(R.string.notification_title_gps_alarm_incoming_call);
                shortDescription = extras.getString("callerName");
                button1Text = getString(R.string.notification_call_button_accept);
                button2Text = getString(R.string.notification_call_button_deny);
                channelDescription = "BBrainIncomingCallChannel";
                break;
            case Constants.NOTIFICATION_TYPE_GPS_ALARM_SOS:
                // Assign description for SOS alarm
                title =  getString(R.string.notification_title_gps_alarm_sos);
                shortDescription = "SOS";
                button1Text = getString(R.string.notification_gps_alarm_button);
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                channelDescription = "BBrainIncomingGPSAlarmSOS";
                break;
            case Constants.NOTIFICATION_TYPE_GPS_ALARM_BATTERY:
                // Assign information for battery alarm
                title =  getString(R.string.notification_title_gps_alarm_battery);
                shortDescription = "Battery";
                button1Text = getString(R.string.notification_gps_alarm_button);
                sound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                channelDescription = "BBrainIncomingGPSAlarmBattery";
                break;
            case Constants.NOTIFICATION_TYPE_GPS_ALARM_LOCKED:
                // The locked alarm reuses the battery alarm's title string, with its own locked
                // text and a generic button label.
                title =  getString(R.string.notification_title_gps_alarm_battery);
                shortDescription =  getString(R.string.notification_gps_alarm_locked);
                button1Text = getString(R.string.notification_incoming_button);
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                channelDescription = "BBrainGPSAlarmLocked";
                break;
            case Constants.NOTIFICATION_TYPE_NOTIFICATION:
                // Assign information for general notification
                title = extras.getString("title");
                shortDescription = extras.getString("subTitle");
                // An empty button label leaves the field null, so no action button is added for it
                // at the builder below.
                if(!extras.getString("btn1Text").equals("")) button1Text = extras.getString("btn1Text");
                if(!extras.getString("btn2Text").equals("")) button2Text = extras.getString("btn2Text");
                sound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                channelDescription = "BBrainIncomingNotification";
                break;
        }

        try {
            // Create data intent for accept button
            Intent acceptIntent = new Intent(getBaseContext(), HeadsUpNotificationActionReceiver.class);
            // The action key tells the receiver which button was pressed; the type and the bundle
            // let it rebuild the MainActivity extras.
            acceptIntent.putExtra(Constants.CALL_RESPONSE_ACTION_KEY, Constants.ACCEPT_BUTTON);
            acceptIntent.putExtra(Constants.DATA_KEY_NOTIFICATION_DATA, extras);
            acceptIntent.putExtra(Constants.DATA_KEY_NOTIFICATION_TYPE, notificationType);
            // Different actions, together with separate request codes, keep the two PendingIntents
            // distinct, since intents that differ only in their extras would match the same
            // PendingIntent.
            acceptIntent.setAction("ACCEPT");

            // Create data intent for cancel button
            Intent denyIntent = new Intent(getBaseContext(), HeadsUpNotificationActionReceiver.class);
            denyIntent.putExtra(Constants.CALL_RESPONSE_ACTION_KEY, Constants.CANCEL_BUTTON);
            denyIntent.putExtra(Constants.DATA_KEY_NOTIFICATION_DATA, extras);
            denyIntent.putExtra(Constants.DATA_KEY_NOTIFICATION_TYPE, notificationType);
            denyIntent.setAction("DENY");

            // Create pending intent for button clicks
            PendingIntent pendingDenyIntent = PendingIntent.getBroadcast(getBaseContext(), 1201, denyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingAcceptIntent =  PendingIntent.getBroadcast(getBaseContext(), 1200, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Channels exist only from Android O; on older versions the builder's priority, sound
            // and vibration settings apply instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Support for over O-version way Notification are set up
                NotificationChannel notificationChannel;
                // This ID must equal the one passed to the builder, so every notification type
                // posts to this one channel.
                String channelId = "BBrainNotification";
                CharSequence channelName = "BBrainCallAndSOS";
                final int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                // Let the channel bypass Do Not Disturb and play its sound
                notificationChannel.setBypassDnd(true);
                notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // Fourteen values alternating a 500 ms wait and 500 ms of vibration, about seven
                // seconds in all; the builder repeats the same pattern.
                notificationChannel.setVibrationPattern(new long[]{500, 500,500, 500,500, 500,500, 500,500, 500,500, 500,500, 500});
                NotificationManager notificationManager = getBaseContext().getSystemService(NotificationManager.class);
                Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);

            }
            // Create notification
            NotificationCompat.Builder notification = null;
            // A notification is built only when the start intent carried a data bundle; otherwise
            // the error is logged and nothing goes to the foreground.
            if(extras != null) {
                notification = new NotificationCompat.Builder(this, "BBrainNotification")
                        .setContentText(shortDescription)
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.ic_phonelink_ring_white_24dp)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_phonelink_ring_white_24dp))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setSound(sound)
                        .setTimeoutAfter(500)
                        .setAutoCancel(false)
                        .setVibrate(new long[]{500, 500,500, 500,500, 500,500, 500,500, 500,500, 500,500, 500})
                        .setLights(Color.RED, 3000, 3000)
                        .setDefaults(Notification.DEFAULT_SOUND);

                // The first button always maps to accept and the second to deny, whatever their
                // labels say.
                if (button1Text != null) notification.addAction(R.drawable.ic_volume_up_white_24dp, button1Text, pendingAcceptIntent);
                if (button2Text != null) notification.addAction(R.drawable.btn_disconnect_video_call, button2Text, pendingDenyIntent);
            }
            if(notification != null ) {
                Notification messageNotification = notification.build();
                // Send to notification manager
                startForeground((int) (System.currentTimeMillis() % 10000) + 1, messageNotification);
            } else Log.e("ERROR", "NO notification created!");

        } catch (Exception e) { e.printStackTrace(); }

        // Always return sticky
        return START_STICKY;
    }
}
