/*
 * Connects the shared ApiCallDispatcher to event reporting: register installs one static listener,
 * which turns each network-call callback into an EventReporter report. Duplicate, delayed and
 * response events pass their arguments on with the url pattern first. Errors keep the url first
 * and reduce the exception to its stack trace plus a type-and-reason string built by
 * Utils.buildTypeReason. Nothing is reported until register has been called.
 */
package com.mivovan.android.finotescore;

class ApiCallTracker {

    /**
     * Overwrites whatever listener the dispatcher held; calling it again reinstalls the same
     * static instance.
     */
    static void register() throws Exception {
        ApiCallDispatcher.getInstance().setListener(apiCallListener);
    }

    /**
     * Created once by the class's static initializer, so every register call installs this same
     * object.
     */
    private static ApiCallListener apiCallListener = new ApiCallListener() {
        @Override
        public void onDuplicateCall(String url, String urlPattern, String queryParams, String method, String requestHeaders, String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime, Long timeGap) {
            // reportDuplicateCall takes the url pattern, as the location, before the url, the
            // reverse of this callback's parameter order.
            new EventReporter().reportDuplicateCall(urlPattern, url, queryParams, method, requestHeaders,
                    requestBody, requestBodySize, startTime, expectedExecutionTime, timeGap);
        }

        @Override
        public void onDelayedCall(String url, String urlPattern, String queryParams, String method, String requestHeaders, String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime) {
            Logger.logVerbose("api_call _delay");

            // Uses the static reportDelayedCall rather than a new EventReporter instance, and
            // again passes urlPattern before url.
            EventReporter.reportDelayedCall(urlPattern, url, queryParams, method, requestHeaders, requestBody, requestBodySize, startTime, expectedExecutionTime);
        }

        @Override
        public void onError(String url, String urlPattern, String queryParams, String method, String requestHeaders, String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime, Exception err, Long occurrenceTime) {
            // Reads err's stack trace, class name and message without a null check, so
            // dispatchException must be given a non-null exception.
            EventReporter.reportNetworkException(url, urlPattern, queryParams, method, requestHeaders, requestBody, requestBodySize, startTime, expectedExecutionTime, err.getStackTrace(), Utils.buildTypeReason(err.getClass().getSimpleName(), err.getMessage()), occurrenceTime);
        }

        @Override
        public void onResponse(String url, String urlPattern, String queryParams, String method, final String requestHeaders,
                                   String requestBody, Long requestBodySize, Long startTime, Long expectedExecutionTime, Long endTime,
                                   String responseHeaders, int responseStatus, Long responseSize) {
            // A new EventReporter is created for each response, with urlPattern before url as in
            // reportDuplicateCall.
            new EventReporter().reportResponse(urlPattern, url, queryParams, method, requestHeaders,
                    requestBody, requestBodySize, startTime, expectedExecutionTime, endTime,
                    responseHeaders, responseStatus, responseSize);
        }
    };
}
