/*
 * Gives typed access to a raw map describing a screen by casting each keyed value; a missing key
 * returns null, and a value of another type throws ClassCastException.
 */
package com.mivovan.android.finotescore;

import java.util.Map;

class ScreenView {
    private Map screen;

    ScreenView(Map screen) {
        this.screen = screen;
    }

    Long getTotalMemory() {
        return (Long) screen.get("totalMemory");
    }

    Long getMaxMemory() {
        return (Long) screen.get("maxMemory");
    }

    Long getFreeMemory() {
        return (Long) screen.get("freeMemory");
    }

    String getScreenName() {
        return (String) screen.get("screenName");
    }

    String getActivity() {
        return (String) screen.get("activity");
    }

    Long getTime() {
        return (Long) screen.get("activityTime");
    }
}
