/*
 * Translates the device's current mobile network type into a numeric connection code.
 */
package com.mivovan.android.finotescore;

import android.telephony.TelephonyManager;

class NetworkTypeMapper {

    // Maps the telephony network type to the internal connection type code, -1 when unknown.
    static int mapNetworkType(final TelephonyManager telephonyManager) {
        // The codes do not follow the TelephonyManager constant values: GPRS gives 0 and LTE gives
        // 14. The fifteen listed types map to distinct codes 0 through 14, and any type not
        // listed, including unknown, yields -1.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 3;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 1;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 6;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 7;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 0;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 8;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 10;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 9;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 5;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 12;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 11;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 13;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 14;
            default:
                return -1;
        }
    }
}
