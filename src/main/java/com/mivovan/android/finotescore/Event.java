package com.mivovan.android.finotescore;

/**
 * One step of a traced call, filled in through setters and handed to EventRegistry by save().
 */
class Event {
    private String className;
    private Long endedAt;
    /**
     * Taken from AppState once, when the Event is constructed, and never changed afterwards: 0 to
     * 127, then 0 again.
     */
    private final byte id = AppState.getInstance().takeEventId();
    private String functionId;
    private String functionName;
    private String nextClassName;
    private String nextFunctionId;
    private Long startedAt;
    private boolean timered;
    private Long timeredAt;

    byte getId() {
        return this.id;
    }

    String getFunctionId() {
        return this.functionId;
    }

    void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    String getFunctionName() {
        return this.functionName;
    }

    void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    Long getStartedAt() {
        return this.startedAt;
    }

    void setStartedAt(Long startedAt) {
        this.startedAt = startedAt;
    }

    Long getEndedAt() {
        return this.endedAt;
    }

    void setEndedAt(Long endedAt) {
        this.endedAt = endedAt;
    }

    boolean getTimered() {
        return this.timered;
    }

    void setTimered(boolean timered) {
        this.timered = timered;
    }

    String getNextFunctionId() {
        return this.nextFunctionId;
    }

    void setNextFunctionId(String nextFunctionId) {
        this.nextFunctionId = nextFunctionId;
    }

    Long getTimeredAt() {
        return this.timeredAt;
    }

    void setTimeredAt(Long timeredAt) {
        this.timeredAt = timeredAt;
    }

    String getClassName() {
        return this.className;
    }

    void setClassName(String className) {
        this.className = className;
    }

    String getNextClassName() {
        return this.nextClassName;
    }

    void setNextClassName(String nextClassName) {
        this.nextClassName = nextClassName;
    }

    /**
     * Nothing is checked before registering, so any field left unset reaches EventRegistry as
     * null.
     */
    void save() {
        EventRegistry.addEvent(this);
    }
}
