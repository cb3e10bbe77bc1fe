/*
 * Holds the shared string keys and values that the heads-up service writes into button intents and
 * the action receiver reads back, so both sides must use these same fields.
 */
package syvato.vdw.bbrain_relatives;

public class Constants {

    // Keys for data payload
    public static String DATA_KEY_NOTIFICATION_TYPE = "notification_type";
    public static String DATA_KEY_NOTIFICATION_DATA = "notification_data";

    // Incoming call action on Accept and cancel button
    public static String CALL_RESPONSE_ACTION_KEY = "action";
    public static String ACCEPT_BUTTON = "SHOW_INCOMING_CALL";
    public static String CANCEL_BUTTON = "CANCEL_INCOMING_CALL";

    // Notification types
    public static final String NOTIFICATION_TYPE_INCOMING_CALL = "incoming_call";
    public static final String NOTIFICATION_TYPE_GPS_ALARM_SOS = "gps_alarm_sos";
    public static final String NOTIFICATION_TYPE_GPS_ALARM_BATTERY = "gps_alarm_battery";
    public static final String NOTIFICATION_TYPE_GPS_ALARM_LOCKED = "gps_alarm_locked";
    public static final String NOTIFICATION_TYPE_NOTIFICATION = "notification";
}
