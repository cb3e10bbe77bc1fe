/*
 * Lazily created singleton that tracks whether the device is interactive and records an APP
 * activity marker only when that state changes. Each updateScreenState call reads PowerManager.
 * Because the flag starts false, the first call that sees an interactive screen records a marker,
 * while a first non-interactive reading records nothing. If there is no context at construction,
 * the monitor stays unavailable and every update returns at once.
 */
package com.mivovan.android.finotescore;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

class ScreenStateMonitor {
    private boolean interactive = false;
    private boolean available = false;
    private PowerManager powerManager;

    private ScreenStateMonitor() {
        try {
            if (null == AppState.getInstance().getContext()) return;
            powerManager = (PowerManager) AppState.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
            available = true;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    static ScreenStateMonitor getInstance() {
        if(null == ScreenStateMonitor.instance) {
            ScreenStateMonitor.instance = new ScreenStateMonitor();
        }
        return ScreenStateMonitor.instance;
    }

    private static ScreenStateMonitor instance;

    void updateScreenState() {
        try {
            if(!available) return;
            boolean nowInteractive;
            // From API 20 (KITKAT_WATCH) on, isInteractive is used; older versions fall back to
            // isScreenOn.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                nowInteractive = powerManager.isScreenOn();
            } else {
                nowInteractive = powerManager.isInteractive();
            }
            if(nowInteractive) {
                // No change since the last reading, so no marker; repeated calls give one marker
                // per change.
                if(interactive) return;
                interactive = true;
                Fn.setActivityMarker(
                        "APP",
                        "Device in interactive state"
                );
            } else {
                // Same rule for the non-interactive side: a marker only when the previous reading
                // was interactive.
                if(!interactive) return;
                interactive = false;
                Fn.setActivityMarker(
                        "APP",
                        "Device not in interactive state"
                );
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
