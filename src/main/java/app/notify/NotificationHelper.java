/*
 * Builds a system notification for one alert object and leaves it, with the NotificationManager,
 * in static fields. showNotification takes the sound from preferences and the alert type, picks or
 * recreates a channel for that sound on Android 8 and later, looks up the device name in the
 * session's device list, and formats the title and text according to the alert type.
 * sendNotification then posts the stored notification using the alert type as its id, and if
 * building or posting throws, it rebuilds with the bundled sound and tries once more. Because the
 * result passes through static fields, each post must come right after its own build.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import app.ui2.SessionManager;
import app.alerts.AlertCodes;

import com.zallatra.centinel.R;
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.api.Device;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import app.alerts.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class NotificationHelper {
    /**
     * Set by each showNotification call and read by sendNotification, so concurrent builds would
     * overwrite each other's result.
     */
    public static NotificationManager notificationManager;
    public static Notification notification;

    /**
     * Counts alerts per "deviceId_type" key for the life of the process; for example, device 5
     * with type 2 uses the key "5_2". Nothing in this class removes entries.
     */
    public static HashMap<String, Integer> notificationCounts = new HashMap<String, Integer>();

    /**
     * Builds the notification but does not post it. A true playSound puts the bundled sound for
     * the type in place of any user tone. A null alert time is replaced by the current time on the
     * caller's object.
     */
    public static void showNotification(boolean playSound, Context context, com.zallatra.centinel.api.Notification alerta) {

        Resources res = context.getResources();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Build Pending intent that will show the proper view
        Intent launchIntent = new Intent(context, MainPrincipal.class);

        // Create a new Intent which will be fired when the user presses on a notification
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.setAction("com.zallatra.centinel.NOTIFICATION_CLICK");
        // putExtra accepts this object only because the alert class is Parcelable or Serializable.
        launchIntent.putExtra("notification", alerta);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty builder enables no checks, so this replaces the process-wide VM policy and
        // turns off any StrictMode VM detections already in place.
        StrictMode.setVmPolicy(builder.build());

        // The request code is the alert type, like the notify id, so each shown notification
        // keeps its own PendingIntent and a tap opens that alert's extras.
        PendingIntent launchPending = PendingIntent.getActivity(
                context, alerta.type, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(alerta.time == null) {
            alerta.time = new Date();
        }
        long time = alerta.time.getTime();
        // Each alert adds one to its key's count; a key seen for the first time gets 1.
        Integer count = notificationCounts.get(alerta.deviceId + "_" + alerta.type);
        if(count == null) {
            count = 0;
        }
        // For example, the first alert for "5_2" stores 1 and the second stores 2; the stored
        // value later decides the badge number.
        notificationCounts.put(alerta.deviceId + "_" + alerta.type, count + 1);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // An empty or "_DEFAULT_" tone selects the bundled sound for this alert type. Any other
        // value is a user-chosen tone URI and sets customTone.
        String alertTone = sharedPref.getString("pref_alert_tone", "_DEFAULT_");
        Uri defSnd;
        boolean customTone = false;
        // uriRes serves both as the raw resource id in the sound URI and, through its sign, as a
        // flag for whether a bundled sound exists.
        Integer uriRes = AlertCodes.soundForCode(alerta.type);
        if(TextUtils.isEmpty(alertTone) || "_DEFAULT_".equals(alertTone)){
            // A negative uriRes means this type has no bundled sound: the phone's notification
            // sound plays.
            if(uriRes >=0) {
                String uri = "android.resource://" + context.getPackageName() + "/raw/" + uriRes;
                defSnd = Uri.parse(uri);
            }else {
                defSnd = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }else{
            defSnd = Uri.parse(alertTone);
            customTone = true;
        }
        // playSound replaces even a user tone with the bundled sound, but customTone stays true,
        // so the custom-tone channel is still used.
        if(playSound){
            if(uriRes >=0) {
                String uri = "android.resource://" + context.getPackageName() + "/raw/" + uriRes;
                defSnd = Uri.parse(uri);
            }else {
                defSnd = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        // On Android 8+ a channel's sound cannot change after creation, so each sound gets its own
        // channel id (app name plus suffix). A deleted id created again comes back with its old
        // sound, so each custom tone gets its own id and the channels of earlier tones are deleted.
        String channelId = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (customTone){
                String customId = channelId + AlertCodes.soundSuffix( 0) + "_";
                // Hashing the tone string gives each distinct user tone its own id under a fixed
                // prefix. The loop then deletes every other channel with that prefix, so only the
                // channel of the current tone remains.
                channelId = customId + alertTone.hashCode();
                for (NotificationChannel old : notificationManager.getNotificationChannels()) {
                    if (old.getId().startsWith(customId) && !old.getId().equals(channelId)) {
                        notificationManager.deleteNotificationChannel(old.getId());
                    }
                }
            }else {
                // Alert types that resolve to the same uriRes share one channel, and so share its
                // sound, lights and vibration.
                channelId = channelId + AlertCodes.soundSuffix( uriRes);
            }
        }

        String description = "";
        String title = "";
        // Get device name
        List<Device> devices = SessionManager.getInstance().devices;
        // Only a non-null empty list triggers init and a fresh read; a null list skips both init
        // and the name lookup, which leaves the device name empty.
        if(devices != null && devices.size() == 0){
            SessionManager.getInstance().init(context);
            devices = SessionManager.getInstance().devices;
        }
        String device = "";
        String deviceName = "";
        if(devices != null) {
            for (Device d : devices) {
                // Compared by value: boxed ids above the small-integer cache are distinct objects.
                if (alerta.deviceId.intValue() == d.deviceId) {
                    // device carries a trailing " - " so it can prefix the description directly.
                    device = d.name + " - ";
                    deviceName = d.name;
                    break;
                }
            }
        }

        int textRes = AlertCodes.textForCode(alerta.type);
        // descr is used as a format string, and each branch below fills it with the alert
        // parameter or an empty string.
        String descr = context.getResources().getString(textRes);

        switch(alerta.type){
            case com.zallatra.centinel.api.Notification.TYPE_MAINTENANCE:
                String extraInfo = "";
                // With a param, the title comes from the JSON "title" entry or the default text,
                // and the description is the default text. A null param leaves both the title and
                // the description empty. A parse error is thrown before extraInfo is set, so the
                // catch also leaves both empty.
                try{
                    if(alerta.param != null){
                        JSONObject notificationParams = new JSONObject(alerta.param);
                        extraInfo = context.getResources().getString(com.zallatra.centinel.R.string.mt_notification_default);
                        if(notificationParams.has("title") && !notificationParams.isNull("title")){
                            title = notificationParams.getString("title");
                        } else {
                            title = context.getResources().getString(com.zallatra.centinel.R.string.mt_notification_default);
                        }
                        description = extraInfo;
                    } else {
                        title = "";
                    }
                }catch (Exception e){
                    title = description;
                    description = extraInfo;
                }
                break;
            case com.zallatra.centinel.api.Notification.TYPE_COMUNICATIONS_LINK:
                // Here deviceName becomes the offer text or titleCommunication, depending on isEmpty,
                // and the header shows that instead of a device name.
                deviceName = AppUtils.isEmpty(alerta.titleCommunication)?context.getResources().getString(com.zallatra.centinel.R.string.nt_offer):alerta.titleCommunication;
                // The raw param becomes the title, and the description stays empty, which makes
                // the ticker empty for this type.
                title = alerta.param;
                break;
            case 999:
                // Type 999 uses its own text as the title, filled with statusText, and uses descr
                // with an empty argument as the description.
                description = device + String.format(descr, "");
                title = String.format(context.getResources().getString(AlertCodes.textForCode(999)), AlertCodes.statusText(context));
                break;
            case com.zallatra.centinel.api.Notification.TYPE_CUSTOM:
                // A custom alert whose param is exactly "999" is shown the same way as type 999.
                if(alerta.param != null && alerta.param.equals(String.valueOf(999))){
                    description = device + String.format(descr, "");
                    title = String.format(context.getResources().getString(AlertCodes.textForCode(999)), AlertCodes.statusText(context));
                }else {
                    description = device + String.format(descr, alerta.param != null ? alerta.param : "");
                    title = String.format(descr, alerta.param != null ? alerta.param : "");
                }
                break;
            default:
                // For example, if descr contains one %s and param is "12", the title is descr with
                // "12" in place, and the description is that text after "DeviceName - ".
                description = device + String.format(descr, alerta.param != null ? alerta.param : "");
                title = String.format(descr, alerta.param != null ? alerta.param : "");
                break;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

        mBuilder.setSmallIcon(com.zallatra.centinel.R.drawable.car_white);
        // The ticker is the only place the description appears, since both the big text and the
        // content text use the title.
        mBuilder.setTicker(description);
        mBuilder.setWhen(time);

        // Expanded view shows the full message text
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(title);
        mBuilder.setStyle(bigTextStyle);

        // When no device matched, the header ends in "AppName - " with nothing after it.
        mBuilder.setContentTitle(res.getString(R.string.app_name) + " - " + deviceName);

        mBuilder.setContentText(title);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The LED colour follows the sound, and it blinks 400 ms on and 200 ms off.
        mBuilder.setLights(AlertCodes.colorForSound(uriRes),400,200 );
        mBuilder.setSound(defSnd);
        // The badge number appears only from the second alert for a key onward; for example, the
        // third alert for "5_2" shows 3.
        if(notificationCounts.get(alerta.deviceId + "_" + alerta.type) > 1) {
            mBuilder.setNumber(notificationCounts.get(alerta.deviceId + "_" + alerta.type));
        }

        // The icon is drawn into a bitmap at its intrinsic size. A drawable that reports no
        // intrinsic size (-1) makes createBitmap throw, and sendNotification catches that and
        // retries.
        Drawable drawable = ContextCompat.getDrawable(context, AlertCodes.iconForCode(alerta.type));

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Wrapping and mutating gives this call its own drawable state, separate from other
            // users of the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap iconBitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(iconBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        mBuilder.setLargeIcon(iconBitmap);

        // Set a color for the circular background icon
        int color = ContextCompat.getColor(context, com.zallatra.centinel.R.color.transparente);
        mBuilder.setColor(color);

        // Open the app when the notification is tapped
        mBuilder.setContentIntent(launchPending);

        // This preference applies only below Android 8; on later versions the channel's vibration
        // pattern, chosen from the sound below, takes its place. A value outside the four cases
        // leaves the builder's vibration settings unchanged.
        String vibrateString = sharedPref.getString("pref_vibrate", "DEFAULT");
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            switch (vibrateString) {
                case "DEFAULT":
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                    break;
                case "SHORT":
                    // Patterns alternate wait and vibrate times in milliseconds: here a 100 ms
                    // wait, 200 ms of vibration, 100 ms off, then 200 ms of vibration.
                    mBuilder.setVibrate(new long[]{100, 200, 100, 200});
                    break;
                case "LONG":
                    mBuilder.setVibrate(new long[]{100, 2000, 1000, 2000});
                    break;
                case "DISABLED":
                    mBuilder.setDefaults(0);
                    break;
            }
        }
        notification = mBuilder.build();
        // The notification is dismissed when tapped, and its LED light is allowed.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // Looks up the framework view named "right_icon" by name, where 0 means the platform
            // has none, and hides it in each template view that exists on the built notification.
            int id = context.getResources().getIdentifier("right_icon", "id", "android");
            if (id != 0) {
                if(notification.contentView != null) {
                    notification.contentView.setViewVisibility(id, View.INVISIBLE);
                }
                if(notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(id, View.INVISIBLE);
                }
                if(notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(id, View.INVISIBLE);
                }
            }
        }

        // Set notification sound for Android Oreo version above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel's name equals its id. Creating an id that already exists keeps the
            // sound, lights and vibration it was first given, which is why the id encodes the
            // sound.
            NotificationChannel android8Channel = new NotificationChannel(channelId, channelId, importance);
            android8Channel.enableLights(true);
            android8Channel.setLightColor(AlertCodes.colorForSound(uriRes));
            android8Channel.setSound(defSnd, attributes);
            android8Channel.enableVibration(true);
            long[] vibratePattern;
            // Vibration follows the sound resource: for example, alert_red gives a 100 ms wait,
            // 2000 ms on, 1000 ms off and 500 ms on. Sounds without a case use the short pattern.
            switch (uriRes) {
                case com.zallatra.centinel.R.raw.alert_red:
                    vibratePattern = new long[]{100, 2000, 1000, 500};
                    break;
                case com.zallatra.centinel.R.raw.alert_red_long:
                    vibratePattern = new long[]{100, 2000, 1000, 2000};
                    break;
                case com.zallatra.centinel.R.raw.alert_yellow:
                    vibratePattern = new long[]{100, 300, 200, 300};
                    break;
                default:
                    vibratePattern = new long[]{100, 200, 100, 200};
            }
            android8Channel.setVibrationPattern(vibratePattern);
            notificationManager.createNotificationChannel(android8Channel);
            mBuilder.setChannelId(channelId);
        }

        // When forced, the tone also plays directly through Ringtone and blocks the calling thread
        // for 5 s for alert_red_long and 1 s for other sounds. A null Ringtone or an interrupted
        // sleep only prints a stack trace.
        if (SessionManager.getForceNotifications(context)) {
            try {
                Ringtone r = RingtoneManager.getRingtone(context, defSnd);
                r.play();
                if(uriRes == com.zallatra.centinel.R.raw.alert_red_long){
                    Thread.sleep(5000);
                } else {
                    Thread.sleep(1000);
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The first attempt keeps the preferred tone. Any exception from building or posting leads to
     * a rebuild with the bundled sound and a second post, and a failure there propagates to the
     * caller.
     */
    public static void sendNotification(Context context, com.zallatra.centinel.api.Notification notification) {
        ("--->Send notification from deviceId " + notification.deviceId).toString();
        try {
            showNotification(false, context, notification);
            // The notify id is only the alert type, so a later alert of the same type replaces the
            // shown one even when it comes from another device, while the badge count still tracks
            // device and type separately.
            notificationManager.notify(notification.type, NotificationHelper.notification);
        } catch (Exception e) {
            showNotification(true, context, notification);
            notificationManager.notify(notification.type, NotificationHelper.notification);
        }
    }
}
