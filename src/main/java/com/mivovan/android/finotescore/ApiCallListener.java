package com.mivovan.android.finotescore;

/**
 * Receives network-call events from ApiCallDispatcher. onCall carries timing only, onCallWithEnd
 * adds an occurrence time, onCallDetailed adds response headers, status and size, and onError adds
 * the exception.
 */
interface ApiCallListener {
    void onCall(String issueType, String functionName, String url,
                String requestBody, String method,
                String requestHeaders, Long startTime, Long thresholdTime, Long endTime);

    void onError(String issueType, String functionName, String url,
                 String requestBody, String method, String requestHeaders,
                 Long startTime, Long thresholdTime, Long endTime, Exception err,
                 Long occurrenceTime);

    void onCallWithEnd(String issueType, String functionName, String url,
                       String requestBody, String method, String requestHeaders,
                       Long startTime, Long thresholdTime, Long endTime,
                       Long occurrenceTime);

    void onCallDetailed(String issueType, String functionName, String url,
                        String requestBody, String method, String requestHeaders,
                        Long startTime, Long thresholdTime, Long endTime,
                        Long occurrenceTime,
                        String responseHeaders, int responseStatus, Long responseSize);
}
