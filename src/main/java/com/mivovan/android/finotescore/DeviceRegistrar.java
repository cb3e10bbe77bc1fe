/*
 * Registers the device by posting the given JSON body to the devices endpoint. On a successful
 * response it stores the returned id and unique key in PreferenceStore, passes the key to
 * Utils.storeHashedKey and marks the device registered. The result is kept in the deviceRegistered
 * field, which register overwrites on most paths and returns. Failures are logged rather than
 * thrown.
 */
package com.mivovan.android.finotescore;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class DeviceRegistrar {
    private final AppHttpClient appHttpClient = new AppHttpClient();
    private boolean deviceRegistered = false;
    private static final MediaType JSON = MediaType.parse("application/json");

    boolean register(String deviceRegistrationData) {
        try {
            String packageName = AppState.getInstance().getContext().getPackageName();
            if(null == packageName) {
                Logger.logError("package_read fail");
                // Returns the earlier outcome unchanged, so this is true if a previous call on
                // this instance succeeded.
                return deviceRegistered;
            }

            Logger.logVerbose("About to make register device request");
            // The X-PLATFORMID header holds Utils.sha256 of the package name with "0" appended,
            // e.g. package com.example is hashed as "com.example0".
            Request request = new Request.Builder()
                    .url(ApiEndpoints.serviceUrl + ApiEndpoints.devicesPath)
                    .post(RequestBody.create(JSON, deviceRegistrationData))
                    .addHeader("X-PLATFORMID", Utils.sha256(new StringBuilder(packageName).append("0").toString()))
                    .build();

            // execute() is synchronous, so register blocks the calling thread until the response
            // or an error arrives.
            Response response = appHttpClient.newCall(request)
                    .execute();

            deviceRegistered = response.isSuccessful();

            if(!deviceRegistered) {
                int httpStatusCode = response.code();
                Logger.logError("Registration failed with status code " + httpStatusCode);
                if(httpStatusCode == 401) {
                    Logger.logError("You need to create an app in " + ApiEndpoints.baseUrl
                            + ". and Add Android platform to the app and connect your package name");
                }
                response.close();
                return deviceRegistered;
            }

            // Missing "id" or "uniqueKey" fields make getString throw, which the catch turns into
            // a false result before anything is marked registered.
            JSONObject deviceRegistrationResponse = new JSONObject(response.body().string());

            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            preferenceStore.saveDeviceId(deviceRegistrationResponse.getString("id"));
            preferenceStore.saveDeviceKey(deviceRegistrationResponse.getString("uniqueKey"));
            Utils.storeHashedKey(deviceRegistrationResponse.getString("uniqueKey"));
            preferenceStore.markDeviceRegistered();

            Logger.logVerbose("All registrations complete");
        } catch (Exception e) {
            Logger.logException(e);
            deviceRegistered = false;
        } finally {
            // Returning from finally discards any exception thrown in the try or catch, so callers
            // only ever see the boolean.
            return deviceRegistered;
        }

    }
}
