/*
 * Holds the API client log tag and an SSL socket factory lookup taking a Context.
 */
package com.zallatra.centinel.api;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

public class Secure {

    public static final String TAG = "CarCentinel-ApiClient";

    public static SSLSocketFactory getSSLSocketFactory(Context context) {

        return null;
    }

}
