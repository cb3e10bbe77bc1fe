/*
 * Fills a queued network issue, looked up by the inherited issueId, with request and response
 * details. setNetworkDetails handles completed calls and adds response headers, status, size and
 * end time. setBasicNetworkDetails handles request-only events and stamps the current time as the
 * occurrence. Both pack the details into a JSON string stored as the issue's network parameters,
 * return this for chaining, and do nothing when the issue is no longer queued.
 */
package com.mivovan.android.finotescore;

import org.json.JSONException;
import org.json.JSONObject;

class NetworkRequestEvent extends IssueRecorder {

    NetworkRequestEvent setNetworkDetails(final byte issueType, final String eventName, final String location, final String url,
                                          String queryParams, final String method, String requestHeaders, String requestBody, Long requestBodySize,
                                          final Long eventStartTime, final Long expectedExecutionTime, final Long eventEndTime,
                                          final String responseHeaders, final int responseStatus, final Long responseSize) {
        final Issue issue = IssueQueue.findIssueById(issueId);
        if (issue == null) {
            return this;
        }

        issue.setExpectedExecutionTime(expectedExecutionTime);
        issue.setEventStartTime(eventStartTime);
        issue.setSeverity(Severity.MAJOR);
        issue.setShortDescription(eventName);
        issue.setType(issueType);
        issue.setLocation(location);

        issue.setUrl(url);
        // method must be non-null because it is upper-cased before Method.toCode maps it, so "get"
        // and "GET" give the same code.
        issue.setMethod(Method.toCode(method.toUpperCase()));


        JSONObject networkParams = new JSONObject();
        try {
            // Null or blank request headers are omitted; the other keys are always put, and
            // JSONObject drops any key whose value is null.
            if (requestHeaders != null && requestHeaders.trim().length() > 0) {
                networkParams.put("requestHeaders", requestHeaders);
            }
            networkParams.put("requestBody", requestBody);
            networkParams.put("queryParams", queryParams);
            networkParams.put("requestBodySize", requestBodySize);
            networkParams.put("responseHeaders", responseHeaders);
            // The status is stored as text here, so 404 becomes "404", while setStatusCode below
            // keeps it as a short.
            networkParams.put("status", String.valueOf(responseStatus));
            networkParams.put("responseSize", responseSize);
            issue.setNetworkParameters(networkParams.toString());
        } catch (JSONException ioe) {
            Logger.logException(ioe);
        }

        // Set again after the try so the issue still gets whatever was put before a JSONException
        // cut the block short.
        issue.setNetworkParameters(networkParams.toString());
        issue.setEventEndTime(eventEndTime);
        // Without an end time, the occurrence falls back to the current clock.
        issue.setOccurrenceTime(eventEndTime == null ? System.currentTimeMillis() : eventEndTime);
        issue.setStatusCode((short) responseStatus);
        return this;
    }

    NetworkRequestEvent setBasicNetworkDetails(final byte issueType, final String eventName, final String location,
                                               final String url,
                                               final String queryParams, final String method, final String headers, final String requestBody, final Long requestBodySize,
                                               final Long eventStartTime, final Long expectedExecutionTime) {
        final Issue issue = IssueQueue.findIssueById(issueId);
        if (issue == null) {
            return this;
        }

        issue.setExpectedExecutionTime(expectedExecutionTime);
        issue.setEventStartTime(eventStartTime);
        issue.setSeverity(Severity.MAJOR);
        issue.setShortDescription(eventName);
        issue.setType(issueType);
        issue.setUrl(url);
        issue.setLocation(location);
        issue.setMethod(Method.toCode(method.toUpperCase()));

        JSONObject networkParams = new JSONObject();
        try {
            if (headers != null && headers.trim().length() > 0) {
                networkParams.put("requestHeaders", headers);
            }
            networkParams.put("requestBody", requestBody);
            networkParams.put("queryParams", queryParams);
            networkParams.put("requestBodySize", requestBodySize);
            issue.setNetworkParameters(networkParams.toString());
        } catch (JSONException ioe) {
            Logger.logException(ioe);
        }

        issue.setNetworkParameters(networkParams.toString());
        // The occurrence is always the time of this call, since this variant receives no end time.
        issue.setOccurrenceTime(System.currentTimeMillis());

        return this;
    }
}
