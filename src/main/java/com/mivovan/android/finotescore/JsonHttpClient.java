/*
 * Posts ticket JSON to the tickets endpoint with OkHttp through AppHttpClient, and reports success
 * as a boolean.
 */
package com.mivovan.android.finotescore;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class JsonHttpClient {
    public static final MediaType jsonMediaType = MediaType.parse("application/json");

    private final AppHttpClient httpClient;

    public JsonHttpClient() {
        this.httpClient = new AppHttpClient();
    }

    boolean postJson(final String json) {
        try {
            // The URL is read at call time, so a host set through the @Server annotation applies
            // once SdkInitializer has updated serviceUrl.
            final Request request = new Request.Builder().url(ApiEndpoints.serviceUrl + ApiEndpoints.ticketsPath)
                    .post(RequestBody.create(jsonMediaType, json))
                    .addHeader("X-KEY", PreferenceStore.getInstance().getShaDeviceKey())
                    .build();

            final Response response = httpClient.newCall(request).execute();
            response.close();
            // isSuccessful only checks the status code, which stays readable after close. Any
            // exception, such as a network failure, yields false.
            return response.isSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

}
