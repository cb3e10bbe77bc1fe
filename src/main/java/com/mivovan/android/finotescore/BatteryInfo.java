package com.mivovan.android.finotescore;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery level from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
class BatteryInfo {

    /**
     * The level in percent, or null when there is no context or no battery broadcast yet.
     */
    static Integer getBatteryLevel() {
        if (AppState.getInstance().getContext() == null)
            return null;
        Intent battery = AppState.getInstance().getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
            return null;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0)
            return null;
        return level * 100 / scale;
    }
}
