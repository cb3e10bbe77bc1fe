package com.mivovan.android.finotescore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class FNTInterceptor
implements Interceptor {
    protected Long timeOut = null;

    /**
     * Returns this so the call can be chained. Until it is called, timeOut stays null and is
     * passed to the tracker as null.
     */
    FNTInterceptor setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Logger.logVerbose("[api_detected]");
        Request request = chain.request();
        RequestTracker tracker = new RequestTracker();
        tracker.start(request, this.timeOut);
        tracker.scheduleTimeout();
        try {
            tracker.setResponse(chain.proceed(request));
        }
        catch (Exception exception) {
            tracker.reportError(exception);
            // Rethrown so the OkHttp caller still sees the failure after it is reported.
            throw exception;
        }
        finally {
            // Runs whether proceed returned or threw.
            tracker.finished = true;
        }
        if (tracker.response == null) {
            return tracker.response;
        }
        tracker.reportResponse();
        return tracker.response;
    }
}
