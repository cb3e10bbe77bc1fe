/*
 * Holds the server paths and base URLs as mutable statics. serviceUrl is built from baseUrl once
 * at class load, so whoever changes baseUrl must then call updateServiceUrl, or requests keep
 * going to the old host.
 */
package com.mivovan.android.finotescore;

class ApiEndpoints {
    static String devicesPath = "/api/devices";
    static String pingsPath = "/api/pings";
    static String ticketsPath = "/api/tickets";

    static String httpsScheme = "https://";
    static String baseUrl = httpsScheme + "app.sdk-server.example";
    static String serviceUrl = baseUrl + "/MivovanRS";
    static String docsUrl = "https://docs.sdk-server.example";


    static void updateServiceUrl(){
        serviceUrl = baseUrl + "/MivovanRS";
    }


}
