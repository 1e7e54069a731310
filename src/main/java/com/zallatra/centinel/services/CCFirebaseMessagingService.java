/*
 * Handles Firebase Cloud Messaging events. A new token starts RegistrationIntentService to
 * register it. Each data message may become a local notification: its "message" value is a JSON
 * string whose "notification" object is parsed into a Notification and passed to
 * NotificationHelper. A message is dropped when there is no account, no "notification" object, no
 * type, or malformed JSON.
 */
package com.zallatra.centinel.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.ui2.SessionManager;
import app.notify.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallatra.centinel.api.Notification;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The registration work runs in that service's worker thread, not in this callback.
        startService(new Intent(CCFirebaseMessagingService.this, RegistrationIntentService.class));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String message1 = "->FirebaseMessaging Onreceive message INI: " + message;
        super.onMessageReceived(message);
        String message2 = "->FirebaseMessaging Onreceive message: " + message;
        Map<String, String> map = message.getData();
        String message3 = "map: " + map;

        String messageStr = map.get("message");
        // Data with no "message" key carries no alert.
        if(messageStr != null && !SessionManager.getInstance().hasNoAccount(this)){
            try {
                // Malformed JSON throws a JSONException, which is caught below, and the message is
                // dropped.
                JSONObject data = new JSONObject(messageStr);
                // Payloads without a "notification" key are ignored.
                if(data.has("notification")){
                    CCFirebaseMessagingService.this.showNotification(this, data);
                }
            } catch (JSONException ex) {
                String err = ex.getMessage();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Expects the whole parsed payload, not the inner object, and reads "notification" itself.
     * getJSONObject throws when that value is missing or not an object, and the catch below
     * handles it.
     */
    public final void showNotification(Context context, final JSONObject notification){
        try {
            JSONObject jsonNotification = notification.getJSONObject("notification");
            Notification notif = new Notification();
            notif.fromJSON(jsonNotification);

            String message1 = "*>notification type: "+notif.type;
            String message2 = "*>notification deviceId: "+notif.deviceId;
            String message3 = "*>notification time: "+notif.time;
            String message4 = "*>notification notificationId: "+notif.notificationId;

            // An alert with no type has no notification id, text or sound, so it is not shown.
            if (notif.type != null) NotificationHelper.sendNotification(context, notif);
        } catch (JSONException ex) {
            // Parse failures end here: the stack trace is turned into a string, and no
            // notification is shown.
            String exStr = Log.getStackTraceString(ex);
        }
    }
}
