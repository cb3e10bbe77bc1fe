/*
 * Sends an empty JSON POST to the ping endpoint, keyed by the stored device key, and records the
 * attempt and any success in PreferenceStore.
 */
package com.mivovan.android.finotescore;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class Pinger {
    public static final MediaType jsonMediaType = MediaType.parse("application/json");

    private final AppHttpClient httpClient = new AppHttpClient();
    private boolean pingSucceeded = false;

    void ping() {
        try {
            Logger.logVerbose("[ pinging ]");
            final String xKey = PreferenceStore.getInstance().getShaDeviceKey();
            if (xKey != null) {
                // The attempt time is saved before the request, so it is stored even when the call
                // throws.
                PreferenceStore.getInstance().savePingAttemptedTime();
                final RequestBody requestBody = RequestBody.create(jsonMediaType, "");
                final Request request = new Request.Builder()
                        .url(ApiEndpoints.serviceUrl + ApiEndpoints.pingsPath)
                        .post(requestBody)
                        .addHeader("X-KEY", xKey)
                        .build();
                // Runs synchronously on the calling thread; any exception is logged rather than
                // thrown to the caller.
                final Response response = httpClient.newCall(request).execute();
                pingSucceeded = response.isSuccessful();
                response.close();
            } else {
                Logger.logWarning("ping _xKey _null");
            }

        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // Saved in finally, so a success is still recorded even if response.close throws
            // afterwards.
            if (pingSucceeded)
                PreferenceStore.getInstance().savePingSuccess();
        }
    }
}
