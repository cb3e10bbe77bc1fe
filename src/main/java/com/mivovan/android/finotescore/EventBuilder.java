/*
 * Holds one Event and fills it through a chained setter. reset clears its start, end, function and
 * class fields, and the constructor calls reset, so a new builder starts with those fields null.
 */
package com.mivovan.android.finotescore;

class EventBuilder {

    protected Event event = new Event();

    protected EventBuilder() {
        reset();
    }

    void reset() {
        event.setStartedAt(null);
        event.setEndedAt(null);
        event.setFunctionId(null);
        event.setFunctionName(null);
        event.setClassName(null);
        event.setNextClassName(null);
    }

    /**
     * Overwrites the function, class and next-call fields on every call. A null startedAt leaves
     * the stored start time unchanged, so a second call can update names without losing the
     * recorded start.
     */
    EventBuilder setEventInfo(String className,
                              String functionId, String functionName,
                              String nextClassName ,String nextFunctionId,
                              Long startedAt) {
        if (startedAt != null)
            event.setStartedAt(startedAt);
        event.setFunctionId(functionId);
        event.setFunctionName(functionName);
        event.setNextFunctionId(nextFunctionId);
        event.setNextClassName(nextClassName);
        event.setClassName(className);
        return this;
    }
    /**
     * Returns the same Event instance the builder mutates, so later setEventInfo calls also change
     * an Event that was already handed out.
     */
    Event getEvent() {
        return event;
    }
}
