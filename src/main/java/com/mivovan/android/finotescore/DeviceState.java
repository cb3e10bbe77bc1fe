/*
 * Builds a JSON snapshot of device state for reporting: storage and memory figures, build and OS
 * details, root and battery status, boot time, time zone offset, a recent memory-warning flag,
 * carrier, SIM and signal details, and the last network location. Each value is put in its own try
 * block, so a failure drops only that key and is logged, and collect always returns the object.
 * The telephony keys, and the Wi-Fi level with them, are added only when SignalStrengthReader
 * supplies a TelephonyManager; location comes from findLastLocation.
 */
package com.mivovan.android.finotescore;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.json.JSONObject;

class DeviceState {

    static JSONObject collect() {

        Logger.logVerbose("_device state");

        JSONObject json = new JSONObject();

        try {
            // availableStorage carries the storage total and availableMemory the total memory
            // figure, while the free keys carry the available amounts.
            json.put("availableStorage", DeviceInfo.getStorageTotal());
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            json.put("availableMemory", DeviceInfo.getTotalMemory());
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            json.put("freeStorage", DeviceInfo.getStorageAvailable());
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            json.put("freeMemory", DeviceInfo.getFreeMemory());
        } catch (Exception e) {
            Logger.logException(e);
        }


        try {
            json.put("buildDisplay", Build.DISPLAY);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            json.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            // Text fields pass through Utils.truncateOrNull with a per-field length cap, here 16;
            // org.json's put removes the key when given null.
            json.put("osVersion", Utils.truncateOrNull(String.valueOf(Build.VERSION.RELEASE), 16));
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            json.put("customOsVersion", Utils.truncateOrNull(System.getProperty("os.version"), 255));
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            json.put("rootedDevice", RootDetector.isRooted());

        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            json.put("batteryLevel", BatteryInfo.getBatteryLevel());

        } catch (Exception e) {
            Logger.logException(e);

        }

        try {
            // Wall-clock time minus time since boot gives the boot instant; for example, now
            // 1,000,000 ms with 400,000 ms elapsed yields 600,000.
            json.put("lastRebootTime", System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime());

        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            // getOffset includes any daylight saving in effect now; for example, +5:30 is
            // 19,800,000 ms, stored as 19800 seconds.
            int offsetSeconds = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

            json.put("timezoneOffset", offsetSeconds);

        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            long warningTime = PreferenceStore.getInstance().getWarningTime();

            // Integer division by 6000 makes this true for gaps up to 23,999 ms (23,999/6000 = 3)
            // and false from 24,000 ms; a warning time in the future also counts. When false, the
            // key is left out rather than set to false.
            if ((System.currentTimeMillis() - warningTime) / 6000 <= 3)
                json.put("memoryWarning", true);
        } catch (Exception e) {
            Logger.logException(e);
        }

        TelephonyManager telephonyManager = SignalStrengthReader.getTelephonyManager();

        if (telephonyManager != null) {

            try {
                json.put("carrierName", Utils.truncateOrNull(telephonyManager.getNetworkOperatorName(), 128));
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("carrierIsoCountryCode", Utils.truncateOrNull(telephonyManager.getNetworkCountryIso(), 4));
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("carrierCode", Utils.truncateOrNull(telephonyManager.getNetworkOperator(), 8));
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                int deviceTypeCode = NetworkTypeMapper.mapNetworkType(telephonyManager);

                // A negative code means no mapping; put with null then leaves the key absent.
                json.put("dataNetworkType", deviceTypeCode < 0 ? null : deviceTypeCode);
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("serviceProviderName", Utils.truncateOrNull(telephonyManager.getSimOperatorName(), 128));
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("serviceProviderCode", Utils.truncateOrNull(telephonyManager.getSimOperator(), 8));
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("serviceProviderIsoCountryCode", Utils.truncateOrNull(telephonyManager.getSimCountryIso(), 4));
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("simState", telephonyManager.getSimState());
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("isRoaming", telephonyManager.isNetworkRoaming());
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                // isSmsCapable needs API 21, and isWorldPhone needs API 23 plus phone-state
                // permission, so on older devices or without permission those keys are omitted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    json.put("isSimSmsCapable", telephonyManager.isSmsCapable());
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.hasPhoneStatePermission())
                    json.put("isWorldSim", telephonyManager.isWorldPhone());
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                // Although it is a Wi-Fi value, it sits inside the telephony check, so a device
                // without a TelephonyManager sends no wifiStrength.
                json.put("wifiStrength", SignalStrengthReader.getWifiSignalLevel());
            } catch (Exception e) {
                Logger.logException(e);
            }

            try {
                json.put("signalStrength", SignalStrengthReader.getCellSignalLevel(telephonyManager));
            } catch (Exception e) {
                Logger.logException(e);
            }

        }


        try {
            Location loc = findLastLocation();

            if (loc != null) {
                json.put("latitude", loc.getLatitude());
                json.put("longitude", loc.getLongitude());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return json;
    }

    /**
     * Returns the network provider's last known fix, or null without location permission, without
     * a context, when the provider has none, or on any exception.
     */
    private static Location findLastLocation() {

        try {
            if (!PermissionChecker.hasLocationPermission() || AppState.getInstance().getContext() == null)
                return null;

            return ((LocationManager) AppState.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            Logger.logException(e);

        }

        return null;
    }
}
