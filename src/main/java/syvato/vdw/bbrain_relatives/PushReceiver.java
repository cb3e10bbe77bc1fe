/*
 * Turns push broadcasts into heads-up notifications or cancels them. onReceive reads the "type"
 * and "data" string extras and switches on the type. The show cases parse "data" as JSON and copy
 * chosen fields into a Bundle. That Bundle goes under Constants.DATA_KEY_NOTIFICATION_DATA, with a
 * type string under Constants.DATA_KEY_NOTIFICATION_TYPE, and HeadsUpNotificationService is
 * started with it. The cancel cases close system dialogs and stop that service. Parse failures are
 * logged and the message is dropped, except in call_invite, which falls back to default values.
 */
package syvato.vdw.bbrain_relatives;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;


public class PushReceiver extends BroadcastReceiver {



    public void testPopup(Context context) {
    }

    /**
     * Builds a PendingIntent that opens MainActivity with the given string as its action, using
     * the instance from MainActivity.getInstance() as the context. Because the action takes part
     * in intent matching, each distinct action string gets its own PendingIntent even though the
     * request code is always 0.
     */
    public PendingIntent makePendingIntent(String broadcast) {

        Intent intent = new Intent(MainActivity.getInstance(), MainActivity.class);
        intent.setAction(broadcast);
        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.getInstance(), 0, intent, 0);
        return pendingIntent;
    }



    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("PushReceiver","Incoming message.");


        // A message without either extra is only logged as incoming and then ignored. This check
        // also keeps a null from reaching the string switch, which would throw.
        if((intent.getStringExtra("type") != null) && (intent.getStringExtra("data") != null)) {

            String incomingType = intent.getStringExtra("type");

            Log.d("PushReceiver","Incoming message. Type: " + incomingType);


            switch(incomingType) {
                case "notification":
                    try {
                        // Each case parses "data" itself because the JSON fields differ per
                        // message type.
                        JSONObject incomingData = new JSONObject(intent.getStringExtra("data"));

                        Intent i = new Intent(context, HeadsUpNotificationService.class);
                        Bundle extras = new Bundle();

                        // JSONObject.getString throws when a key is missing, so all six keys must
                        // be present. If one is absent the catch below logs it and no service is
                        // started.
                        String title = incomingData.getString("title");
                        String subTitle = incomingData.getString("subTitle");
                        String btn1Text = incomingData.getString("btn1Text");
                        String btn1Link = incomingData.getString("btn1Link");
                        String btn2Text = incomingData.getString("btn2Text");
                        String btn2Link = incomingData.getString("btn2Link");

                        extras.putString("title", title);
                        extras.putString("subTitle", subTitle);
                        extras.putString("btn1Text", btn1Text);
                        extras.putString("btn1Link", btn1Link);
                        extras.putString("btn2Text", btn2Text);
                        extras.putString("btn2Link", btn2Link);
                        // The service receives the fields as one nested Bundle extra, and the type
                        // string next to it tells the service which kind of notification to build.
                        i.putExtra(Constants.DATA_KEY_NOTIFICATION_DATA, extras);
                        i.putExtra(Constants.DATA_KEY_NOTIFICATION_TYPE, "notification");
                        context.startService(i);
                    } catch (Exception e) {

                        Log.e("PushReceiver", "Unable to parse message item.");
                        Log.e("PushReceiver", e.toString());

                    }

                    break;
                case "call_cancel":
                    try {

                        // cancelAll removes every notification this app has posted, not only the
                        // call notification.
                        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();

                        // Closes open system dialogs such as the notification shade before the
                        // heads-up service is stopped.
                        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        context.sendBroadcast(it);

                        Intent i = new Intent(context, HeadsUpNotificationService.class);
                        context.stopService(i);

                    } catch (Exception e) {

                        Log.e("PushReceiver", "Unable to parse message item.");
                        Log.e("PushReceiver", e.toString());

                    }

                    break;
                case "call_invite":
                    try {

                        // These defaults are sent when "data" cannot be parsed, so a call invite
                        // still reaches the service. The parse can also stop partway: if
                        // "roomName" is missing, callType and callerId keep their parsed values
                        // while roomName and callerName stay empty.
                        String callType = "video";
                        String roomName = "";
                        String callerName = "";
                        int callerId = 0;


                        // This inner try lets a malformed payload still show the call; only a
                        // failure while building or starting the service reaches the outer catch.
                        try {


                            JSONObject incomingData = new JSONObject(intent.getStringExtra("data"));
                            callType = incomingData.getString("callType");
                            callerId = incomingData.getInt("senderId");
                            roomName = incomingData.getString("roomName");
                            callerName = incomingData.getString("callerName");
                        } catch (Exception e) {
                            Log.e("PushReceiver", "Unable to parse incoming data");
                        }



                        Intent i = new Intent(context, HeadsUpNotificationService.class);
                        Bundle extras = new Bundle();
                        extras.putInt("callerId", callerId);
                        extras.putString("callType", callType);
                        extras.putString("roomName", roomName);
                        extras.putString("callerName", callerName);
                        i.putExtra(Constants.DATA_KEY_NOTIFICATION_DATA, extras);
                        // The service type is "incoming_call", not the incoming "call_invite".
                        i.putExtra(Constants.DATA_KEY_NOTIFICATION_TYPE, "incoming_call");

                        context.startService(i);
                    } catch (Exception e) {

                        Log.e("PushReceiver", "Unable to parse message item.");
                        Log.e("PushReceiver", e.toString());

                    }

                    break;
                case "alarm_locked":
                    try {

                    // alarmType, senderId and alarmId must all be present, or the catch drops the
                    // message.
                    JSONObject incomingData = new JSONObject(intent.getStringExtra("data"));

                    String alarmType = incomingData.getString("alarmType");
                    int senderId = incomingData.getInt("senderId");
                    int alarmId =  incomingData.getInt("alarmId");

                    Intent i = new Intent(context, HeadsUpNotificationService.class);
                    Bundle extras = new Bundle();
                    extras.putInt("senderId", senderId);
                    extras.putInt("alarmId", alarmId);
                    extras.putString("alarmType", alarmType);
                    // The payload carries no battery level, so 0 is sent.
                    extras.putInt("battery", 0);
                    i.putExtra(Constants.DATA_KEY_NOTIFICATION_DATA, extras);
                    i.putExtra(Constants.DATA_KEY_NOTIFICATION_TYPE, "gps_alarm_locked");
                    context.startService(i);

                } catch (Exception e) {

                    Log.e("PushReceiver", "Unable to parse message item.");
                    Log.e("PushReceiver", e.toString());


                }
                    break;
                // Unlike the other cases, this one has no try block because no data needs to be
                // parsed.
                case "alarm_cancel":
                    Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    context.sendBroadcast(it);

                    Intent i = new Intent(context, HeadsUpNotificationService.class);
                    context.stopService(i);
                    break;
                case "tracker_alarm":
                    try {

                        JSONObject incomingData = new JSONObject(intent.getStringExtra("data"));

                        String alarmType = incomingData.getString("alarmType");
                        int senderId = incomingData.getInt("senderId");
                        int alarmId =  incomingData.getInt("alarmId");

                        String alarmBtn1 = "";
                        String alarmText = "";
                        String alarmTitle = "";
                        String gpsAlarmType = "";

                        // Maps the alarm kind to localized texts and to the notification type for
                        // the service. Only "sos" and "battery" go on to start the service.
                        switch(alarmType) {
                            case "sos":
                                alarmBtn1 = context.getString(R.string.notification_incoming_alarm_sos_button);
                                alarmText = context.getString(R.string.notification_incoming_alarm_sos_text);
                                alarmTitle = context.getString(R.string.notification_incoming_alarm_sos_title);
                                gpsAlarmType = "gps_alarm_sos";
                                break;
                            case "battery":
                                alarmBtn1 = context.getString(R.string.notification_incoming_alarm_battery_button);
                                alarmText = context.getString(R.string.notification_incoming_alarm_battery_text);
                                alarmTitle = context.getString(R.string.notification_incoming_alarm_battery_title);
                                gpsAlarmType = "gps_alarm_battery";
                                break;
                            case "geofence":
                                alarmBtn1 = context.getString(R.string.notification_incoming_alarm_geofence_button);
                                alarmText = context.getString(R.string.notification_incoming_alarm_geofence_text);
                                alarmTitle = context.getString(R.string.notification_incoming_alarm_geofence_title);
                                // Geofence alarms do not start the heads-up service
                                return;
                            // An unknown alarm kind returns from onReceive, so nothing is started.
                            // Nothing follows the outer switch, so this behaves the same as a
                            // break.
                            default:
                                return;
                        }



                        Intent i2 = new Intent(context, HeadsUpNotificationService.class);
                        Bundle extras = new Bundle();
                        extras.putInt("senderId", senderId);
                        extras.putInt("alarmId", alarmId);
                        // The raw kind (for example "sos") goes into the bundle, while the mapped
                        // type (for example "gps_alarm_sos") becomes the notification type.
                        extras.putString("alarmType", alarmType);
                        extras.putInt("battery", 0);
                        i2.putExtra(Constants.DATA_KEY_NOTIFICATION_DATA, extras);
                        i2.putExtra(Constants.DATA_KEY_NOTIFICATION_TYPE, gpsAlarmType);

                        context.startService(i2);


                    } catch (Exception e) {

                        Log.e("PushReceiver", "Unable to parse message item.");
                        Log.e("PushReceiver", e.toString());


                    }
                    break;
                // Unknown message types are ignored without logging.
                default:
                    break;
            }

        }



    }

}
