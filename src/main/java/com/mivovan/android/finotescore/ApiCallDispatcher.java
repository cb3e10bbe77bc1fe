package com.mivovan.android.finotescore;

/**
 * Lazily created singleton that forwards network-call events to at most one listener. With no
 * listener set, every dispatch is a no-op.
 */
class ApiCallDispatcher {
    private static ApiCallDispatcher instance;
    private ApiCallListener listener;

    static ApiCallDispatcher getInstance() {
        // Only the first calls take the class lock. ensureInstance checks again under the lock, so
        // racing callers still create one instance.
        if (instance == null) ensureInstance();
        return instance;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) instance = new ApiCallDispatcher();
    }

    private ApiCallDispatcher() {
    }

    /**
     * A later call replaces the earlier listener, and passing null stops forwarding.
     */
    void setListener(ApiCallListener listener) {
        this.listener = listener;
    }

    void dispatchException(String issueType, String functionName, String url, String requestBody, String method,
                           String requestHeaders, Long startTime, Long thresholdTime, Long endTime, Exception err, Long occurenceTime) {
        // The field is read once into a local so that a concurrent setListener(null) between the
        // check and the call cannot cause a NullPointerException.
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onError(issueType, functionName, url,
                    requestBody, method, requestHeaders,
                    startTime, thresholdTime, endTime, err, occurenceTime);
        }
    }

    void dispatchDetailed(String issueType, String functionName, String url, String requestBody, String method,
                          String requestHeaders, Long startTime, Long thresholdTime, Long endTime,
                          Long occurrenceTime,
                          String responseHeaders, int responseStatus, Long responseSize) {
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onCallDetailed(issueType, functionName, url, requestBody, method,
                    requestHeaders,
                    startTime, thresholdTime, endTime, occurrenceTime,
                    responseHeaders, responseStatus, responseSize);
        }
    }

    void dispatchWithEnd(String issueType, String functionName, String url,
                         String requestBody, String method, String requestHeaders, Long startTime, Long thresholdTime, Long endTime,
                         Long occurrenceTime) {
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onCallWithEnd(issueType, functionName, url,
                    requestBody, method,
                    requestHeaders,
                    startTime, thresholdTime, endTime, occurrenceTime);
        }
    }

    /**
     * Timing-only variant. Unlike the other dispatches, it carries no occurrence time.
     */
    void dispatchTiming(String issueType, String functionName, String url, String requestBody, String method, String requestHeaders, Long startTime, Long thresholdTime, Long endTime) {
        ApiCallListener listener = this.listener;
        if (listener != null) {
            listener.onCall(issueType, functionName, url, requestBody, method, requestHeaders, startTime, thresholdTime, endTime);
        }
    }
}
