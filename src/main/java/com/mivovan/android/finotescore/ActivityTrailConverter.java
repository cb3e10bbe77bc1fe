/*
 * Turns the screen views that ScreenViewHistory returns for a timestamp into a JSON array.
 */
package com.mivovan.android.finotescore;

import org.json.JSONArray;

class ActivityTrailConverter {
    static JSONArray toJsonArray(Long timestamp) {
        return JsonSerializer.toJsonArray(ScreenViewHistory.getPreviousScreenViews(timestamp));
    }
}
