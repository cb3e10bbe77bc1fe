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
    private final byte id = AppState.getInstance().takeSecondCounter();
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

    void setFunctionId(String str) {
        this.functionId = str;
    }

    String getFunctionName() {
        return this.functionName;
    }

    void setFunctionName(String str) {
        this.functionName = str;
    }

    Long getStartedAt() {
        return this.startedAt;
    }

    void setStartedAt(Long l) {
        this.startedAt = l;
    }

    Long getEndedAt() {
        return this.endedAt;
    }

    void setEndedAt(Long l) {
        this.endedAt = l;
    }

    boolean getTimered() {
        return this.timered;
    }

    void setTimered(boolean z) {
        this.timered = z;
    }

    String getNextFunctionId() {
        return this.nextFunctionId;
    }

    void setNextFunctionId(String str) {
        this.nextFunctionId = str;
    }

    Long getTimeredAt() {
        return this.timeredAt;
    }

    void setTimeredAt(Long l) {
        this.timeredAt = l;
    }

    String getClassName() {
        return this.className;
    }

    void setClassName(String str) {
        this.className = str;
    }

    String getNextClassName() {
        return this.nextClassName;
    }

    void setNextClassName(String str) {
        this.nextClassName = str;
    }

    /**
     * Nothing is checked before registering, so any field left unset reaches EventRegistry as
     * null.
     */
    void save() {
        EventRegistry.addEvent(this);
    }
}
