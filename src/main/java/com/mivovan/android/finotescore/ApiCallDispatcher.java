/*
 * Forwards network-call events to a single registered ApiCallListener through one shared
 * dispatcher instance. Callers get the dispatcher with getInstance and install a listener with
 * setListener. Each dispatch method then passes its arguments unchanged to the matching listener
 * callback. Events dispatched before a listener is set, or while it is null, are dropped silently.
 */
package com.mivovan.android.finotescore;

class ApiCallDispatcher {
    private static ApiCallDispatcher instance;
    private ApiCallListener listener;

    /**
     * Creates the shared instance lazily; the unsynchronized null check skips locking once the
     * instance exists.
     */
    static ApiCallDispatcher getInstance() {
        if (instance == null) ensureInstance();
        return instance;
    }

    /**
     * Synchronized and checks null again, so two threads that both pass getInstance's first check
     * still create only one dispatcher.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) instance = new ApiCallDispatcher();
    }

    private ApiCallDispatcher() {
    }

    /**
     * Replaces any earlier listener; passing null stops delivery of all later events.
     */
    void setListener(ApiCallListener listener) {
        this.listener = listener;
    }

    void dispatchException(String url, String urlPattern, String queryParams, String method, String requestHeaders,
                           String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime, Exception err, Long occurenceTime) {
        // Reads the field once into a local, so the null check and the call use the same listener
        // even if setListener runs in between; the other dispatch methods follow the same pattern.
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onError(url, urlPattern, queryParams,
                    method, requestHeaders, requestBody,
                    requestBodySize, startTime, expectedExecutionTime, err, occurenceTime);
        }
    }

    /**
     * Unlike the boxed Long arguments, responseStatus is a primitive int and so can never arrive
     * as null.
     */
    void dispatchResponse(String url, String urlPattern, String queryParams, String method, String requestHeaders,
                          String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime,
                          Long endTime,
                          String responseHeaders, int responseStatus, Long responseSize) {
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onResponse(url, urlPattern, queryParams, method, requestHeaders,
                    requestBody,
                    requestBodySize, startTime, expectedExecutionTime, endTime,
                    responseHeaders, responseStatus, responseSize);
        }
    }

    /**
     * timeGap is passed through as given; the dispatcher does not compute or check it.
     */
    void dispatchDuplicateCall(String url, String urlPattern, String queryParams,
                         String method, String requestHeaders, String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime,
                         Long timeGap) {
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onDuplicateCall(url, urlPattern, queryParams,
                    method, requestHeaders,
                    requestBody,
                    requestBodySize, startTime, expectedExecutionTime, timeGap);
        }
    }

    /**
     * Request-only variant. Unlike the other dispatches, it carries no time after the start.
     */
    void dispatchDelayedCall(String url, String urlPattern, String queryParams, String method, String requestHeaders, String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime) {
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onDelayedCall(url, urlPattern, queryParams, method, requestHeaders, requestBody, requestBodySize, startTime, expectedExecutionTime);
        }
    }
}
