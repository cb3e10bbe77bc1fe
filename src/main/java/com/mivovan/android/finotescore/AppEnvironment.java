/*
 * Answers two environment questions for the SDK: the host app's version name, and whether a
 * network connection is up. Both read the Context held by AppState and return null or false when
 * no Application has been set yet.
 */
package com.mivovan.android.finotescore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class AppEnvironment {


    static String getAppVersionName() {
        try {
            if (AppState.getInstance().getContext() == null) {
                return null;
            }
            String packageName = AppState.getInstance().getContext().getPackageName();

            if (packageName == null) {
                return null;
            }
            PackageInfo packageInfo = AppState.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);

            // Version names are cut to 16 characters through Utils.truncateOrNull; a missing
            // PackageInfo gives null.
            return packageInfo != null ? Utils.truncateOrNull(packageInfo.versionName, 16) : null;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    static boolean isNetworkAvailable() {
        if(AppState.getInstance().getContext()==null){
            return false;
        }
        // Without the network-state permission connectivity can't be queried, so the method
        // answers true and callers such as the ticket sync go on as if online.
        if(!PermissionChecker.hasNetworkStatePermission()){
            return true;
        }
        final ConnectivityManager conMgr = (ConnectivityManager) AppState.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return false;
        }
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // No active network, or one that is not connected, reads as offline.
        return netInfo != null && netInfo.isConnected();
    }
}
