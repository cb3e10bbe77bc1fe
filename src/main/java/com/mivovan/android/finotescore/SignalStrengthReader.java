/*
 * Reads the current Wi-Fi and cellular signal levels through system services. Each reader returns
 * null when the Context is missing, the needed permission is not granted, or the API level is too
 * low. A non-null value is the platform's coarse level bucket.
 */
package com.mivovan.android.finotescore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

class SignalStrengthReader {

    static TelephonyManager getTelephonyManager(){
        if (AppState.getInstance().getContext() == null) {
            return null;
        }
        return (TelephonyManager) AppState.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * calculateSignalLevel with 5 levels maps the RSSI onto 0..4.
     */
    static Integer getWifiSignalLevel() {
        if (AppState.getInstance().getContext() != null &&
                (AppState.getInstance().getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                        == PackageManager.PERMISSION_GRANTED)) {
            WifiInfo info = getWifiConnectionInfo();
            if (info == null) {
                return null;
            }
            return WifiManager.calculateSignalLevel(info.getRssi(), 5);
        }
        return null;
    }

    /**
     * Callers must check the Context first; getWifiSignalLevel does so before calling this.
     */
    private static WifiInfo getWifiConnectionInfo() {
        return ((WifiManager) AppState.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    /**
     * CellInfo and getAllCellInfo need API 17 (JELLY_BEAN_MR1), and coarse location permission is
     * required here as well.
     */
    static Integer getCellSignalLevel(TelephonyManager telephonyManager){
        if (AppState.getInstance().getContext() != null &&
                (AppState.getInstance().getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getCellInfoSignalLevel(telephonyManager);
        }
        return  null;
    }

    /**
     * Only the first entry of getAllCellInfo is used. It is matched against GSM, CDMA, LTE, and
     * WCDMA when on API 18 or higher, and any other kind gives null. Each check calls
     * getAllCellInfo again rather than keeping the list.
     */
    private static Integer getCellInfoSignalLevel(TelephonyManager telephonyManager){
        if (telephonyManager != null && telephonyManager.getAllCellInfo() != null && telephonyManager.getAllCellInfo().size() >= 1) {
            if (telephonyManager.getAllCellInfo().get(0) instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) telephonyManager.getAllCellInfo().get(0);
                if (gsm == null || gsm.getCellSignalStrength() == null) {
                    return null;
                }
                return gsm.getCellSignalStrength().getLevel();
            }
            if (telephonyManager.getAllCellInfo().get(0) instanceof CellInfoCdma) {
                CellInfoCdma cdma = (CellInfoCdma) telephonyManager.getAllCellInfo().get(0);
                if (cdma == null || cdma.getCellSignalStrength() == null) {
                    return null;
                }
                return cdma.getCellSignalStrength().getLevel();
            }
            if (telephonyManager.getAllCellInfo().get(0) instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) telephonyManager.getAllCellInfo().get(0);
                if (lte == null || lte.getCellSignalStrength() == null) {
                    return null;
                }
                return lte.getCellSignalStrength().getLevel();
            }
            if (telephonyManager.getAllCellInfo().get(0) instanceof CellInfoWcdma
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                CellInfoWcdma wcdma = (CellInfoWcdma) telephonyManager.getAllCellInfo().get(0);
                if (wcdma == null || wcdma.getCellSignalStrength() == null) {
                    return null;
                }
                return wcdma.getCellSignalStrength().getLevel();
            }

        }
        return null;
    }
}
