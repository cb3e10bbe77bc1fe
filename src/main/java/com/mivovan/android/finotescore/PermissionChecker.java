/*
 * Reports whether the app holds the location, network-state or phone-state permission, using the
 * context held by AppState. Each check answers false while no context is set.
 */
package com.mivovan.android.finotescore;

import android.content.pm.PackageManager;

class PermissionChecker {
    static boolean hasLocationPermission() {
        // Answers false before AppState has a context instead of failing on a null context.
        if (AppState.getInstance().getContext() == null) return false;
        // Either fine or coarse location counts; the coarse check runs only when fine is not
        // granted.
        return AppState.getInstance().getContext().
                checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                ||
                AppState.getInstance().getContext().
                        checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    static boolean hasNetworkStatePermission() {
        if (AppState.getInstance().getContext() == null) return false;
        return AppState.getInstance()
                .getContext()
                .checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) ==
                PackageManager.PERMISSION_GRANTED;

    }

    // for network type
    static boolean hasPhoneStatePermission() {
        if (AppState.getInstance().getContext() == null) return false;
        return AppState.getInstance().getContext().
                checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
