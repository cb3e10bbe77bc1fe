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
    FNTInterceptor setTimeOut(long l) {
        this.timeOut = l;
        return this;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Logger.logVerbose("[api_detected]");
        Request request = chain.request();
        RequestTracker request2 = new RequestTracker();
        request2.start(request, this.timeOut);
        request2.scheduleTimeout();
        try {
            request2.setResponse(chain.proceed(request));
        }
        catch (Exception exception) {
            request2.reportError(exception);
            // Rethrown so the OkHttp caller still sees the failure after it is reported.
            throw exception;
        }
        finally {
            // Runs whether proceed returned or threw.
            request2.finished = true;
        }
        if (request2.response == null) {
            return request2.response;
        }
        request2.reportResponse();
        return request2.response;
    }
}
