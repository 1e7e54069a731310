/*
 * Fetches the current Firebase messaging token and sends it to the server together with the app's
 * version name. IntentService runs onHandleIntent on a worker thread, one intent at a time. The
 * token is read synchronously first; if that gives null, the instance id is requested and
 * registration runs later in the success listener. Failures are reported to Crashlytics rather
 * than thrown.
 */
package com.zallatra.centinel.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.ui2.SessionManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zallatra.centinel.api.ApiClient;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String token = null;
        try {
            // getToken may throw or return null. An exception is recorded and token stays null, so
            // the asynchronous path below is taken.
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }catch (Exception ex2){
                // If recording fails as well, the second exception is recorded and the whole
                // attempt ends.
                FirebaseCrashlytics.getInstance().recordException(ex2);
                return;
            }
        }

        try{
            if(token == null) {
                // The listener may run after this method has returned, and exceptions thrown
                // inside it are not caught by this try. If fetching the instance id fails, no
                // token is registered.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        RegistrationIntentService.this.registerToken(newToken);
                    }
                });
            }else
                registerToken(token);
        } catch (Exception ex) {
            // Also catches exceptions from the direct registerToken call, including the
            // RuntimeException thrown when the version name cannot be read.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public final void registerToken(final String token) {
        // A process started only for this service (at boot, or for a new token) has no session yet:
        // it is loaded from the stored account, so the token is registered with its auth token.
        if(SessionManager.getInstance().apiClient == null) SessionManager.getInstance().init(getApplicationContext());

        // Register the token with the server.
        String versionName;
        try {
            // A NameNotFoundException for the app's own package name is rethrown as a
            // RuntimeException.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        // Both the response and the error are ignored, so a failed registration is not retried
        // here.
        SessionManager.getInstance().apiClient.registerGCMId(token, versionName, new ApiClient.Callback() {
            @Override
            public void onResponse(Object response) {
                ApiClient.Response registerDeviceResponse = (ApiClient.Response)response;
            }

            @Override
            public void onError(final String message) { }
        });
    }
}
