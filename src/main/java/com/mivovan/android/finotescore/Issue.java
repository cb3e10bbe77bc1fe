package com.mivovan.android.finotescore;

/**
 * Record of one detected issue, queued by save(). Most fields stay null until they are set, and
 * getters return them unchanged.
 */
class Issue {
    private String activityTrail;
    private String appVersion;
    private Long eventEndTime;
    private String eventShortDescription;
    private Long eventStartTime;
    private String exceptionType;
    private Double expectedMaximumDecimalValue;
    private Long expectedMaximumValue;
    private Double expectedMinimumDecimalValue;
    private Long expectedMinimumValue;
    private String functionId;
    private String functionName;
    private String functionParameters;
    private String location;
    private String nextFunctionId;
    private String returnValue;
    private Long returnValueSize;
    private String returnValueType;
    private String shortDescription;
    private String stacktrace;
    private byte syncAttempts;
    private Long timerTime;
    private boolean timered;
    private byte type;
    /**
     * Taken from AppState once, at construction: 0 to 127, then 0 again.
     */
    private final byte id = AppState.getInstance().takeFirstCounter();
    private int exceptionLineNumber = 0;
    private String networkParameters = null;
    private Long expectedExecutionTime = null;
    private short statusCode = 0;
    private byte severity = 0;
    /**
     * Three states: null means not set, which is different from false.
     */
    private Boolean expectNull = null;
    private Long requestFirstAttemptTime;
    private String customIdentifier;
    /**
     * Starts false. Only setReadyToSync changes it.
     */
    private boolean readyToSync = false;
    private String url;
    /**
     * Starts at -1, while statusCode and severity start at 0.
     */
    private byte method = -1;
    private String deviceState;
    private Long occurrenceTime;

    public String getCustomIdentifier() {
        return this.customIdentifier;
    }

    public void setCustomIdentifier(String str) {
        this.customIdentifier = str;
    }

    public Issue() {
    }

    public byte getSeverity() {
        return this.severity;
    }

    public void setSeverity(byte b) {
        this.severity = b;
    }

    public byte getId() {
        return this.id;
    }

    public byte getSyncAttempts() {
        return this.syncAttempts;
    }

    public void setSyncAttempts(byte b) {
        this.syncAttempts = b;
    }

    public Long getExpectedExecutionTime() {
        return this.expectedExecutionTime;
    }

    public void setExpectedExecutionTime(Long l) {
        this.expectedExecutionTime = l;
    }

    /**
     * Returns the Boolean object, so callers must check for null before unboxing.
     */
    public Boolean isExpectNull() {
        return this.expectNull;
    }

    public void setExpectNull(Boolean bool) {
        this.expectNull = bool;
    }

    public Long getExpectedMinimumValue() {
        return this.expectedMinimumValue;
    }

    public void setExpectedMinimumValue(Long l) {
        this.expectedMinimumValue = l;
    }

    public Long getExpectedMaximumValue() {
        return this.expectedMaximumValue;
    }

    public void setExpectedMaximumValue(Long l) {
        this.expectedMaximumValue = l;
    }

    public Double getExpectedMinimumDecimalValue() {
        return this.expectedMinimumDecimalValue;
    }

    public void setExpectedMinimumDecimalValue(Double d) {
        this.expectedMinimumDecimalValue = d;
    }

    public Double getExpectedMaximumDecimalValue() {
        return this.expectedMaximumDecimalValue;
    }

    public void setExpectedMaximumDecimalValue(Double d) {
        this.expectedMaximumDecimalValue = d;
    }

    public String getEventShortDescription() {
        return this.eventShortDescription;
    }

    public void setEventShortDescription(String str) {
        this.eventShortDescription = str;
    }

    public String getReturnValue() {
        return this.returnValue;
    }

    public void setReturnValue(String str) {
        this.returnValue = str;
    }

    public String getReturnValueType() {
        return this.returnValueType;
    }

    public void setReturnValueType(String str) {
        this.returnValueType = str;
    }

    public Long getReturnValueSize() {
        return this.returnValueSize;
    }

