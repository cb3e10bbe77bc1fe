/*
 * Builds an OkHttpClient from the caller's builder with an FNTInterceptor added, then gives the
 * interceptor a timeout equal to the client's connect, read and write timeouts combined.
 */
package com.mivovan.android.finotescore;

import okhttp3.OkHttpClient;

public final class OkHttp3Client {
    OkHttpClient.Builder builder = null;

    public OkHttp3Client(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    public OkHttpClient build() {
        FNTInterceptor fntInterceptor = new FNTInterceptor();
        OkHttpClient client = this.builder.addInterceptor(fntInterceptor).build();
        // This runs after build because the timeouts are read from the built client; with 10000 ms
        // for each, the interceptor gets 30000.
        fntInterceptor.setTimeOut(client.connectTimeoutMillis() + client.readTimeoutMillis() + client.writeTimeoutMillis());
        return client;
    }
}
