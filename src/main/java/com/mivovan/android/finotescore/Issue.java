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
    private final byte id = AppState.getInstance().takeIssueId();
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

    public void setCustomIdentifier(String customIdentifier) {
        this.customIdentifier = customIdentifier;
    }

    public Issue() {
    }

    public byte getSeverity() {
        return this.severity;
    }

    public void setSeverity(byte severity) {
        this.severity = severity;
    }

    public byte getId() {
        return this.id;
    }

    public byte getSyncAttempts() {
        return this.syncAttempts;
    }

    public void setSyncAttempts(byte syncAttempts) {
        this.syncAttempts = syncAttempts;
    }

    public Long getExpectedExecutionTime() {
        return this.expectedExecutionTime;
    }

    public void setExpectedExecutionTime(Long expectedExecutionTime) {
        this.expectedExecutionTime = expectedExecutionTime;
    }

    /**
     * Returns the Boolean object, so callers must check for null before unboxing.
     */
    public Boolean isExpectNull() {
        return this.expectNull;
    }

    public void setExpectNull(Boolean expectNull) {
        this.expectNull = expectNull;
    }

    public Long getExpectedMinimumValue() {
        return this.expectedMinimumValue;
    }

    public void setExpectedMinimumValue(Long expectedMinimumValue) {
        this.expectedMinimumValue = expectedMinimumValue;
    }

    public Long getExpectedMaximumValue() {
        return this.expectedMaximumValue;
    }

    public void setExpectedMaximumValue(Long expectedMaximumValue) {
        this.expectedMaximumValue = expectedMaximumValue;
    }

    public Double getExpectedMinimumDecimalValue() {
        return this.expectedMinimumDecimalValue;
    }

    public void setExpectedMinimumDecimalValue(Double expectedMinimumDecimalValue) {
        this.expectedMinimumDecimalValue = expectedMinimumDecimalValue;
    }

    public Double getExpectedMaximumDecimalValue() {
        return this.expectedMaximumDecimalValue;
    }

    public void setExpectedMaximumDecimalValue(Double expectedMaximumDecimalValue) {
        this.expectedMaximumDecimalValue = expectedMaximumDecimalValue;
    }

    public String getEventShortDescription() {
        return this.eventShortDescription;
    }

    public void setEventShortDescription(String eventShortDescription) {
        this.eventShortDescription = eventShortDescription;
    }

    public String getReturnValue() {
        return this.returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getReturnValueType() {
        return this.returnValueType;
    }

    public void setReturnValueType(String returnValueType) {
        this.returnValueType = returnValueType;
    }

    public Long getReturnValueSize() {
        return this.returnValueSize;
    }

    public void setReturnValueSize(Long returnValueSize) {
        this.returnValueSize = returnValueSize;
    }

    public String getNetworkParameters() {
        return this.networkParameters;
    }

    public void setNetworkParameters(String networkParameters) {
        this.networkParameters = networkParameters;
    }

    public int getExceptionLineNumber() {
        return this.exceptionLineNumber;
    }

    public void setExceptionLineNumber(int exceptionLineNumber) {
        this.exceptionLineNumber = exceptionLineNumber;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte getMethod() {
        return this.method;
    }

    public short getStatusCode() {
        return this.statusCode;
    }

    public void setMethod(byte method) {
        this.method = method;
    }

    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    public boolean getTimered() {
        return this.timered;
    }

    public void setTimered(boolean timered) {
        this.timered = timered;
    }

    public String getFunctionParameters() {
        return this.functionParameters;
    }

    public void setFunctionParameters(String functionParameters) {
        this.functionParameters = functionParameters;
    }

    public String getStacktrace() {
        return this.stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public Long getEventStartTime() {
        return this.eventStartTime;
    }

    public void setEventStartTime(Long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public Long getOccurrenceTime() {
        return this.occurrenceTime;
    }

    public void setOccurrenceTime(Long occurrenceTime) {
        this.occurrenceTime = occurrenceTime;
    }

    public String getDeviceState() {
        return this.deviceState;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public Long getEventEndTime() {
        return this.eventEndTime;
    }

    /**
     * Null or negative values are ignored and the previous end time is kept. Zero is accepted.
     */
    public void setEventEndTime(Long eventEndTime) {
        if (eventEndTime != null && eventEndTime.longValue() >= 0) {
            this.eventEndTime = eventEndTime;
        }
    }

    public Long getTimerTime() {
        return this.timerTime;
    }

    public void setTimerTime(Long timerTime) {
        this.timerTime = timerTime;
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

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getNextFunctionId() {
        return this.nextFunctionId;
    }

    public void setNextFunctionId(String nextFunctionId) {
        this.nextFunctionId = nextFunctionId;
    }

    public String getFunctionId() {
        return this.functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getActivityTrail() {
        return this.activityTrail;
    }

    public void setActivityTrail(String activityTrail) {
        this.activityTrail = activityTrail;
    }

    public byte getType() {
        return this.type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * When no version was stored, this reports the version of the app that is currently running.
     */
    public String getAppVersionWithFallBack() {
        return this.appVersion == null ? AppEnvironment.getAppVersionName() : this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Records the time of the first sync attempt once. Later calls keep that time, but a stored 0
     * counts as unset and is replaced.
     */
    public void setSyncStarted() {
        if (this.requestFirstAttemptTime == null || this.requestFirstAttemptTime.longValue() == 0) {
            this.requestFirstAttemptTime = Long.valueOf(System.currentTimeMillis());
        }
    }

    public boolean isReadyToSync() {
        return this.readyToSync;
    }

    public void setReadyToSync(boolean readyToSync) {
        this.readyToSync = readyToSync;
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
