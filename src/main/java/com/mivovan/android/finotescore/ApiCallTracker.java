package com.mivovan.android.finotescore;

class ApiCallTracker {

    /**
     * Replaces any earlier listener on the shared dispatcher. Until this runs, the dispatcher
     * drops every event.
     */
    static void register() throws Exception {
        ApiCallDispatcher.getInstance().setListener(apiCallListener);
    }

    private static ApiCallListener apiCallListener = new ApiCallListener() {
        @Override
        public void onCallWithEnd(String shortDescription, String operationName, String url, String requestBody, String method, String requestHeaders, Long startTime, Long thresholdTime, Long endTime, Long occurrenceTime) {
            // reportCall takes the operation name before the short description, the reverse of
            // this callback's parameter order.
            new EventReporter().reportCall(operationName, shortDescription, url, requestBody, method,
                    requestHeaders, startTime, thresholdTime, endTime, occurrenceTime);
        }

        @Override
        public void onCall(String issueType, String functionName, String url, String requestBody, String method, String requestHeaders, Long startTime, Long thresholdTime, Long endTime) {
            Logger.logVerbose("api_call _delay");

            EventReporter.reportEvent(functionName, issueType, url, requestBody, method, requestHeaders, startTime, thresholdTime, endTime);
        }

        @Override
        public void onError(String issueType, String functionName, String url, String requestBody, String method, String requestHeaders, Long startTime, Long thresholdTime, Long endTime, Exception err, Long occurrenceTime) {
            // err is dereferenced here, so callers must pass a non-null exception. Its class
            // simple name and message become the reported type and reason.
            EventReporter.reportNetworkException(issueType, functionName, url, requestBody, method, requestHeaders, startTime, thresholdTime, endTime, err.getStackTrace(), Utils.buildTypeReason(err.getClass().getSimpleName(), err.getMessage()), occurrenceTime);
        }

        @Override
        public void onCallDetailed(String issueType, String functionName, String url, String requestBody, final String method,
                                   String requestHeaders, Long startTime, Long thresholdTime, Long endTime, Long occurrenceTime,
                                   String responseHeaders, int responseStatus, Long responseSize) {
            // The response status and size are passed through together with the request details.
            new EventReporter().reportResponse(functionName, issueType, url, requestBody, method,
                    requestHeaders, startTime, thresholdTime, endTime, occurrenceTime,
                    responseHeaders, responseStatus, responseSize);
        }
    };
}
