/*
 * Writes log lines to Android's Log under fixed tags, with one static on/off flag per level. All
 * four flags start off and are changed through the singleton's setters. Null or empty messages are
 * dropped. logException is controlled by the error flag.
 */
package com.mivovan.android.finotescore;

import android.util.Log;

class Logger {

    /**
     * The flags are static and shared by the whole class, even though the setters are instance
     * methods.
     */
    private static boolean verboseEnabled;
    private static boolean infoEnabled;
    private static boolean warningEnabled;
    private static boolean errorEnabled;

    private static Logger instance;

    /**
     * The constructor runs once, when the singleton is created. The setters need the instance, so
     * a flag can only be turned on after this reset has run.
     */
    private Logger() {

        warningEnabled = false;
        errorEnabled = false;
        verboseEnabled = false;
        infoEnabled = false;
    }

    private static synchronized void createInstance() {
        if(instance == null) {
            instance = new Logger();
        }
    }

    static Logger getInstance() {

        // The unsynchronized check is a fast path. createInstance checks again under its lock, so
        // only one instance is ever made.
        if(instance == null) {
            createInstance();
        }
        return instance;
    }

    void setInfoEnabled(boolean enable) { Logger.infoEnabled = enable;}

    void setWarningEnabled(boolean enable) {
        Logger.warningEnabled = enable;
    }

    void setErrorEnabled(boolean enable) {
        Logger.errorEnabled = enable;
    }

    void setVerboseEnabled(boolean enable) {
        Logger.verboseEnabled = enable;
    }

    static void logVerbose(String message) {

        if(!verboseEnabled) {return;}
        if(message == null || message.isEmpty()) {return;}
        Log.v("Mivovan/verbose", "" + message);
    }

    static void logWarning(String message) {

        if(!warningEnabled) {return;}
        if(message == null || message.isEmpty()) {return;}

        Log.w("Mivovan/warning", "*\n* " + message + "\n*");
    }

    static void logError(String message) {

        if(!errorEnabled) {return;}
        if(message == null || message.isEmpty()) {return;}
        Log.e("Mivovan/error", "\n\n" + message + "\n");
    }

    static void logException(Exception e) {

        if(!errorEnabled) {return;}
        if(e == null) {return;}

        Log.e("Mivovan/error", "Caught exception logging --- start ---");
        // The stack trace goes through printStackTrace rather than Log.e, between the two marker
        // lines.
        e.printStackTrace();
        Log.e("Mivovan/error", "Caught exception logging --- end ---");
    }

}
