/*
 * Holds one observed call's name, value, timing and parameters. Each instance gets its own random
 * eventId, and endedAt stays null until it is set.
 */
package com.mivovan.android.finotescore;

import java.util.UUID;

import org.json.JSONArray;

class PendingEvent {

    String name;
    String chainedName;
    String eventId = UUID.randomUUID().toString();
    Object value;
    Long startedAt;
    Long endedAt = null;
    JSONArray parameters;

}
