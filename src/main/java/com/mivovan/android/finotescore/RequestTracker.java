/*
 * Tracks one OkHttp request for API monitoring. start keeps the request and uses checkDomain to
 * decide whether it is tracked. scheduleTimeout then runs collect on its own executor; collect
 * builds the URL, method, headers, body, hashed URL pattern and a duplicate check, then sets
 * prepared. If the matched Domain sets a timeout, a second task reports the call as timed out
 * unless finished is already true. reportResponse and reportError send the outcome to
 * ApiCallDispatcher, and send nothing until collect has set url.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Domain;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

class RequestTracker {
    private Request request = null;
    protected boolean finished = false;
    private StringBuilder url = null;
    /**
     * Holds the matched pattern, or the full URL when none matches; after collect it holds the
     * result of Utils.sha256 on that text.
     */
    private String urlPattern = null;
    private String method = null;
    private long bodySize = 0;
    private long startTime = 0;
    private String query = null;
    private String requestBody = null;
    private Headers requestHeaders = null;
    private String headers = null;
    private Domain domain = null;
    /**
     * tracked gates every dispatch; prepared turns true only at the end of collect and gates the
     * timeout report.
     */
    private boolean tracked = false;
    private boolean prepared = false;


    protected Response response = null;
    protected Long timeOut = null;

    /**
     * request and timeOut are kept even when the call is not tracked, but startTime is set only
     * for tracked calls.
     */
    protected void start(Request request, Long timeOut) {

        this.request = request;
        this.timeOut = timeOut;

        if (this.request == null)
            return;

        checkDomain();

        if (!tracked)
            return;

        Logger.logVerbose("[api_tracked]");

        startTime = System.currentTimeMillis();

    }

    private void matchUrlPattern() {
        try {
            String innerUrlPattern = url.toString();
            urlPattern = innerUrlPattern;
            String[] urlPatterns = DomainRegistry.getUrlPatterns();

            if (urlPatterns == null || urlPatterns.length < 1)
                return;

            for (String s : urlPatterns) {
                if (s != null && !s.trim().isEmpty())
                    if (s.equals(innerUrlPattern)) {
                        urlPattern = s;
                        return;
                    }
            }

            for (String s : urlPatterns) {
                if (s == null || s.trim().isEmpty())
                    continue;

                String pattern = s;

                if (!pattern.endsWith("/"))
                    pattern = new StringBuilder(pattern).append("/").toString();

                if (!innerUrlPattern.endsWith("/"))
                    innerUrlPattern = new StringBuilder(innerUrlPattern).append("/").toString();

                String[] urlParts = innerUrlPattern.split("/");
                String[] patternParts = pattern.split("/");

                // Because .*? can also match slashes, this count check keeps a pattern from
                // matching URLs with more or fewer path segments.
                if (urlParts.length == patternParts.length) {
                    // {...} placeholders in a pattern match any text
                    if (innerUrlPattern.matches(pattern.replaceAll("\\{.*?\\}", ".*?"))) {
                        urlPattern = s;
                        return;
                    }
                }

            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    protected void scheduleTimeout() {
        try {
            // A fresh single-thread executor for each call; shutdown blocks new submissions, but
            // by default tasks already scheduled with a delay still run.
            ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

            executorService.schedule(new Runnable() {
                public void run() {
                    try {
                        collect();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                }
            }, 10, TimeUnit.MILLISECONDS);

            // With no matched Domain, as when the domain list is empty, or with a timeout under 10
            // ms, no timeout task is scheduled.
            if (domain == null || domain.timeOut() < 10) {
                executorService.shutdown();
                return;
            }

            executorService.schedule(new Runnable() {
                public void run() {
                    // Example: with timeOut 3000, this fires 3000 ms after scheduling and
                    // dispatches a delayed call only if the request is not finished and collect
                    // has completed.
                    if (finished)
                        return;
                    if (!prepared)
                        return;

                    Logger.logVerbose("[_time_out api call]");
                    ApiCallDispatcher.getInstance().dispatchDelayedCall(url.toString(), urlPattern, query, method, headers, requestBody, bodySize, startTime, timeOut);

                }
            }, domain.timeOut(), TimeUnit.MILLISECONDS);
            executorService.shutdown();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    protected void reportError(Exception e) {
        if (tracked && url != null) {
            ApiCallDispatcher.getInstance().dispatchException(url.toString(), urlPattern, query, method, headers, requestBody, bodySize, startTime, timeOut, e, System.currentTimeMillis());

        }
    }

    protected void reportResponse() {
        if (tracked && url != null && response != null) {
            Long endTime = System.currentTimeMillis();

            int statusCode = response.code();
            Headers headers = response.headers();
            // 0 without a body, otherwise OkHttp's contentLength, which is -1 when unknown; the
            // request's own header string is sent alongside the response headers.
            long responseSize = (response.body() == null ? 0 : response.body().contentLength());

            ApiCallDispatcher.getInstance().dispatchResponse(url.toString(), urlPattern, query, method, this.headers, requestBody, bodySize, startTime, timeOut, endTime, Utils.headersToString(headers), statusCode, responseSize);
        }
    }

    private void collect() throws Exception {
        String path = request.url().url().getPath();
        String host = request.url().url().getHost();
        url = new StringBuilder(request.url().scheme()).append("://").append(host);
        try {
            int port = request.url().url().getPort();

            if (port > -1)
                url.append(":").append(String.valueOf(port));

        } catch (Exception e) {
            Logger.logException(e);
        }
        url.append(path);

        method = request.method();
        requestHeaders = request.headers();
        query = request.url().query();
        headers = Utils.headersToString(requestHeaders);

        if (headers != null && headers.trim().isEmpty())
            headers = null;

        readBodySize();
        readRequestBody();

        matchUrlPattern();

        Logger.logVerbose("Url Pattern " + urlPattern);

        // From here on urlPattern holds the hashed form, which every later dispatch uses.
        urlPattern = Utils.sha256(urlPattern);

        try {
            // A name-based UUID over URL, method, query, headers, body size and body text
            // identifies identical requests. Example: the same request at t=5000 and again at
            // t=5600 gives a gap of 600 ms, at most 1000, so a duplicate call is dispatched.
            String id = UUID.nameUUIDFromBytes(
                    new StringBuffer(url.toString())
                            .append(method)
                            .append(query == null ? "" : query)
                            .append(headers == null ? "" : headers)
                            .append(String.valueOf(bodySize))
                            .append(requestBody == null ? "" : requestBody)
                            .toString()
                            .getBytes()
            ).toString();

            Logger.logVerbose("hash " + id);

            long lastTime = EventRegistry.getTimestamp(id);
            long timeGap = System.currentTimeMillis() - lastTime;

            Logger.logVerbose("timeGap " + timeGap);

            // Recorded after the gap is taken, so the next identical request is compared with this
            // one.
            EventRegistry.recordTimestamp(id);

            if (timeGap <= 1000)
                ApiCallDispatcher.getInstance().dispatchDuplicateCall(url.toString(), urlPattern, query, method, headers, requestBody, bodySize, startTime, timeOut, timeGap);

        } catch (Exception e) {
            Logger.logException(e);
        }

        this.prepared = true; //a call can be declared as timed out once it is prepared
    }

    private void readBodySize() {
        try {
            // OkHttp reports -1 for an unknown length, which readRequestBody then treats as too
            // small to read.
            bodySize = request.body() == null ? 0 : request.body().contentLength();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    private void readRequestBody() {
        try {
            // Only bodies of 1 to 20000 bytes with a json, xml, plain or x-www-form-urlencoded
            // subtype are read as UTF-8 text; any other body leaves requestBody null.
            if (bodySize > 20000 || bodySize < 1)
                return;

            if (request.body() == null || request.body().contentType() == null
                    || request.body().contentType().subtype() == null)
                return;

            String subType = request.body().contentType().subtype();

            if (subType.contains("json") || subType.contains("xml") || subType.contains("plain") || subType.contains("x-www-form-urlencoded"))
                ; //go on reading
            else return;

            Request readableRequest = request.newBuilder().build();

            Buffer buffer = new Buffer();
            readableRequest.body().writeTo(buffer);
            requestBody = buffer.readUtf8();

        } catch (Exception e) {
            try {
                Logger.logException(e);
            } catch (Exception f) {
                Logger.logException(f);
            }
        }

    }


    /**
     * Schemes other than http and https leave the call untracked. An empty domains list tracks
     * every call, with no Domain. Otherwise the first Domain whose hostName is contained in the
     * request host wins, so hostName example.com matches api.example.com; with no match, tracked
     * stays false.
     */
    private void checkDomain() {
        try {
            if (!this.request.url().isHttps() && !this.request.url().scheme().equals("http") && !this.request.url().scheme().equals("https")) {
                this.tracked = false;
                Logger.logVerbose("[http_protocol -followed] [" + this.request.url().scheme() + "]");
                return;
            }

            this.tracked = false;

            if (DomainRegistry.domains.size() < 1) {
                this.tracked = true;
                return;
            }

            for (Domain d : DomainRegistry.domains) {
                String hostName = d.hostName();

                if (hostName == null)
                    continue;
                if (this.request.url().url().getHost() == null)
                    continue;

                if (this.request.url().url().getHost().contains(hostName)) {
                    this.domain = d;
                    this.tracked = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public void setResponse(Response response) {
        this.response = response;
    }

}
