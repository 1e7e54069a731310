/*
 * Stores the application context in the static appContext field as soon as the application is
 * created.
 */
package com.zallatra.centinel;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();
    }

}
