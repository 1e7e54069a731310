/*
 * Starts the registration service when this broadcast arrives so the messaging token is registered
 * again, but only on API levels below 26.
 */
package com.zallatra.centinel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zallatra.centinel.services.RegistrationIntentService;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, RegistrationIntentService.class);
        try {
            // On API 26 and above, nothing is started here.
            if (Build.VERSION.SDK_INT < 26) {
                context.startService(serviceIntent);
            }
        } catch (IllegalStateException e) {
            // startService throws IllegalStateException when the app may not start a background
            // service; the exception is printed and the broadcast ends.
            e.printStackTrace();
        }
    }

}
