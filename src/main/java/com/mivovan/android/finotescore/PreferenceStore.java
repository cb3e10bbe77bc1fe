/*
 * Persists SDK data in SharedPreferences. Device id, keys and user identifier go to "fntuserdata"
 * through a handle opened once. Warning and ping timestamps go to "fntflagsdata", and the
 * registration flag goes to "flagsdata"; both are opened per call. Every write uses commit, so it
 * is finished on disk before the method returns.
 */
package com.mivovan.android.finotescore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

class PreferenceStore {


    private static PreferenceStore instance;
    SharedPreferences preferences;
    private AppState appState;

    /**
     * The singleton is cached. If the Context is missing on first use, preferences stays null for
     * the life of the process and the user-data methods do nothing or return null. The flag
     * methods check the Context again on each call.
     */
    private PreferenceStore() {
        appState = AppState.getInstance();
        if(appState.getContext()==null){
            return;
        }
        this.preferences = appState.getContext().getSharedPreferences("fntuserdata", Context.MODE_PRIVATE);
    }

    static PreferenceStore getInstance(){
        if(instance==null){
            instance = new PreferenceStore();
        }
        return instance;
    }

    void saveDeviceId(String deviceId) {
        if(preferences==null){
            return;
        }
        preferences.edit().putString("FNT:DEVICE_ID", deviceId).commit();
    }

    void saveDeviceKey(String deviceKey) {
        if(preferences==null){
            return;
        }
        preferences.edit().putString("FNT:DEVICE_KEY", deviceKey).commit();
    }

    void saveShaDeviceKey(String shaDeviceKey){
        if(preferences==null){
            return;
        }
        preferences.edit().putString("FNT:FNTShaDeviceKeyWithBundle", shaDeviceKey).commit();
    }

    String  getShaDeviceKey(){
        if(preferences==null){
            return null;
        }
        return preferences.getString("FNT:FNTShaDeviceKeyWithBundle",null);
    }

    void saveUserIdentifier(String userIdentifier){
        if(preferences==null){
            return;
        }
        preferences.edit().putString("FNT:USER_IDENTIFIER", userIdentifier).commit();
    }

    String getUserIdentifier(){
        if(preferences==null){
            return null;
        }
        return preferences.getString("FNT:USER_IDENTIFIER",null);
    }

    void saveWarningTime() {
        if(appState.getContext()==null){
            return;
        }
        appState.getContext()
                .getSharedPreferences("fntflagsdata",Context.MODE_PRIVATE)
                .edit().putLong("FNT:WARNING_TIME",System.currentTimeMillis())
                .commit();

    }

    /**
     * Returns 1 when there is no Context and 0 when no warning time was ever stored.
     */
    long getWarningTime() {
        if(appState.getContext()==null){
            return 1L;
        }
        return appState.getContext()
                .getSharedPreferences("fntflagsdata",Context.MODE_PRIVATE)
                .getLong("FNT:WARNING_TIME",0);

    }

    void markDeviceRegistered() {
        if(appState.getContext()==null){
            return;
        }
        appState.getContext()
                .getSharedPreferences("flagsdata", Context.MODE_PRIVATE)
                .edit().putBoolean("DEVICE_REGISTRATION",true)
            .commit();
    }

    /**
     * Registration counts as done only after markDeviceRegistered has written true. With no
     * Context the answer is false.
     */
    Boolean isDeviceRegistered() {
        if(appState.getContext()==null){
            return false;
        }
        return appState.getContext()
                .getSharedPreferences("flagsdata", Context.MODE_PRIVATE)
                .getBoolean("DEVICE_REGISTRATION",false);
    }

    /**
     * -1 means no attempt was recorded, which gives false. With interval 60000 and an attempt 30 s
     * ago the result is true.
     */
    Boolean isPingAttemptedWithin(long interval){
        long lastTime = getPingAttemptedTime();
        return lastTime >= 0 && (System.currentTimeMillis() - lastTime) <= interval;
    }

    /**
     * A ping is due if none ever succeeded. Otherwise more than 28 whole days must have passed and
     * the calendar month or year must be later. With the last ping on 30 January and today 28
     * February, 29 days have passed in a later month, so it is due. With the last ping on 1
     * January and today 31 January, 30 days have passed in the same month, so it is not.
     */
    Boolean isPingDue() {
        long lastTime = getPingTime();
        if(lastTime<0){
            return true;
        }

        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTime);
        int lastMonth = last.get(Calendar.MONTH);
        int lastYear = last.get(Calendar.YEAR);

        Calendar now = Calendar.getInstance();
        int nowMonth = now.get(Calendar.MONTH);
        int nowYear = now.get(Calendar.YEAR);

        Long delay = System.currentTimeMillis() - lastTime;
        long days = (delay / (24L * 60L * 60L * 1000L));

        Logger.logVerbose("Last ping made " + days + " days ago");

        // due once more than 28 days passed and a new calendar month has begun
        return days > 28 && ((nowYear > lastYear) || ((nowYear == lastYear) && nowMonth > lastMonth));
    }

    void savePingAttemptedTime() {
        if(appState.getContext()==null){
            return;
        }
        appState.getContext()
            .getSharedPreferences("fntflagsdata",Context.MODE_PRIVATE)
            .edit().putLong("FNT:PING_ATTEMPTED_TIME",System.currentTimeMillis())
            .commit();
    }

    long getPingAttemptedTime() {
        if(appState.getContext()==null){
            return -1L;
        }
        return appState.getContext()
            .getSharedPreferences("fntflagsdata",Context.MODE_PRIVATE)
            .getLong("FNT:PING_ATTEMPTED_TIME",-1L);

    }

    /**
     * Sets PING_TIME, which isPingDue reads. The attempt time is kept under its own key.
     */
    void savePingSuccess() {
        Logger.logVerbose("Ping success");
        if(appState.getContext()==null){
            return;
        }
        appState.getContext()
            .getSharedPreferences("fntflagsdata",Context.MODE_PRIVATE)
            .edit().putLong("FNT:PING_TIME",System.currentTimeMillis())
            .commit();
    }

    long getPingTime() {
        if(appState.getContext()==null){
            return -1L;
        }
        return appState.getContext()
            .getSharedPreferences("fntflagsdata",Context.MODE_PRIVATE)
            .getLong("FNT:PING_TIME",-1L);

    }


}
