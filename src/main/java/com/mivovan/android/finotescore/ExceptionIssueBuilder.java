/*
 * Fills an Issue held in IssueQueue with exception details, looking it up through the inherited
 * issueId. Every setter returns this for chaining and changes nothing when the issue is no longer
 * queued. setEventDetails derives its location from a registered Event and delegates to
 * setIssueDetails. Both detail setters build the stored trace through buildStacktrace.
 */
package com.mivovan.android.finotescore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExceptionIssueBuilder extends IssueRecorder {
    protected ExceptionIssueBuilder() {
        super();
    }

    /**
     * setEventDetails resolves the inherited eventId through EventRegistry, so an event must be
     * registered under it before that call.
     */
    ExceptionIssueBuilder(byte id) {
        super(id);
    }

    ExceptionIssueBuilder setLineNumber(int lineNumber) {
        Issue issue = IssueQueue.findIssueById(this.issueId);
        if (issue == null)
            return this;
        // A -1 from Utils.getTopLineNumber, meaning no frames, is stored as is.
        issue.setExceptionLineNumber(lineNumber);
        return this;
    }

    ExceptionIssueBuilder setIssueDetails(byte type, String location, JSONArray parameters, JSONObject exception, String stackTrace, Long startEventTime, long errorEventTime, byte severity, String message) throws JSONException {
        Issue issue = IssueQueue.findIssueById(this.issueId);
        if (issue == null)
            return this;

        issue.setType(type);
        issue.setLocation(location);
        // A null start time keeps any existing value, while the occurrence time is overwritten on
        // every successful call.
        if (startEventTime != null)
            issue.setEventStartTime(startEventTime);
        issue.setOccurrenceTime(errorEventTime);
        if (stackTrace != null) {
            issue.setStacktrace(buildStacktrace(exception, stackTrace));
        }
        if (parameters != null)
            issue.setFunctionParameters(parameters.toString());
        issue.setSeverity(severity);
        issue.setShortDescription(message);
        // Utils.getType calls has on exception, so exception must be non-null here even though
        // buildStacktrace accepts null.
        issue.setExceptionType(Utils.getType(exception));
        return this;
    }

    ExceptionIssueBuilder setNetworkDetails(final String url, final String queryParams, final String method, final String requestHeaders, final String requestBody, final Long requestBodySize, final Long expectedExecutionTime, final byte type, final String location, final JSONObject exception, final String stackTrace, final Long beginEventTime, final long occErrorTime, final byte severity, final String message) throws JSONException {
        Issue issue = IssueQueue.findIssueById(this.issueId);
        if (issue == null)
            return this;

        issue.setType(type);
        issue.setLocation(location);
        issue.setUrl(url);
        // method must be non-null. It is upper-cased before Method.toCode, so "get" and "GET" map
        // to the same code.
        issue.setMethod(Method.toCode(method.toUpperCase()));
        issue.setExpectedExecutionTime(expectedExecutionTime);
        JSONObject reqRespObj = new JSONObject();
        try {
            // Headers are added only when not blank. The other three keys are put even when null,
            // and org.json drops a key whose value is null.
            if (requestHeaders != null && requestHeaders.trim().length() > 0) {
                reqRespObj.put("requestHeaders", requestHeaders);
            }
            reqRespObj.put("requestBody", requestBody);
            reqRespObj.put("queryParams", queryParams);
            reqRespObj.put("requestBodySize", requestBodySize);
            issue.setNetworkParameters(reqRespObj.toString());
        } catch (JSONException ex) {
            Logger.logException(ex);
        }
        if (beginEventTime != null)
            issue.setEventStartTime(beginEventTime);
        issue.setOccurrenceTime(occErrorTime);
        if (stackTrace != null) {
            issue.setStacktrace(buildStacktrace(exception, stackTrace));
        }
        issue.setSeverity(severity);
        issue.setShortDescription(message);
        issue.setExceptionType(Utils.getType(exception));
        return this;
    }

    ExceptionIssueBuilder setEventDetails(JSONArray parameters, JSONObject exception, String stackTrace, Long startEventTime, long errorEventTime, String message) throws JSONException {
        // Requires an Event registered under eventId. The location is "ClassName.functionName" and
        // the severity is fixed at MAJOR.
        Event current = EventRegistry.findEventById(this.eventId);
        return setIssueDetails(IssueMessages.exceptionInFunctionCode(), new StringBuffer(current.getClassName()).append(".").append(current.getFunctionName()).toString(), parameters, exception, stackTrace, startEventTime, errorEventTime, Severity.MAJOR, message);
    }

    private String buildStacktrace(JSONObject exception, String stackTrace) throws JSONException {
        // For example, reason "timeout" with trace "at A.b(A.java:3)\n" gives "timeout\nat
        // A.b(A.java:3)\n". A missing or null reason returns the trace unchanged.
        if (exception == null || !exception.has("reason") || exception.isNull("reason"))
            return stackTrace;
        return new StringBuffer(exception.getString("reason")).append("\n").append(stackTrace).toString();
    }
}