    public void setReturnValueSize(Long l) {
        this.returnValueSize = l;
    }

    public String getNetworkParameters() {
        return this.networkParameters;
    }

    public void setNetworkParameters(String str) {
        this.networkParameters = str;
    }

    public int getExceptionLineNumber() {
        return this.exceptionLineNumber;
    }

    public void setExceptionLineNumber(int i) {
        this.exceptionLineNumber = i;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public byte getMethod() {
        return this.method;
    }

    public short getStatusCode() {
        return this.statusCode;
    }

    public void setMethod(byte b) {
        this.method = b;
    }

    public void setStatusCode(short s) {
        this.statusCode = s;
    }

    public boolean getTimered() {
        return this.timered;
    }

    public void setTimered(boolean z) {
        this.timered = z;
    }

    public String getFunctionParameters() {
        return this.functionParameters;
    }

    public void setFunctionParameters(String str) {
        this.functionParameters = str;
    }

    public String getStacktrace() {
        return this.stacktrace;
    }

    public void setStacktrace(String str) {
        this.stacktrace = str;
    }

    public Long getEventStartTime() {
        return this.eventStartTime;
    }

    public void setEventStartTime(Long l) {
        this.eventStartTime = l;
    }

    public Long getOccurrenceTime() {
        return this.occurrenceTime;
    }

    public void setOccurrenceTime(Long l) {
        this.occurrenceTime = l;
    }

    public String getDeviceState() {
        return this.deviceState;
    }

    public void setDeviceState(String str) {
        this.deviceState = str;
    }

    public Long getEventEndTime() {
        return this.eventEndTime;
    }

    /**
     * Null or negative values are ignored and the previous end time is kept. Zero is accepted.
     */
    public void setEventEndTime(Long l) {
        if (l != null && l.longValue() >= 0) {
            this.eventEndTime = l;
        }
    }

    public Long getTimerTime() {
        return this.timerTime;
    }

    public void setTimerTime(Long l) {
        this.timerTime = l;
    }

    /**
     * There is no setter for this. Only setSyncStarted fills it.
     */
    public Long getRequestFirstAttemptTime() {
        return this.requestFirstAttemptTime;
    }

    public String getExceptionType() {
        return this.exceptionType;
    }

    public void setExceptionType(String str) {
        this.exceptionType = str;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public void setShortDescription(String str) {
        this.shortDescription = str;
    }

    public String getNextFunctionId() {
        return this.nextFunctionId;
    }

    public void setNextFunctionId(String str) {
        this.nextFunctionId = str;
    }

    public String getFunctionId() {
        return this.functionId;
    }

    public void setFunctionId(String str) {
        this.functionId = str;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public void setFunctionName(String str) {
        this.functionName = str;
    }

    public String getActivityTrail() {
        return this.activityTrail;
    }

    public void setActivityTrail(String str) {
        this.activityTrail = str;
    }

    public byte getType() {
        return this.type;
    }

    public void setType(byte b) {
        this.type = b;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String str) {
        this.location = str;
    }

    /**
     * When no version was stored, this reports the version of the app that is currently running.
     */
    public String getAppVersionWithFallBack() {
        String str = this.appVersion;
        return str == null ? AppEnvironment.getAppVersionName() : str;
    }

    public void setAppVersion(String str) {
        this.appVersion = str;
    }

    /**
     * Records the time of the first sync attempt once. Later calls keep that time, but a stored 0
     * counts as unset and is replaced.
     */
    public void setSyncStarted() {
        Long l = this.requestFirstAttemptTime;
        if (l == null || l.longValue() == 0) {
            this.requestFirstAttemptTime = Long.valueOf(System.currentTimeMillis());
        }
    }

    public boolean isReadyToSync() {
        return this.readyToSync;
    }

    public void setReadyToSync(boolean z) {
        this.readyToSync = z;
    }

    /**
     * An enqueue failure is logged and not rethrown, so the caller never sees it.
     */
    public void save() {
        try {
            IssueQueue.enqueueIssue(this);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
