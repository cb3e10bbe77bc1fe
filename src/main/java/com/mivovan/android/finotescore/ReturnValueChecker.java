/*
 * Adds return-value checks and event reporting to MethodTrace, working on state held there: the
 * observe annotation, returnValue, params, times, eventId and class names. Each check returns true
 * only when it dispatched an IssueBuilder issue tied to eventId, so a caller can tell whether that
 * check found a problem. reportEvent then either schedules a chained response check for the event
 * or drops it from EventRegistry.
 */
package com.mivovan.android.finotescore;

class ReturnValueChecker extends MethodTrace {
    /**
     * A chained report is sent only for a registered event that has a next function id; otherwise
     * the event is removed, unless an earlier event's chained check still waits for it. When an
     * exception is present, the value fields are null and the size is -1.
     */
    protected void reportEvent() {
        // event can be null when no event has this id; it then reaches the isAwaited and
        // removeEvent branch.
        Event event = EventRegistry.findEventById(eventId);
        if(null != event && event.getNextFunctionId() != null) {
            EventReporter.scheduleResponseCheck(
                    event.getId(),
                    observe.severity(),
                    observe.expectedChainedExecutionTime(),
                    params.toString(),
                    (null != exception) ? null : Utils.wrapValue(returnValue),
                    (null != exception) ? null : Utils.describeValue(method.getReturnType(), returnValue),
                    (null != exception) ? -1 : Utils.getValueSize(returnValue)
            );
        } else if (!EventRegistry.isAwaited(event)) {
            EventRegistry.removeEvent(event);
        }
    }

    /**
     * The expected value is observe.expectedBooleanValue(); only a Boolean that differs is
     * reported, e.g. false when true is expected.
     */
    protected boolean checkBooleanValue() {
        // Skip if null
        if (returnValue == null) return false;

        // Skip if not boolean
        if (!(returnValue instanceof Boolean)) return false;

        // Boolean match OK
        if (((Boolean) returnValue).booleanValue() == observe.expectedBooleanValue()) return false;

        new IssueBuilder(eventId)
                .populateIssue(
                        IssueMessages.returnTypeMessage(simpleClassName + "." + method.getName(), String.valueOf((((Boolean) returnValue).booleanValue()))),
                        params,
                        stackTrace,
                        Utils.wrapValue(returnValue),
                        Utils.describeValue(method.getReturnType(), returnValue),
                        null,
                        startTime,
                        endTime,
                        System.currentTimeMillis(),
                        IssueMessages.returnTypeCode(),
                        new StringBuffer(className).append(".").append(method.getName()).toString(),
                        observe.severity()
                )
                .withEventShortDescription(EventMessages.unexpectedReturnMessage(simpleClassName + "." + method.getName()))
                .dispatch();

        Logger.logVerbose("_bool issue");

        return true;
    }

    /**
     * Returns true only when an out-of-range number was reported; null and non-numeric values
     * pass.
     */
    protected boolean checkRange() {
        //Skip if null
        if (returnValue == null) {
            return false;
        }
        //Skip everything that is not a number
        if (!(returnValue instanceof Number)) {
            return false;
        }
        boolean ok = NumberComparator.isWithinRange(observe, returnValue);

        //value is valid
        if(ok) return false;

        IssueBuilder issueBuilder = new IssueBuilder(eventId)
                .populateIssue(
                        IssueMessages.returnValueMessage(simpleClassName + "." + method.getName(), String.valueOf(returnValue)),
                        params,
                        stackTrace,
                        Utils.wrapValue(returnValue),
                        Utils.describeValue(method.getReturnType(), returnValue),
                        null,
                        startTime,
                        endTime,
                        System.currentTimeMillis(),
                        IssueMessages.returnValueCode(),
                        new StringBuffer(className).append(".").append(method.getName()).toString(),
                        observe.severity()
                )
                .withEventShortDescription(EventMessages.unexpectedReturnMessage(simpleClassName + "." + method.getName()));
        // An integral value reports observe.min() and max() cast to long; any other number reports
        // minDecimal() and maxDecimal().
        if(NumberComparator.isIntegral(returnValue))
            issueBuilder.withExpectedValueRange((long) observe.min(), (long)observe.max());
        else
            issueBuilder.withExpectedDecimalRange(observe.minDecimal(), observe.maxDecimal());

        issueBuilder.dispatch();

        Logger.logVerbose("_range issue");

        return true;
    }

    /**
     * The type is not tested here: any null return with expectNull false is reported, including
     * from a void method, where the value is always null.
     */
    protected boolean checkNull() {
        if(!observe.expectNull() && returnValue == null) {
            //null value is recorded as an issue
            new IssueBuilder(eventId)
                    .populateIssue(
                            IssueMessages.nullReturnMessage(simpleClassName + "." + method.getName()),
                            params,
                            stackTrace,
                            Utils.wrapValue(returnValue),
                            Utils.describeValue(method.getReturnType(), returnValue),
                            null,
                            startTime,
                            endTime,
                            System.currentTimeMillis(),
                            IssueMessages.nullReturnCode(),
                            new StringBuffer(className).append(".").append(method.getName()).toString(),
                            observe.severity()
                    )
                    .withExpectNull(observe.expectNull())
                    .dispatch();

            Logger.logVerbose("_null issue");

            return true;
        }
        return false;
    }

    /**
     * Reports when the duration strictly exceeds observe.expectedExecutionTime(), e.g. start 1000,
     * end 1350 and limit 300 give 350 > 300.
     */
    protected boolean checkExecutionTime() {
        long et = observe.expectedExecutionTime();
        if((endTime - startTime) <= et) {
            return false;
        }

        // Unlike the other checks, this one passes endTime where they pass the current time, and
        // passes the value size where they pass null; the limit is attached with
        // withExpectedExecutionTime.
        new IssueBuilder(eventId)
                .populateIssue(
                        IssueMessages.longExecutionMessage(simpleClassName + "." + method.getName()),
                        params,
                        stackTrace,
                        Utils.wrapValue(returnValue),
                        Utils.describeValue(method.getReturnType(), returnValue),
                        Utils.getValueSize(returnValue),
                        startTime,
                        endTime,
                        endTime,
                        IssueMessages.longExecutionCode(),
                        new StringBuffer(className).append(".").append(method.getName()).toString(),
                        observe.severity()
                )
                .withExpectedExecutionTime(et)
                .dispatch();

        Logger.logVerbose("_exec_delay issue");

        return true;
    }
}
