/*
 * Copies every field of an Issue into a public snapshot when it is constructed and exposes each
 * value through a getter. Values are taken exactly as the Issue returns them, with no range checks
 * or truncation. TicketView, by contrast, filters the same data. The app version comes from the
 * Issue's fallback-aware getter. Passing null yields a snapshot whose object fields are null,
 * whose numeric fields are zero and whose boolean is false.
 */
package com.mivovan.android.finotescore;

public final class IssueView {
    /**
     * Boxed fields can hold null, while primitive fields such as severity, id, type, method,
     * statusCode and exceptionLineNumber hold 0 when built from a null Issue.
     */
    private Long eventStartTime;
    private Long eventEndTime;
    private Long occurrenceTime;
    private Long timerTime;
    private String deviceState;
    private String functionParameters;
    private String networkParameters;
    private String stacktrace;
    private byte severity;
    private String exceptionType;
    private String shortDescription;
    private String activityTrail;
    private byte id;
    private String customIdentifier;
    private String returnValue;
    private String returnValueType;
    private Long returnValueSize;
    private String appVersion;
    private Long expectedExecutionTime;
    private Boolean expectNull;
    private Long expectedMaximumValue;
    private Long expectedMinimumValue;
    private Double expectedMaximumDecimalValue;
    private Double expectedMinimumDecimalValue;
    private byte type;
    private String location;
    private String url;
    private byte method;
    private short statusCode;
    private int exceptionLineNumber;
    private boolean timered;
    private String nextFunctionId;
    private String functionId;
    private String functionName;

    /**
     * Package-private, so only code in this package can build a snapshot from an Issue.
     */
    IssueView(Issue issue) {
        // The early return leaves every field at its Java default instead of throwing.
        if (issue == null) {
            return;
        }
        this.eventStartTime = issue.getEventStartTime();
        this.eventEndTime = issue.getEventEndTime();
        this.occurrenceTime = issue.getOccurrenceTime();
        this.timerTime = issue.getTimerTime();
        this.deviceState = issue.getDeviceState();
        this.functionParameters = issue.getFunctionParameters();
        this.networkParameters = issue.getNetworkParameters();
        this.stacktrace = issue.getStacktrace();
        this.severity = issue.getSeverity();
        this.exceptionType = issue.getExceptionType();
        this.shortDescription = issue.getShortDescription();
        this.activityTrail = issue.getActivityTrail();
        this.id = issue.getId();
        this.customIdentifier = issue.getCustomIdentifier();
        this.returnValue = issue.getReturnValue();
        this.returnValueType = issue.getReturnValueType();
        this.returnValueSize = issue.getReturnValueSize();
        // The version is read through getAppVersionWithFallBack, so the snapshot carries whatever
        // fallback value the Issue supplies.
        this.appVersion = issue.getAppVersionWithFallBack();
        this.expectedExecutionTime = issue.getExpectedExecutionTime();
        this.expectNull = issue.isExpectNull();
        this.expectedMaximumValue = issue.getExpectedMaximumValue();
        this.expectedMinimumValue = issue.getExpectedMinimumValue();
        this.expectedMaximumDecimalValue = issue.getExpectedMaximumDecimalValue();
        this.expectedMinimumDecimalValue = issue.getExpectedMinimumDecimalValue();
        this.type = issue.getType();
        this.location = issue.getLocation();
        this.url = issue.getUrl();
        this.method = issue.getMethod();
        this.statusCode = issue.getStatusCode();
        this.exceptionLineNumber = issue.getExceptionLineNumber();
        this.timered = issue.getTimered();
        this.nextFunctionId = issue.getNextFunctionId();
        this.functionId = issue.getFunctionId();
        this.functionName = issue.getFunctionName();
    }

    public Long getEventStartTime() {
        return eventStartTime;
    }

    public Long getEventEndTime() {
        return eventEndTime;
    }

    public Long getOccurrenceTime() {
        return occurrenceTime;
    }

    /**
     * Returned whether or not the issue was timed; check isTimered, because TicketView reports
     * this value only when timered is true.
     */
    public Long getTimerTime() {
        return timerTime;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public String getFunctionParameters() {
        return functionParameters;
    }

    public String getNetworkParameters() {
        return networkParameters;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public byte getSeverity() {
        return severity;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getActivityTrail() {
        return activityTrail;
    }

    public byte getId() {
        return id;
    }

    public String getCustomIdentifier() {
        return customIdentifier;
    }

    /**
     * The full return value, with no length limit; TicketView drops values at or beyond
     * Utils.maxLength.
     */
    public String getReturnValue() {
        return returnValue;
    }

    public String getReturnValueType() {
        return returnValueType;
    }

    public Long getReturnValueSize() {
        return returnValueSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * No limit is applied here; TicketView accepts only 0 through Integer.MAX_VALUE for this
     * field.
     */
    public Long getExpectedExecutionTime() {
        return expectedExecutionTime;
    }

    public Boolean getExpectNull() {
        return expectNull;
    }

    /**
     * TicketView treats Long.MIN_VALUE here as unset, but this getter returns it unchanged.
     */
    public Long getExpectedMinimumValue() {
        return expectedMinimumValue;
    }

    /**
     * TicketView treats Long.MAX_VALUE here as unset, but this getter returns it unchanged.
     */
    public Long getExpectedMaximumValue() {
        return expectedMaximumValue;
    }

    /**
     * Returned unchanged, even when it equals the Double.MIN_VALUE that TicketView treats as
     * unset.
     */
    public Double getExpectedMinimumDecimalValue() {
        return expectedMinimumDecimalValue;
    }

    /**
     * Returned unchanged, even when it equals the Double.MAX_VALUE that TicketView treats as
     * unset.
     */
    public Double getExpectedMaximumDecimalValue() {
        return expectedMaximumDecimalValue;
    }

    public byte getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Negative values pass through here; TicketView turns a negative method code into null.
     */
    public byte getMethod() {
        return method;
    }

    /**
     * Negative values pass through here; TicketView turns a negative status code into null.
     */
    public short getStatusCode() {
        return statusCode;
    }

    /**
     * The raw line number; TicketView drops negative values and values of six or more digits.
     */
    public int getExceptionLineNumber() {
        return exceptionLineNumber;
    }

    public boolean isTimered() {
        return timered;
    }

    public String getNextFunctionId() {
        return nextFunctionId;
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionName() {
        return functionName;
    }
}
