/*
 * Collects a snapshot of device hardware and platform details into a JSONObject, with helpers that
 * read heap, RAM and storage sizes. buildDeviceInfo wraps each field in its own try block, so a
 * failing probe only loses that one key. The screen and RAM probes need the Context held by
 * AppState, and the RAM and storage probes fall back to 0 when they fail. Storage figures come
 * from StatFs on the external storage directory, which uses long getters or int getters depending
 * on the API level.
 */
package com.mivovan.android.finotescore;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.UUID;

import org.json.JSONObject;

class DeviceInfo {
    static JSONObject buildDeviceInfo() throws Exception {
        JSONObject deviceJson = new JSONObject();

        // "os" is written as a fixed 0 outside any try block, so it is present in every result.
        deviceJson.put("os", 0);
        try {
            deviceJson.put("model", Utils.truncateOrNull(android.os.Build.MODEL, 254));
        }
        catch(Exception e) {
            Logger.logException(e);
        }

        try {
            deviceJson.put("brand", Utils.truncateOrNull(android.os.Build.BRAND, 254));
        }
        catch(Exception e) {
            Logger.logException(e);
        }
        try {
            // When the build serial is null, blank or the literal "unknown", a random UUID
            // replaces it. A new one is generated on each call, so the value then differs between
            // calls. A UUID string is 36 characters, which fits within the 48-character cut.
            String serial = android.os.Build.SERIAL;
            if (serial == null || serial.trim().isEmpty() || serial.equals("unknown"))
                serial = UUID.randomUUID().toString();
            deviceJson.put("serial", Utils.truncateOrNull(serial, 48));
        }
        catch(Exception e) {
            Logger.logException(e);
        }
        try {
            deviceJson.put("manufacturer", Utils.truncateOrNull(android.os.Build.MANUFACTURER, 254));
        }
        catch(Exception e) {
            Logger.logException(e);
        }
        try {
            String systemOs = System.getProperty("os.version");
            deviceJson.put("customOs", Utils.truncateOrNull(systemOs, 254));
        }
        catch(Exception e) {
            Logger.logException(e);
        }
        try {
            // getStorageTotal already returns 0 instead of throwing, so this catch only covers the
            // put itself.
            deviceJson.put("storage", getStorageTotal());
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            // getRamTotal returns null when no Context is set. org.json's put removes the key when
            // the value is null, so "memory" is then absent rather than null.
            deviceJson.put("memory", getRamTotal());
        } catch (Exception e) {
            Logger.logException(e);
        }
        TelephonyManager telephonyManager = SignalStrengthReader.getTelephonyManager();
        if (telephonyManager != null) {
            // isVoiceCapable needs API 22 and the three calls below need API 23. On older releases
            // those keys are simply left out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    deviceJson.put("voiceCallEnabled", telephonyManager.isVoiceCapable());
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    deviceJson.put("simSlotCount", telephonyManager.getPhoneCount());
                } catch (Exception e) {
                    Logger.logException(e);
                }
                try {
                    deviceJson.put("ttySupported", telephonyManager.isTtyModeSupported());
                } catch (Exception e) {
                    Logger.logException(e);
                }
                try {
                    deviceJson.put("hearingAidSupported", telephonyManager.isHearingAidCompatibilitySupported());
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        try {
            // Width and height are the default display's metrics in pixels. With no Context,
            // neither key is written.
            if (AppState.getInstance().getContext() != null) {
                WindowManager wm = (WindowManager) AppState.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                deviceJson.put("width", width);
                deviceJson.put("height", height);
            }
        } catch(Exception e) {
            Logger.logException(e);
        }
        return deviceJson;
    }

    /**
     * This and the next two helpers report this process's Java heap from Runtime, in bytes, not
     * the device's RAM.
     */
    static Long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    static Long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    static Long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Reads total device RAM in bytes from ActivityManager.MemoryInfo. It returns null when there
     * is no Context and 0 when the lookup throws, so callers must handle both.
     */
    private static Long getRamTotal() {
        try {
            if (AppState.getInstance().getContext() == null)
                return null;
            android.app.ActivityManager activityManager = (android.app.ActivityManager) AppState.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo memInfo = new android.app.ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            return memInfo.totalMem; //Long, so could be more than 2^32
        }
        catch(Exception e) {
            Logger.logException(e);
            return 0L;
        }
    }

    /**
     * Returns total bytes on the external storage volume, using the long getters on API 18 and
     * later and the int ones on older releases; any exception yields 0. getStorageAvailable
     * follows the same pattern for available blocks.
     */
    static long getStorageTotal() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                return getStorageTotalLong();
            else
                return getStorageTotalLegacy();
        }
        catch(Exception e) {
            Logger.logException(e);
            return 0L;
        }
    }

    static long getStorageAvailable() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                return getStorageAvailableLong();
            else
                return getStorageAvailableLegacy();
        }
        catch(Exception e) {
            Logger.logException(e);
            return 0L;
        }
    }

    private static long getStorageTotalLegacy() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        // Both int values are widened before the multiply. For example, 4096-byte blocks times
        // 8,000,000 blocks is 32,768,000,000, which would overflow an int product.
        return (long)stat.getBlockSize() * (long) stat.getBlockCount();
    }

    private static long getStorageAvailableLegacy() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        // Available blocks are those free for applications to use, multiplied in long arithmetic
        // for the same reason as the total.
        return (long) stat.getBlockSize()*(long) stat.getAvailableBlocks();
    }

    private static long getStorageTotalLong() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockSizeLong() * stat.getBlockCountLong();
    }

    private static long getStorageAvailableLong() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }
}
