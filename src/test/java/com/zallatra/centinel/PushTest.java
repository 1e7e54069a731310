/*
 * Robolectric tests drive the app's push handling end to end. push() builds the JSON payload as
 * Firebase would deliver it and feeds it to CCFirebaseMessagingService; the tests then read posted
 * notifications from the shadow NotificationManager by alert type. tap() sends a notification's
 * content intent and replays the recorded activity start into the running main screen as a new
 * intent, while the cold-start test rebuilds the main screen from that intent. register() runs the
 * last started RegistrationIntentService and checks what reached /api/gcm/register. Edits to
 * StandInServer.state happen under its class lock, and newProcess() runs before each test and at
 * every simulated restart.
 */
package com.zallatra.centinel;

import static com.zallatra.centinel.SessionTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import app.home.ReferralFragment;
import app.ui2.SessionManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zallatra.centinel.services.CCFirebaseMessagingService;
import com.zallatra.centinel.services.RegistrationIntentService;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.StandInServer;

@Config(shadows = SessionTest.SystemAccounts.class)
public class PushTest extends AppTest {

    /** Each test is a new process: the app's session singleton starts empty. */
    @Before
    public void newProcess() {
        // Both statics outlive a single test in the same JVM, so they are cleared to make the next
        // access start from nothing rather than from the previous test's session.
        SessionManager.instance = null;
        MainPrincipal.currentDevice = null;
    }

