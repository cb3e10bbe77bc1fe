/*
 * Turns network results, memory readings, exceptions and missed follow-up calls into issue
 * records. Each report picks an issue code and message from IssueMessages, fills a builder or
 * raiser, and ends with dispatch. EventRegistry supplies the registered Event for reportErrorEvent
 * and for the delayed no-response check. The true returned by reportIssue and reportException does
 * not depend on the outcome, because their work runs later on a task.
 */
package com.mivovan.android.finotescore;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns observed calls into issue records. Most methods dispatch from a task on Tasks.submitAsync.
 * reportSlowScreen, reportMemoryUsage, reportMemoryJump, reportErrorEvent and reportGenericException
 * dispatch on the calling thread.
 */
class EventReporter  {

    void reportResponse(final String location, final String url, final String queryParams, final String method, final String requestHeaders, final String requestBody, final Long requestBodySize, final Long eventStartTime, final Long expectedExecutionTime, final Long eventEndTime, final String responseHeaders, final int statusCode, final Long responseSize) {
        // Status codes 200 to 398 return at once with nothing recorded, while 399 and above and
        // anything below 200 are reported. For example, 404 takes the HTTP-status branch with
        // "404" in the message, and a code under 200 takes the request-failed branch.
        if (statusCode > 199 && statusCode < 399)
            return;

        // The parameters are final because the anonymous Callable captures them and runs after
        // this method has returned.
        Callable callable = new Callable() {
            public Object call() throws Exception {
                if (statusCode < 200) {
                    String message = IssueMessages.requestFailedMessage(method, url);
                    new NetworkRequestEvent().setNetworkDetails(IssueMessages.requestFailedCode(), message, location, url, queryParams, method, requestHeaders, requestBody, requestBodySize, eventStartTime, expectedExecutionTime, eventEndTime, responseHeaders, statusCode, responseSize).dispatch();
                } else {
                    String message = IssueMessages.httpStatusMessage(method, url, String.valueOf(statusCode));
                    new NetworkRequestEvent().setNetworkDetails(IssueMessages.httpStatusCode(), message, location, url, queryParams, method, requestHeaders, requestBody, requestBodySize, eventStartTime, expectedExecutionTime, eventEndTime, responseHeaders, statusCode, responseSize).dispatch();
                }
                return null;
            }
        };
        Tasks.submitAsync(callable);
    }

    void reportDuplicateCall(final String location, final String url, final String queryParams, final String method, final String requestHeaders, final String requestBody, final Long requestBodySize, final Long eventStartTime, final Long expectedExecutionTime, final Long timeGap) {

        final Callable callable = new Callable() {
            public Object call() throws Exception {
                String message = IssueMessages.duplicateCallMessage(method, url, timeGap);
                // setBasicNetworkDetails is used here, so no response headers, status code or
                // response size go into this record; timeGap only reaches the message.
                new NetworkRequestEvent().setBasicNetworkDetails(IssueMessages.duplicateCallCode(), message , location, url, queryParams, method, requestHeaders, requestBody, requestBodySize, eventStartTime, expectedExecutionTime).dispatch();
                return null;
            }
        };
        Tasks.submitAsync(callable);
    }


    static void reportDelayedCall(final String location, final String url, final String queryParams, final String method, final String requestHeaders, final String requestBody, final Long requestBodySize, final Long eventStartTime, final Long expectedExecutionTime) {

        final Callable callable = new Callable() {
            public Object call() throws Exception {
                String message = IssueMessages.requestDelayedMessage(method, url);
                // Like the duplicate-call report, only the request side and the expected execution
                // time are recorded.
                new NetworkRequestEvent().setBasicNetworkDetails(IssueMessages.requestDelayedCode(), message, location, url, queryParams, method, requestHeaders, requestBody, requestBodySize, eventStartTime, expectedExecutionTime).dispatch();
                return null;
            }
        };
        Tasks.submitAsync(callable);
    }

    static void reportLowMemory(final Object component, final Long eventTime) {
        final Callable callable = new Callable() {
            public Object call() throws Exception {
                // component and eventTime pass unchanged to IssueRaiser on the task; nothing is
                // checked before submitting.
                new IssueRaiser().raiseLowMemoryIssue(component, eventTime).dispatch();
                return null;
            }
        };
        Tasks.submitAsync(callable);
    }

