/*
 * Raises the issue for a tracked function that did not return within its expected time.
 * raiseNoResponseIssue builds the Issue from the Event found by the inherited eventId, then calls
 * the inherited dispatch. The Event is stamped and saved before the Issue is looked up, so it is
 * marked timed out even when no Issue with issueId is queued.
 */
package com.mivovan.android.finotescore;

class NoResponseIssueRaiser extends IssueRecorder {

    protected NoResponseIssueRaiser() {
        super();
    }

    protected NoResponseIssueRaiser(byte issueId) {
        super(issueId);
    }

    void raiseNoResponseIssue(String code, Long functionStartTime, byte severity, String params,
                                     String returnValue, String functionParamsType, long functionParamsSize,
                                     long expectedRuntime) {
        NoResponseIssueRaiser signal = buildNoResponseIssue(code,functionStartTime, severity,
                params, returnValue, functionParamsType, functionParamsSize, expectedRuntime);
        signal.dispatch();
    }

    private NoResponseIssueRaiser buildNoResponseIssue(String code, Long functionStartTime, byte severity, String params,
                                                       String returnValue, String functionParamsType, long functionParamsSize,
                                                       long expectedRuntime) {
        Logger.logVerbose("Raising no response issue");
        Event eventRecord = EventRegistry.findEventById(eventId);
        // This one timestamp becomes both the timer time and the occurrence time of the issue
        // below.
        eventRecord.setTimeredAt(System.currentTimeMillis());
        eventRecord.setTimered(true);
        eventRecord.save();
        Issue issue = IssueQueue.findIssueById(this.issueId);
        if (issue==null) {
            return this;
        }
        issue.setTimered(true);
        issue.setType(
                IssueMessages.returnTypeCode()
        );
        issue.setShortDescription(IssueMessages.expectedTimeFrameMessage(code));
        // The location takes the form ClassName.functionName, taken from the event record.
        issue.setLocation(new StringBuffer(eventRecord.getClassName()).append(".").append(eventRecord.getFunctionName()).toString());
        issue.setFunctionId(eventRecord.getFunctionId());
        issue.setFunctionName(eventRecord.getFunctionName());
        issue.setFunctionParameters(params);
        issue.setReturnValue(returnValue);
        issue.setExpectedExecutionTime(expectedRuntime);
        issue.setReturnValueType(functionParamsType);
        issue.setReturnValueSize(functionParamsSize);
        // The end time is null because the function had not returned when the timer fired.
        issue.setEventEndTime(null);
        issue.setEventStartTime(functionStartTime);
        issue.setNextFunctionId(eventRecord.getNextFunctionId());
        issue.setSeverity(severity);
        issue.setTimerTime(eventRecord.getTimeredAt());
        issue.setOccurrenceTime(eventRecord.getTimeredAt());
        return this;
    }



}