    /**
     * Notifications are read back by the alert type, which the service uses as the posted id:
     * push(12, ...) is found with getNotification(12).
     */
    NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /** Delivers a push as Firebase does: the alert as JSON text under the data key "message". */
    void push(int type, int deviceId, String param) throws Exception {
        // notificationId is always 1, so tests tell alerts apart only by type. The link points at
        // StandInServer's /news page, which the type-109 tap later expects as the opened data URI.
        JSONObject alert = new JSONObject().put("notificationId", 1).put("deviceId", deviceId).put("type", type)
                .put("time", "2010-10-10 10:00:00").put("param", param).put("link", StandInServer.baseUrl() + "/news");
        // A fresh service is built for each push, so no state carries over on the service object;
        // the alert sits under "notification" inside the JSON text stored under "message".
        Robolectric.buildService(CCFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", new JSONObject().put("notification", alert).toString())));
    }

    @Test
    public void pushShowsTheAlertOnlyWithAnAccount() throws Exception {
        // An id past the small-integer cache, as real trackers have.
        synchronized (StandInServer.class) {
            // The device record and the account's device list are renumbered together so the
            // account still names the device the push refers to.
            StandInServer.state.getAsJsonArray("devices").get(0).getAsJsonObject().addProperty("deviceId", 4101);
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices").set(0, new JsonPrimitive(4101));
        }
        push(12, 4101, "");
        // A well-formed alert posts nothing before signIn().
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        signIn();
        // Other data, with no alert under "message", shows nothing.
        Robolectric.buildService(CCFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "News")));
        // Nor does an alert with no type.
        Robolectric.buildService(CCFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "{\"notification\":{\"deviceId\":4101,\"time\":\"2024-05-01 10:00:00\"}}")));
        // Neither malformed message posted anything.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // The title joins a fixed prefix with the vehicle name taken from the alert's device, and
        // the channel id is that prefix plus a colour suffix whose sound is the yellow raw tone.
        push(12, 4101, "132");
        Notification shown = shadowOf(notifications()).getNotification(12);
        assertEquals("Vehicle Tracker - Seat Leon", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Speed limit exceeded", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Vehicle Tracker_YELLOW", shown.getChannelId());
        assertEquals("android.resource://com.zallatra.centinel/raw/" + R.raw.alert_yellow, notifications().getNotificationChannel(shown.getChannelId()).getSound().toString());
        assertNotNull(shown.getLargeIcon());
        // tap() depends on this custom action to route the click back to the main screen.
        assertEquals("com.zallatra.centinel.NOTIFICATION_CLICK", shadowOf(shown.contentIntent).getSavedIntent().getAction());
        // Custom text and maintenance alerts carry their text in the parameter.
        push(0, 102, "Service visit tomorrow");
        shown = shadowOf(notifications()).getNotification(0);
        assertEquals("Vehicle Tracker - Renault Megane", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Service visit tomorrow", shown.extras.getString(Notification.EXTRA_TEXT));
        push(107, 4101, "{\"title\":\"Oil change\"}");
        assertEquals("Oil change", shadowOf(notifications()).getNotification(107).extras.getString(Notification.EXTRA_TEXT));
        push(109, 4101, "Winter check-up");
        shown = shadowOf(notifications()).getNotification(109);
        // Type 109 puts the nt_offer string in the title in place of the vehicle name.
        assertEquals("Vehicle Tracker - " + app.getString(R.string.nt_offer), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Winter check-up", shown.extras.getString(Notification.EXTRA_TEXT));
        push(999, 4101, "");
        // Type 999 shows a fixed status text even with an empty param.
        assertEquals("Vehicle status: Forced alerts off", shadowOf(notifications()).getNotification(999).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void alertsPlayTheTonePickedLast() throws Exception {
        MainPrincipal m = signIn();
        // The storage permissions are granted up front so the tone row goes straight to the
        // picker, whose start getNextStartedActivityForResult expects.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second pass proves a later pick replaces the earlier one, because the channel sound
        // must equal the tone chosen in that pass.
        for (String tone : new String[] {"content://media/internal/audio/media/7", "content://media/internal/audio/media/8"}) {
            SettingsTest.fromMenu(m, "Alert settings");
            m.findViewById(R.id.ll_notification_tone).performClick();
            // The picker's answer is returned as the system ringtone picker does, with RESULT_OK
            // and EXTRA_RINGTONE_PICKED_URI.
            shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(tone)));
            push(12, 101, "132");
            assertEquals(tone, notifications().getNotificationChannel(shadowOf(notifications()).getNotification(12).getChannelId()).getSound().toString());
        }
    }

    /** Taps the shown alert: Android brings the running main screen to the front with it. */
    void tap(int type) throws Exception {
        // Sending the PendingIntent only records an activity start; the main screen is then
        // paused, handed that intent through onNewIntent and resumed.
        shadowOf(notifications()).getNotification(type).contentIntent.send();
        main.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        waitFor("the tap", () -> true);
    }

    @Test
    public void tappedAlertOpensItsScreen() throws Exception {
        signIn();
        SessionTest.drain(main.get());
        push(103, 102, "");
        tap(103);
        // Type 103 selects the alert's device and opens Modes for a result from the main screen.
        assertEquals(102, (int) SessionManager.getInstance().getSelectedDevice().deviceId);
        assertEquals(Modes.class.getName(), shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        SessionTest.drain(main.get());

        push(105, 101, "");
        tap(105);
        // The offer starts asynchronously, so the test waits for a recorded start; its
        // device_serial extra is the serial StandInServer holds for device 101.
        waitFor("the auto-pay offer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(RecurrentPayOffer.class.getName(), offer.getComponent().getClassName());
        assertEquals("3F7A-21C9-88B0-4D12-E5A6", offer.getStringExtra("device_serial"));

        push(109, 101, "Winter check-up");
        tap(109);
        // Type 109 opens the alert's link as the intent's data.
        assertEquals(StandInServer.baseUrl() + "/news", shadowOf(app).getNextStartedActivity().getDataString());

        push(20, 102, "12");
        assertEquals("Low fuel", shadowOf(notifications()).getNotification(20).extras.getString(Notification.EXTRA_TEXT));
        tap(20);
        // The map for type 20 opens after a delay, so the looper is advanced 200 ms first; the
        // "notification" extra marks the map as opened from an alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("notification", false));

        push(108, 101, "");
        tap(108);
        // Type 108 swaps the main content to ReferralFragment in place instead of starting another
        // activity.
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof ReferralFragment);

        // The rating alert opens its dialog away from home too.
        push(110, 102, "");
        tap(110);
        // The rating dialog is shown late, so 500 ms pass before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("RateAppDlg"));
    }

    @Test
    public void tapThatStartsTheAppIsOpened() throws Exception {
        signIn();
        push(103, 102, "");
        shadowOf(notifications()).getNotification(103).contentIntent.send();
        // The tap intent is captured before teardown; it becomes the launch intent of the rebuilt
        // main screen.
        Intent tap = shadowOf(app).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.pause().stop().destroy();
        // Clearing the statics after destroy emulates the process dying between the tap and the
        // launch.
        newProcess();
        SessionTest.drain(main.get());
        // A cold start from the tap intent must still select device 102 and open Modes.
        main = Robolectric.buildActivity(MainPrincipal.class, tap).setup();
        assertEquals(102, (int) SessionManager.getInstance().getSelectedDevice().deviceId);
        assertEquals(Modes.class.getName(), shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // An invitation row of the alert list reopens the main screen on the referrals.
        synchronized (StandInServer.class) {
            // The type-108 row is stamped with the current local time so the alert list has a
            // fresh entry to show.
            StandInServer.state.getAsJsonArray("notifications").add(JsonParser.parseString("{\"notificationId\": 9010, \"deviceId\": 102, \"type\": 108, \"param\": \"\", \"time\": \""
                    + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()) + "\"}"));
        }
        SessionTest.drain(main.get());
        main.get().findViewById(R.id.option_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GenericDataActivity alerts = next(main.get(), GenericDataActivity.class);
        RecyclerView list = alerts.findViewById(R.id.recycler_view);
        waitFor("the alerts", () -> list.getChildCount() > 0);
        // Clicking the row finishes the list and starts the main screen again, which then receives
        // that start as a new intent and must land on the referrals.
        list.getChildAt(0).performClick();
        assertTrue(alerts.isFinishing());
        main.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        waitFor("the referrals", () -> main.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof ReferralFragment);
    }

    /** Runs the registration service the app last started, as Android would. */
    StandInServer.Request register() {
        Intent last = null;
        // Every recorded service start is drained and only the last is kept, so earlier starts
        // from sign-in are not checked; with none, last stays null and the next line fails.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) last = started;
        assertEquals(RegistrationIntentService.class.getName(), last.getComponent().getClassName());
        // Clearing first means lastRequest can only find the registration this call causes.
        StandInServer.requests.clear();
        // onHandleIntent is called directly, as Robolectric records started services without
        // running them.
        Robolectric.buildIntentService(RegistrationIntentService.class, last).create().get().onHandleIntent(last);
        waitFor("the registration", () -> StandInServer.lastRequest("/api/gcm/register") != null);
        StandInServer.Request sent = StandInServer.lastRequest("/api/gcm/register");
        // Every registration carries the current Firebase token and version "1.0"; callers check
        // auth_token themselves.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.params.get("token"));
        assertEquals("1.0", sent.params.get("version"));
        return sent;
    }

    /** The token the phone holds for the account. */
    String token() {
        AccountManager accounts = AccountManager.get(app);
        // peekAuthToken gives the cached token of the first account of SessionTest.TYPE, or null
        // when none is cached, which the wait on the new token allows for.
        return accounts.peekAuthToken(accounts.getAccountsByType(SessionTest.TYPE)[0], SessionTest.TOKEN_TYPE);
    }

    @Test
    public void pushTokenReachesTheServer() throws Exception {
        signIn();
        assertEquals(token(), register().params.get("auth_token"));

        // A renewed Firebase token must trigger another registration carrying the same account
        // token.
        Robolectric.buildService(CCFirebaseMessagingService.class).create().get().onNewToken("renewed");
        assertEquals(token(), register().params.get("auth_token"));

        SessionTest.menu(main.get(), R.id.tv_gral_devcs_vehcl);
        waitFor("the profile", () -> main.get().findViewById(R.id.btn_change_pass) != null);
        main.get().findViewById(R.id.btn_change_pass).performClick();
        ((EditText) dialog().findViewById(R.id.act_pass)).setText(PASSWORD);
        ((EditText) dialog().findViewById(R.id.new_pass)).setText("Drive2025!");
        ((EditText) dialog().findViewById(R.id.new_pass_repeat)).setText("Drive2025!");
        // The password change must replace the stored auth token and send the new one to the
        // server again.
        String old = token();
        dialog().findViewById(R.id.accept).performClick();
        waitFor("the new token", () -> token() != null && !token().equals(old));
        assertEquals(token(), register().params.get("auth_token"));

        // The phone restarts: a fresh process gets the boot broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.pause().stop().destroy();
        newProcess();
        int sdk = Build.VERSION.SDK_INT;
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            // At the runtime's own SDK level the boot broadcast starts no service; forcing SDK_INT
            // to 25 makes the same broadcast start registration.
            assertNull(shadowOf(app).getNextStartedService());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(token(), register().params.get("auth_token"));
        } finally {
            // SDK_INT is a static shared with later tests, so it is restored even when an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void connectivityChangesReachTheSession() {
        signIn();
        List<String> heard = new ArrayList<>();
        SessionManager.getInstance().sessionListeners.add(new SessionManager.NoOpSessionListener() {
            @Override public void onOffline() { heard.add("offline"); }
            @Override public void onOnline() { heard.add("online"); }
        });
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The network goes away once and comes back with two broadcasts; heard must hold a single
        // "online", so a repeated broadcast with unchanged state notifies nobody.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("offline", "online"), heard);
    }
}
