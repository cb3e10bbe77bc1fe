/*
 * Holds the data of one observed call, set through its setters, and checks it for a null result,
 * an overlong run time, a number out of range and an unexpected boolean. Each failing check fills
 * an ObservedIssueBuilder from the same fields and dispatches it. These fields are the
 * Class.method label, arguments, start and end times, severity, expected time and the wrapped
 * value. setMethod must be called before any check, because each report reads the method's
 * declaring class and name. checkRange takes its bounds from the Observe passed in, not from a
 * field.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Observe;

import org.json.JSONArray;

/**
 * Holds one observed call's result, timing and expectations, and dispatches ObservedIssueBuilder
 * issues for them.
 */
class ObservedInvocation {
    private java.lang.reflect.Method method;
    private Object value;
    private long startTime;
    private long endTime;
    private long expectedTime;
    private boolean expectNull;
    private boolean expectedBoolean;
    private byte severity;
    private JSONArray arguments;

    /**
     * Taken together, the guard reduces to value == null && !expectNull: a null value with
     * expectNull false reports, while expectNull true never reports.
     */
    void checkNull() {
        // Proceeds only for a null value on a call that does not expect null.
        if(!isNullOrExpectNull() || expectNull) return;

        new ObservedIssueBuilder()
                .fillIssue(
                        IssueMessages.nullReturnMessage(method.getDeclaringClass().getSimpleName() + "." + method.getName()),
                        arguments,
                        startTime,
                        endTime,
                        System.currentTimeMillis(),
                        IssueMessages.nullReturnCode(),
                        new StringBuffer(method.getDeclaringClass().getSimpleName()).append(".").append(method.getName()).toString(),
                        severity,
                        method.getName(),
                        expectedTime,
                        Utils.wrapValue(value),
                        Utils.describeValue(method.getReturnType(), value),
                        Utils.getValueSize(value)
                )
                .dispatch();
    }

    /**
     * Example: startTime 1000, endTime 1600 and expectedTime 500 give 600 > 500, so an issue is
     * sent. With expectedTime left at 0, any positive duration reports.
     */
    void checkExecutionTime(boolean noValue) {
        // Reports only when the duration strictly exceeds expectedTime. When noValue is true, the
        // value, its description and its size are left out.
        if((endTime - startTime) <= expectedTime) return;

        new ObservedIssueBuilder()
                .fillIssue(
                        IssueMessages.longExecutionMessage(method.getDeclaringClass().getSimpleName() + "." + method.getName()),
                        arguments,
                        startTime,
                        endTime,
                        System.currentTimeMillis(),
                        IssueMessages.longExecutionCode(),
                        new StringBuffer(method.getDeclaringClass().getSimpleName()).append(".").append(method.getName()).toString(),
                        severity,
                        method.getName(),
                        expectedTime,
                        noValue ? null : Utils.wrapValue(value),
                        noValue ? null : Utils.describeValue(method.getReturnType(), value),
                        noValue ? null : Utils.getValueSize(value)
                )
                .dispatch();
    }

    /**
     * Returns true only when a range issue was dispatched; null, non-numeric and in-range values
     * return false without building anything.
     */
    boolean checkRange(Observe observe) {
        //Skip if null
        if (value == null) return false;

        //Skip if value is not a number
        if (!(value instanceof Number)) return false;

        // NumberComparator decides the range from the Observe passed in, so the bounds here can
        // differ from any other Observe the caller holds.
        boolean inRange = NumberComparator.isWithinRange(observe, value);

        //Value is within range
        if(inRange) return false;

        //Value is out of range
        ObservedIssueBuilder issueBuilder = new ObservedIssueBuilder()
                .fillIssue(
                        IssueMessages.returnValueMessage(method.getDeclaringClass().getSimpleName() + "." + method.getName(), String.valueOf(value)),
                        arguments,
                        startTime,
                        endTime,
                        System.currentTimeMillis(),
                        IssueMessages.returnValueCode(),
                        new StringBuffer(method.getDeclaringClass().getSimpleName()).append(".").append(method.getName()).toString(),
                        severity,
                        method.getName(),
                        expectedTime,
                        Utils.wrapValue(value),
                        Utils.describeValue(method.getReturnType(), value),
                        Utils.getValueSize(value)
                );
        // An integral value reports observe.min() and max() cast to long; any other number reports
        // minDecimal() and maxDecimal().
        if(NumberComparator.isIntegral(value))
            issueBuilder.withExpectedValueRange((long) observe.min(), (long)observe.max());
        else
            issueBuilder.withExpectedDecimalRange(observe.minDecimal(), observe.maxDecimal());

        issueBuilder
                .withEventDescription(EventMessages.unexpectedReturnMessage(method.getDeclaringClass().getSimpleName() + "." + method.getName()))
                .dispatch();

        Logger.logVerbose("_range issue");

        return true;
    }

    /**
     * Returns true only when an issue was dispatched, e.g. Boolean.FALSE with expectedBoolean true
     * reports; null and non-Boolean values return false.
     */
    protected boolean checkBoolean() {
        // Skip if null
        if (value == null) return false;

        // Skip if not boolean
        if (!(value instanceof Boolean)) return false;

        // Boolean match OK
        if (((Boolean) value).booleanValue() == expectedBoolean) return false;

        new ObservedIssueBuilder()
                .fillIssue(
                        IssueMessages.returnTypeMessage(method.getDeclaringClass().getSimpleName() + "." + method.getName(), String.valueOf((((Boolean) value).booleanValue()))),
                        arguments,
                        startTime,
                        endTime,
                        System.currentTimeMillis(),
                        IssueMessages.returnTypeCode(),
                        new StringBuffer(method.getDeclaringClass().getSimpleName()).append(".").append(method.getName()).toString(),
                        severity,
                        method.getName(),
                        expectedTime,
                        Utils.wrapValue(value),
                        Utils.describeValue(method.getReturnType(), value),
                        Utils.getValueSize(value)
                )
                .withEventDescription(EventMessages.unexpectedReturnMessage(method.getDeclaringClass().getSimpleName() + "." + method.getName()))
                .dispatch();
        Logger.logVerbose("_bool issue");
        return true;
    }

    /**
     * True when null is expected or the value is null; checkNull uses it together with a separate
     * expectNull test.
     */
    private boolean isNullOrExpectNull() {
        return (expectNull || value == null);
    }

    void setExpectNull(boolean expectNull) {
        this.expectNull = expectNull;
    }

    void setValue(Object value) {
        this.value = value;
    }

    public void setExpectedTime(long expectedTime) {
        this.expectedTime = expectedTime;
    }

    public void setSeverity(byte severity) {
        this.severity = severity;
    }

    public void setMethod(java.lang.reflect.Method method) {
        this.method = method;
    }

    public void setArguments(JSONArray arguments) {
        this.arguments = arguments;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * expectedBoolean starts as false, so if it is never set, any true value is reported by
     * checkBoolean.
     */
    public void setExpectedBoolean(boolean expectedBoolean) {
        this.expectedBoolean = expectedBoolean;
    }
}
