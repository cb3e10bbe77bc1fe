/*
 * Handles taps on the heads-up notification's buttons. The service packs the button choice, the
 * notification type and the data bundle into each button's broadcast. onReceive unpacks them, and
 * performClickAction turns them into a MainActivity launch with extras naming what to show or
 * cancel. It then collapses the shade and stops the service, so the service's foreground
 * notification goes away.
 */
package syvato.vdw.bbrain_relatives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class HeadsUpNotificationActionReceiver extends BroadcastReceiver {
    public HeadsUpNotificationActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are dropped, since every button intent built by the service
        // carries them.
        if (intent != null && intent.getExtras() != null) {
            // Get extras
            String action = intent.getStringExtra(Constants.CALL_RESPONSE_ACTION_KEY);
            Bundle notificationData = intent.getBundleExtra(Constants.DATA_KEY_NOTIFICATION_DATA);
            String notificationType = intent.getStringExtra(Constants.DATA_KEY_NOTIFICATION_TYPE);

            // Do some action
            if(action != null) {
                performClickAction(context, action, notificationData, notificationType);
            }
        }
    }

    private void performClickAction(Context context, String action, Bundle data, String type) {
        if(action == null) {
            Log.e("HeadsUpNotification", "null action!");
            return;
        }
        // The accept button launches the activity only when the type's case sets startActivity; a
        // locked alarm, or a general notification with an empty btn1Link, still closes dialogs and
        // stops the service without opening anything.
        if(action.equals(Constants.ACCEPT_BUTTON) ) {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because a receiver context has no task of its own; SINGLE_TOP
                // hands the intent to an existing top MainActivity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                boolean startActivity = false;
                switch(type) {
                    case Constants.NOTIFICATION_TYPE_INCOMING_CALL:
                        startActivity = true;
                        intent.putExtra("callerId", data.getInt("callerId"));
                        intent.putExtra("callType", data.getString("callType"));
                        intent.putExtra("roomName", data.getString("roomName"));
                        intent.putExtra("action", "ACCEPT_INCOMING_CALL");
                        break;
                    case Constants.NOTIFICATION_TYPE_GPS_ALARM_SOS:
                        startActivity = true;
                        // getInt returns 0 when the key is missing, so an absent senderId or
                        // alarmId is passed on as 0.
                        intent.putExtra("senderId", data.getInt("senderId"));
                        intent.putExtra("alarmId", data.getInt("alarmId"));
                        intent.putExtra("action", "SHOW_INCOMING_ALARM");
                        intent.putExtra("alarmType", "sos");
                        break;
                    case Constants.NOTIFICATION_TYPE_GPS_ALARM_BATTERY:
                        startActivity = true;
                        intent.putExtra("senderId", data.getInt("senderId"));
                        intent.putExtra("alarmId", data.getInt("alarmId"));
                        intent.putExtra("action", "SHOW_INCOMING_ALARM");
                        intent.putExtra("alarmType", "battery");
                        break;
                    case Constants.NOTIFICATION_TYPE_GPS_ALARM_LOCKED:
                        break;
                    case Constants.NOTIFICATION_TYPE_NOTIFICATION:
                        // An empty btn1Link means the first button carries no URL, so nothing is
                        // opened.
                        if(!data.getString("btn1Link").equals("")) {
                            startActivity = true;
                            intent.putExtra("openUrl", data.getString("btn1Link"));
                            intent.putExtra("action", "OPEN_URL");
                        }
                        break;
                }
                if(startActivity) {
                    Log.d("PushReceiver", "Should show popup now");
                    context.startActivity(intent);
                }
                // Collapses the notification shade; stopping the service afterwards removes its
                // foreground notification.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                context.stopService(new Intent(context, HeadsUpNotificationService.class));

            } catch (Exception e) { e.printStackTrace(); }

        } else if (action.equals(Constants.CANCEL_BUTTON)) {
            // Unlike accept, the cancel button always starts MainActivity; for a type with no
            // case, or a notification with an empty btn2Link, the intent has no action extra.
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            switch(type) {
                case Constants.NOTIFICATION_TYPE_INCOMING_CALL:
                    intent.putExtra("callerId", data.getInt("callerId"));
                    intent.putExtra("callType", data.getString("callType"));
                    intent.putExtra("action", "CANCEL_INCOMING_CALL");
                    break;
                // SOS and battery alarms share one cancel path; only the sender and alarm IDs are
                // passed on, not the alarm type.
                case Constants.NOTIFICATION_TYPE_GPS_ALARM_SOS:
                case Constants.NOTIFICATION_TYPE_GPS_ALARM_BATTERY:
                    intent.putExtra("senderId", data.getInt("senderId"));
                    intent.putExtra("alarmId", data.getInt("alarmId"));
                    intent.putExtra("action", "CANCEL_INCOMING_ALARM");
                    break;
                case Constants.NOTIFICATION_TYPE_NOTIFICATION:
                    if(!data.getString("btn2Link").equals("")) {
                        intent.putExtra("openUrl", data.getString("btn2Link"));
                        intent.putExtra("action", "OPEN_URL");
                    }
                    break;
            }
            context.startActivity(intent);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            context.stopService(new Intent(context, HeadsUpNotificationService.class));
        }
    }
}
