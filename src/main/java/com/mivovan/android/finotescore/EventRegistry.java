/*
 * Keeps registered events in a static Vector, plus a synchronized map of named timestamps and a
 * few process-wide flags. addEvent keeps event ids unique. findEventById, isAwaited and
 * hasMatchingEvent all scan the vector linearly. A timestamp is recorded under a key name and read
 * back as 0 when the key is absent. pruneTimestamps drops entries 7 seconds old or older by
 * rebuilding the map. Exceptions inside the list operations are logged, not thrown.
 */
package com.mivovan.android.finotescore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class is used in keeping a list of events in memory
 */

class EventRegistry {

    /**
     * Each Vector call is synchronized, but the loops below hold no lock on the vector. If the
     * vector changes mid-loop, the fail-fast iterator throws and the method's catch logs it.
     */
    private static Vector<Event> events = new Vector<Event>();
    private static Map<String, Long> eventTimestamps = Collections.synchronizedMap(new HashMap<String, Long>());

    private static boolean paused = false;
    private static long startTime = System.currentTimeMillis();
    private static boolean memoryUsageReported = false;
    private static boolean memoryJumpReported = false;

    static boolean isMemoryUsageReported() {return memoryUsageReported;}

    static void setMemoryUsageReported(boolean memoryUsageReported) {EventRegistry.memoryUsageReported = memoryUsageReported;}

    public static boolean isMemoryJumpReported() {
        return memoryJumpReported;
    }

    public static void setMemoryJumpReported(boolean memoryJumpReported) {
        EventRegistry.memoryJumpReported = memoryJumpReported;
    }

    static void setStartTime(long startTime) {EventRegistry.startTime = startTime;}

    static boolean getPaused() {
        return paused;
    }

    static void setPaused(boolean paused) { EventRegistry.paused = paused; }

    static void recordTimestamp(String keyName) {

        if(eventTimestamps == null) {return;}
        // Recording the same key again overwrites its earlier time.
        eventTimestamps.put(keyName, System.currentTimeMillis());
    }

    static long getTimestamp(String keyName) {

        // An unknown key gives 0, so a caller that subtracts it from the current time sees a very
        // large elapsed time.
        return eventTimestamps != null && eventTimestamps.containsKey(keyName) ? eventTimestamps.get(keyName) : 0;
    }

    static void pruneTimestamps() {

        try {

            if (eventTimestamps == null || eventTimestamps.isEmpty()) return;

            // Synchronizing on the wrapped map uses the same lock as its own methods, so puts made
            // through that map wait while it is copied and scanned.
            synchronized(eventTimestamps) {

                Map<String, Long> temp = new HashMap<String, Long>(eventTimestamps);

                // The original map is iterated while removals go to the copy, so the collection
                // being iterated is never modified.
                for (String key : eventTimestamps.keySet()) {

                    long now = System.currentTimeMillis();

                    if(temp.get(key) == null) continue;
                    // Example: a key recorded at 1000 ms is dropped at 8000 ms (elapsed 7000) and
                    // kept at 7999 ms.
                    if ((now - temp.get(key)) >= 7000) temp.remove(key);
                }

                // The pruned copy replaces the field and is wrapped again, so later puts and gets
                // through the field stay synchronized.
                eventTimestamps = Collections.synchronizedMap(temp);
            }
        }
        catch (Exception e) {
            Logger.logException(e);
        }
    }

    static void addEvent(Event event)
    {
        if(event == null) {return;}

        boolean exists = false;

        try
        {
            for (Event ev : events) {

                // Ids are compared as bytes. A second event with an id already present is ignored,
                // so the first registration wins.
                if(event.getId() == ev.getId()) {

                    exists = true;
                    break;
                }
            }

            if(exists) {return;}
            events.add(event);
        }
        catch (Exception e) {Logger.logException(e);}
    }

    static void clearEvents() {
        try {
            Logger.logVerbose("clearing events");
            if(events == null) {return;}
            events.clear();
        }
        catch (Exception e) {Logger.logException(e);}
    }

    static void removeEvent(Event event) {

        if(event == null) {return;}

        try {

            for (Event ev : events) {

                if(event.getId() == ev.getId()) {

                    // The loop breaks right after the removal, so the iterator is not advanced
                    // over the modified vector.
                    events.remove(ev);
                    break;
                }
            }

            Logger.logVerbose("Event remvoed");
        }
        catch (Exception e) {Logger.logException(e);}
    }

    static Event findEventById(byte id) {

        try {

            for (Event event : events)
            {
                if(event == null) {continue;}

                if(id == event.getId()) {

                    return event;
                }
            }
        }
        catch (Exception e) {Logger.logException(e);}

        return null;
    }

    /**
     * True when another registered event names this event's function and class as its next
     * function, so that event's chained check still needs to find this one.
     */
    static boolean isAwaited(Event event) {
        // An event with no function id or class name can never be awaited.
        if(event == null || event.getFunctionId() == null || event.getClassName() == null) {return false;}
        try {
            for (Event ev : events) {
                // ev != event compares references, so the event cannot await itself, while a
                // separate object with equal fields still counts.
                if(ev != null && ev != event && event.getFunctionId().equals(ev.getNextFunctionId())
                        && event.getClassName().equals(ev.getNextClassName())) {
                    return true;
                }
            }
        }
        catch (Exception e) { Logger.logException(e); }
        return false;
    }

    /**
     * Check if there is a matching event that was recorded after the startedAt value provided
     * Returns true if a matching event exists, else false
     * @param functionName
     * @param className
     * @param startedAt
     * @return
     */
    static Boolean hasMatchingEvent(String functionName, String className, Long startedAt){

        // A null className is not rejected here. It reaches equals, which returns false, so
        // nothing matches.
        if(null == startedAt || null == functionName){
            return false;
        }
        try{

            for(Event event : events){

                if(null == event || null == event.getFunctionName() || null == event.getFunctionId()
                        || null == event.getClassName() || null == event.getStartedAt()) {continue;}

                // functionName may match either the event's function name or its function id. The
                // time bound is inclusive: an event started at 500 matches a startedAt of 500.
                if((event.getFunctionName().equals(functionName) || event.getFunctionId().equals(functionName)) &&
                        event.getClassName().equals(className) && event.getStartedAt() >= startedAt){

                    return true;
                }
            }
        }
        catch (Exception e) { Logger.logException(e); }
        return false;
    }

}
