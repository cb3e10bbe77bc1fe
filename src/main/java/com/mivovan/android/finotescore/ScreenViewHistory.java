package com.mivovan.android.finotescore;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * ScreenViewHistory
 *
 * Used to keep a log of all activities in memory.
 * Data is cleaned up at most once every 3 minutes, dropping records older than 2 minutes.
 */

class ScreenViewHistory {

    /**
     * Each entry is a map with id and activityTime, where activityTime is a Long in milliseconds;
     * the (long) casts below need that.
     */
    static Vector<Map<String, Object>> screenViews = new Vector<Map<String, Object>>();
    static long lastPruneTime = System.currentTimeMillis();

    /**
     * Add a new screen to the registry
     * @param screenView
     */
    static void addScreenView(Map screenView) {

        if(screenView == null) {return;}

        boolean exists = false;

        try {

            for (Map view : screenViews) {

                if(screenView.get("id").equals(view.get("id"))) {

                    exists = true;
                    break;
                }
            }

            if(exists) {return;}
            screenViews.add(screenView);
        }
        catch (Exception e) {Logger.logException(e);}
    }

    /**
     * Delete all screen view records that are older than 2 minutes
     * @return
     */
    static void pruneScreenViews() {

        try {

            // Example: a last prune at 0 ms and now at 200000 ms gives 3 whole minutes, so pruning
            // goes ahead.
            long time = (System.currentTimeMillis() - lastPruneTime)/60000; //Minutes
            if(time < 3) {return;} //Minimum 3 minutes between pruning
            // Logs with fewer than 10 entries are never pruned.
            if(screenViews.size() < 10) {return;}

            // Loops over a copy so entries can be removed from the live Vector.
            List<Map<String, Object>> temp = new Vector<Map<String, Object>>(screenViews);

            for (Map<String, Object> view : temp) {

                time = (System.currentTimeMillis() - (long) view.get("activityTime"))/60000;
                if(time < 2) {continue;}

                screenViews.remove(view);
                // lastPruneTime moves forward only when at least one entry is removed.
                lastPruneTime = System.currentTimeMillis();
            }

            temp.clear();
        }
        catch (Exception e) {Logger.logException(e);}
    }

    /**
     * Get the screen views recorded up to the given time.
     * @param cutoffTime
     * @return
     */
    static List<ScreenView> getPreviousScreenViews(Long cutoffTime) {

        List<ScreenView> views = new Vector<ScreenView>();
        if(cutoffTime == null) {return views;}

        try
        {
            // Locking the Vector keeps other threads' Vector calls out while it is read.
            synchronized (screenViews) {

                //Copy the whole log when it holds 20 entries or fewer
                if (screenViews.size() <= 20) {
                    for (Map<String, Object> o : screenViews) {

                        if (o == null) {continue;}
                        views.add(new ScreenView(o));
                    }
                }
                else {

                    //Filter the screen views
                    for (Map<String, Object> o : screenViews) {

                        if(o == null) {continue;}

                        // With more than 20 entries, only views at or before cutoffTime that are
                        // less than a minute old are returned. Example: an entry 90 s old gives 1
                        // and is skipped.
                        if ((long) o.get("activityTime") > cutoffTime) {continue;}

                        //Receive data for only the past 1 minute
                        if (((System.currentTimeMillis() - (long) o.get("activityTime")) / 60000) >= 1) {continue;}
                        views.add(new ScreenView(o));
                    }
                }
            }
        }
        catch (Exception e) {Logger.logException(e);}

        Logger.logVerbose("_prev_issues " + cutoffTime + " _count(" + views.size() + ")");
        return views;
    }
}
