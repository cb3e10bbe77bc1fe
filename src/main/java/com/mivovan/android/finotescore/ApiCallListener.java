package com.mivovan.android.finotescore;

/**
 * Receives network-call events from ApiCallDispatcher. onDelayedCall carries the request only,
 * onDuplicateCall adds the gap to the identical call before it, onResponse adds the end time and
 * the response headers, status and size, and onError adds the exception.
 */
interface ApiCallListener {
    void onDelayedCall(String url, String urlPattern, String queryParams,
                String method, String requestHeaders,
                String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime);

    void onError(String url, String urlPattern, String queryParams,
                 String method, String requestHeaders, String requestBody,
                 Long requestBodySize, Long startTime, Long expectedExecutionTime, Exception err,
                 Long occurrenceTime);

    void onDuplicateCall(String url, String urlPattern, String queryParams,
                       String method, String requestHeaders, String requestBody,
                       Long requestBodySize, Long startTime, Long expectedExecutionTime,
                       Long timeGap);

    void onResponse(String url, String urlPattern, String queryParams,
                        String method, String requestHeaders, String requestBody,
                        Long requestBodySize, Long startTime, Long expectedExecutionTime,
                        Long endTime,
                        String responseHeaders, int responseStatus, Long responseSize);
}