    static void reportMemoryLeak(final String location, final Long totalMemory, final Long eventTime) {
        // Only a non-null, positive memory figure is recorded. Null, zero or negative figures are
        // dropped without a record.
        if (totalMemory != null && totalMemory > 0) {
            final Callable callable = new Callable() {
                public Object call() throws Exception {
                    new MemoryLeakIssue().recordMemoryLeak(location, totalMemory, eventTime).dispatch();
                    return null;
                }
            };
            Tasks.submitAsync(callable);
        }
    }

    static void reportTrimMemory(final Object component, final int level, final Long eventTime) {
        final Callable callable = new Callable() {
            public Object call() throws Exception {
                // level is passed unchanged to the raiser; there is no range check here.
                new IssueRaiser().raiseTrimMemoryIssue(component, level, eventTime).dispatch();
                return null;
            }
        };
        Tasks.submitAsync(callable);
    }

    static boolean reportSlowScreen(String screenName, Long endTime, Long startTime) {
        // Runs on the caller's thread. The true return does not depend on the outcome, and an
        // exception from building or dispatching propagates to the caller instead of being caught.
        new IssueRaiser().raiseSlowScreenIssue(screenName, endTime, startTime).dispatch();
        return true;
    }

    /**
     * usedMemory and maxMemory are primitives, so they cannot be null. As with reportSlowScreen,
     * the work is synchronous and exceptions reach the caller.
     */
    static boolean reportMemoryUsage(String location, long usedMemory, long maxMemory, Long eventTime) {
        new MemoryUsageIssue().recordMemoryUsage(location, usedMemory, maxMemory, eventTime).dispatch();

        return true;
    }

    static boolean reportMemoryJump(String location, long previousMemory, long currentMemory, Integer seconds, Long eventTime) {
        // Both readings and seconds are passed through unchanged; no comparison between them is
        // made in this method.
        new MemoryJumpIssue().recordMemoryJump(location, previousMemory, currentMemory, seconds, eventTime).dispatch();
        return true;
    }

    static boolean reportIssue(final String className, final String title, final String detail, final Long eventStartTime, final byte severity, final String stackTrace) {
        final Callable callable = new Callable() {
            public Object call() throws Exception {
                // title must be non-null because it is hashed. The location has the form
                // className + "." + 64-character hex digest.
                new ReportedIssueBuilder().setIssueDetails(IssueMessages.reportedIssueCode(), new StringBuilder(className).append(".").append(Utils.sha256(title)).toString(), title, detail, eventStartTime, severity, stackTrace).dispatch();
                return null;
            }
        };
        Tasks.submitAsync(callable);
        // True is returned as soon as the task is submitted, before any record exists.
        return true;
    }

    static boolean reportException(final String functionName, final JSONObject exception, final StackTraceElement[] stackTrace, final Long eventStartTime, final byte severity, final Map<Thread, StackTraceElement[]> threadStackTraces) {
        final Callable callable = new Callable() {
            public Object call() throws Exception {
                String exceptionType = Utils.getType(exception);
                // The location joins the function name and the JSON "type" value: functionName
                // "load" with type "IOException" gives "load.IOException". The stored trace omits
                // SDK frames and then lists each other thread's frames.
                new ExceptionIssueBuilder().setLineNumber(Utils.getTopLineNumber(stackTrace)).setIssueDetails(IssueMessages.exceptionInComponentCode(), new StringBuilder(functionName).append(".").append(exceptionType).toString(), null, exception, Utils.fullStackTrace(stackTrace, threadStackTraces), null, eventStartTime, severity, IssueMessages.exceptionInComponentMessage(exceptionType, functionName)).dispatch();
                return null;
            }
        };
        Tasks.submitAsync(callable);
        return true;
    }

