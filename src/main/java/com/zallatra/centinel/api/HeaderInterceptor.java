/*
 * OkHttp interceptor that adds a Bearer Authorization header, built from the SessionManager
 * singleton's authToken, to every request passing through the client.
 */
package com.zallatra.centinel.api;

import app.ui2.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;

public class HeaderInterceptor implements Interceptor {


    public HeaderInterceptor() {
    }

    /**
     * The token is read on each request, so a new authToken takes effect on the next call without
     * rebuilding the client.
     */
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request original = chain.request();

        // Request customization: add request headers
        okhttp3.Request.Builder requestBuilder = original.newBuilder()
                .addHeader("Authorization", "Bearer " + SessionManager.getInstance().authToken);

        okhttp3.Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