    static void reportErrorEvent(byte id, JSONArray parameters, Exception exception, StackTraceElement[] stackTrace, final Long eventTime) {
        // The root cause supplies the type and message stored in the record. A null exception
        // gives a null root cause, so the getClass call inside the try throws, and that failure is
        // only logged.
        Throwable rootCause = ThrowableUtils.getRootCause(exception);
        Event event = EventRegistry.findEventById(id);
        // No record is made for an id that EventRegistry does not know.
        if (event == null)
            return;
        try {
            // setEventDetails builds the location from the registered event's class and function
            // names. The start time comes from that event and the occurrence time from eventTime.
            new ExceptionIssueBuilder(id).setLineNumber(Utils.getTopLineNumber(stackTrace)).setEventDetails(parameters, Utils.buildTypeReason(rootCause.getClass().getSimpleName(), rootCause.getMessage()), Utils.stackTraceToString(stackTrace), event.getStartedAt(), eventTime, IssueMessages.exceptionInFunctionMessage(rootCause.getClass().getSimpleName(), event.getFunctionName())).dispatch();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * After delay milliseconds, checks whether the expected next call has been registered for this
     * event. If it has not, a no-response issue is raised and the event is removed. If the event
     * is already gone by then, nothing happens. Each call uses its own Timer, cancelled as it runs.
     */
    static void scheduleResponseCheck(final byte id, final byte severity, final long delay, final String functionName, final String parameters, final String callMadeCall, final long prevCallTime) {
        try {
            // A negative delay makes Timer.schedule throw IllegalArgumentException, which the
            // catch below logs, so no check is scheduled.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    // Cancelling inside the task ends this Timer's background thread once run
                    // returns. Each call creates its own Timer, so nothing else is cancelled.
                    timer.cancel();
                    Logger.logVerbose("[_async_response_call]");
                    Event current = EventRegistry.findEventById(id);
                    if (current != null) {
                        String nextFunctionId = current.getNextFunctionId();
                        Long current_start_time = current.getStartedAt();
                        // A registered event for the expected next function and class with the
                        // same start time means the follow-up happened, so nothing is reported.
                        if(EventRegistry.hasMatchingEvent(nextFunctionId, current.getNextClassName(), current_start_time))
                            return;

                        new NoResponseIssueRaiser(current.getId()).raiseNoResponseIssue(current.getNextFunctionId(), current.getStartedAt(), severity, functionName, parameters, callMadeCall, prevCallTime, delay);
                        // Once the event is removed, any later check for the same id finds nothing
                        // and returns.
                        EventRegistry.removeEvent(current);
                    }
                }
            }, delay);
        }
        catch(Exception e) {
            Logger.logException(e);
        }
    }

    static boolean reportGenericException(StackTraceElement[] stackTrace, JSONObject exception, Long eventStartTime, Map<Thread, StackTraceElement[]> threadStackTraces) {
        boolean issueRecorded = false;
        try {
            // This runs on the calling thread with severity FATAL. It returns true only when
            // dispatch completes without throwing.
            new ExceptionIssueBuilder().setLineNumber(Utils.getTopLineNumber(stackTrace)).setIssueDetails(IssueMessages.crashCode(), Utils.getType(exception), null, exception, Utils.fullStackTrace(stackTrace, threadStackTraces), null, eventStartTime, Severity.FATAL, IssueMessages.crashMessage(Utils.getType(exception))).dispatch();
            Logger.logVerbose("raise_generic_exception");
            issueRecorded = true;
        }
        catch(Exception e) {
            Logger.logException(e);
        }
        return issueRecorded;
    }

    static boolean reportNetworkException(final String url, final String location, final String queryParams, final String method, final String requestHeaders, final String requestBody, final Long requestBodySize, final Long eventStartTime, final Long expectedExecutionTime, final StackTraceElement[] stackTrace, final JSONObject exception, final Long eventTime) {
        boolean issueRecorded = false;
        try {
            // A socket timeout while AppEnvironment reports no network only sets an activity
            // marker, and no issue task is queued. getType returns null when the JSON has no
            // "type" key, and the resulting exception is caught and logged below.
            if (Utils.getType(exception).equals("SocketTimeoutException") && !AppEnvironment.isNetworkAvailable()) {
                Fn.setActivityMarker("APP", Messages.formatNetworkUnavailable());
                return issueRecorded;
            }

            Callable callable = new Callable() {
                public Object call() throws Exception {
                    // Severity is fixed at MAJOR with the request-failed code, and the message
                    // names the method, the URL and the exception type.
                    new ExceptionIssueBuilder().setLineNumber(Utils.getTopLineNumber(stackTrace)).setNetworkDetails(url, queryParams,method, requestHeaders, requestBody, requestBodySize, expectedExecutionTime, IssueMessages.requestFailedCode(), location, exception, Utils.stackTraceToString(stackTrace), eventStartTime, eventTime, Severity.MAJOR, EventMessages.failedWithExceptionMessage(method, url, Utils.getType(exception))).dispatch();
                    Logger.logVerbose("raise_n/w_generic_exception");
                    return null;
                }
            };
            Tasks.submitAsync(callable);
        }
        catch(Exception e) {
            Logger.logException(e);
        }
        // The returned flag stays false on every path, including when a task is submitted.
        return issueRecorded;
    }
}
