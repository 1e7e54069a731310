/*
 * Robolectric tests for the alert settings screen and the map and trip settings screen of the
 * first vehicle, device 101, each opened from the side menu by its visible entry text. The screens
 * load the device's settings from StandInServer, and edits are checked in three places: the POST
 * body sent to the settings endpoint when the user leaves for Home, the device commands for
 * sensitivity and calibration, and the locally stored preferences. sent() waits for that POST and
 * parses its body; choose() waits until the screen has replaced its settings object with the
 * server's copy. Failure paths are set up by removing the device from the account on the server,
 * after which requests for it fail and an error dialog is expected.
 */
package com.zallatra.centinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.home.NotificationsFragment;
import app.home.ThresholdCallback;
import app.home.TrackSettingsFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import server.StandInServer;

public class SettingsTest extends AppTest {


    /** Opens the side menu with the toolbar's button and taps the entry. */
    static void fromMenu(MainPrincipal m, String entry) {
        // The menu is opened by clicking every ImageButton in the toolbar; the entry is then found
        // by its English text, so these tests depend on the English strings.
        Toolbar toolbar = m.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        waitFor("the menu", () -> true);
        HomeModesTest.withText(m.getWindow().getDecorView(), entry).performClick();
        waitFor("the screen", () -> true);
    }

    NotificationsFragment alertSettings(MainPrincipal m) {
        fromMenu(m, "Alert settings");
        // The screen counts as loaded once the content fragment is a NotificationsFragment and its
        // speedLimitCheck is set.
        waitFor("the alert settings", () -> m.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NotificationsFragment
                && ((NotificationsFragment) m.getSupportFragmentManager().findFragmentById(R.id.content)).speedLimitCheck != null);
        return (NotificationsFragment) m.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static String dialogText() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read. It yields null when that dialog is not showing or has no
        // description view, so callers compare with "text".equals(dialogText()) and a missing
        // dialog never throws.
        return shown != null && shown.isShowing() && shown.findViewById(R.id.description_text) != null ? ((TextView) shown.findViewById(R.id.description_text)).getText().toString() : null;
    }

    static JsonObject sent(String path) {
        // Only a POST satisfies the wait; the GET that loaded the same path does not.
        waitFor("the settings to be sent", () -> StandInServer.lastRequest(path) != null && "POST".equals(StandInServer.lastRequest(path).method));
        return JsonParser.parseString(StandInServer.lastRequest(path).body).getAsJsonObject();
    }

    @Test
    public void alertSettingsReachTheDevice() {
        MainPrincipal m = signIn();
        NotificationsFragment f = alertSettings(m);
        CheckedTextView theft = (CheckedTextView) HomeModesTest.withText(f.getView(), "Theft attempt");
        // The screen starts from the server's values: theft alert on, speed limit on with 120, and
        // medium event sensitivity.
        assertTrue(theft.isChecked() && f.speedLimitCheck.isChecked() && ((RadioButton) f.getView().findViewById(R.id.rb_event_medium)).isChecked());
        assertEquals("120", f.speedLimitInput.getText().toString());
        assertEquals("Speed limit exceeded", f.speedLimitCheck.getText().toString());
        assertTrue(HomeModesTest.withText(f.getView(), "Low fuel") instanceof CheckedTextView);
        // On the current SDK the vibration row is hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.rl_vibrate).getVisibility());
        theft.performClick();
        f.speedLimitCheck.performClick();
        // Unchecking the speed limit clears its input; 80 is then typed and the check turned back
        // on.
        assertEquals("", f.speedLimitInput.getText().toString());
        f.speedLimitInput.setText("80");
        f.speedLimitCheck.performClick();
        // The device takes longer to answer than the loading's one-second minimum.
        synchronized (StandInServer.class) {
            // The click and a 1000 ms idle happen while holding the StandInServer lock, so the
            // loading dialog is checked while the device's answer is held back.
            f.getView().findViewById(R.id.rb_event_high).performClick();
            HistoryTest.idle(1000);
            assertTrue(f.loadingDialog.isShowing());
        }
        waitFor("the thresholds reply", () -> "Sensitivity saved.".equals(dialogText()));
        // High sensitivity is sent as th1=100 and th2=50 at the end of the command's query.
        assertTrue(StandInServer.lastRequest("/api/devices/101/command/accel_thresholds").query.endsWith("&th1=100&th2=50"));
        f.getView().findViewById(R.id.ll_calibrate).performClick();
        // Calibration asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor("the calibration reply", () -> "The device was calibrated.".equals(dialogText()));
        assertTrue(StandInServer.lastRequest("/api/devices/101/command/accel_calib") != null);
        // Storage permissions are granted before the tap, so the tone picker is started directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        f.getView().findViewById(R.id.ll_notification_tone).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The picker's answer is delivered as an activity result; the chosen URI is stored under
        // "pref_alert_tone".
        shadowOf(m).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("pref_alert_tone", null));
        // Leaving for Home is what sends the changed settings.
        fromMenu(m, "Home");
        JsonObject body = sent("/api/devices/101/settings");
        // The expected mask is 8291386 with bit 1, value 2, removed: 8291386 - 2 = 8291384.
        assertEquals(8291386 - (1 << 1), body.get("alertsSettings").getAsLong());
        assertEquals(80, body.get("maxSpeed").getAsInt());
        // The sensitivity command also changed the server's stored thSuspicious to 100.
        assertEquals(100, StandInServer.state.getAsJsonArray("devices").get(0).getAsJsonObject().getAsJsonObject("settings").get("thSuspicious").getAsInt());
    }

    /** A phone set to Arabic (Egypt), whose digits are not ASCII: the device still gets ASCII numbers. */
    @Test
    public void sensitivityFromAPhoneWithNativeDigits() {
        Locale phone = Locale.getDefault();
        // The default locale is changed for the whole JVM and restored in finally, so later tests
        // keep their own.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            NotificationsFragment f = alertSettings(signIn());
            f.getView().findViewById(R.id.rb_event_high).performClick();
            waitFor("the thresholds", () -> StandInServer.lastRequest("/api/devices/101/command/accel_thresholds") != null);
            assertTrue(StandInServer.lastRequest("/api/devices/101/command/accel_thresholds").query.endsWith("&th1=100&th2=50"));
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void vibrationChoiceIsKeptBelowAndroid8() {
        MainPrincipal m = signIn();
        int sdk = Build.VERSION.SDK_INT;
        // A phone on Android 7.1, where the app still sets the vibration itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            NotificationsFragment f = alertSettings(m);
            assertEquals(View.VISIBLE, f.getView().findViewById(R.id.rl_vibrate).getVisibility());
            assertTrue(((RadioButton) f.getView().findViewById(R.id.rb_default)).isChecked());
            f.getView().findViewById(R.id.rb_short).performClick();
            // The short vibration choice is stored under "pref_vibrate" as "SHORT" and is still
            // selected when the screen is reopened.
            assertEquals("SHORT", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_vibrate", null));
            fromMenu(m, "Home");
            assertTrue(((RadioButton) alertSettings(m).getView().findViewById(R.id.rb_short)).isChecked());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void speedLimitRules() {
        MainPrincipal m = signIn();
        // The first visit makes no change; the single POST counted at the end shows that leaving
        // it sent nothing.
        alertSettings(m);
        fromMenu(m, "Home");
        NotificationsFragment f = alertSettings(m);
        f.speedLimitCheck.performClick();
        // The first click turns the limit off and clears the input; the second, with the input
        // empty, is refused.
        f.speedLimitCheck.performClick();
        assertEquals("Enter a speed limit first.", dialogText());
        f.speedLimitInput.setText("30");
        f.speedLimitCheck.performClick();
        // Limits under 50 are refused, and the box stays unchecked.
        assertEquals("The speed limit must be at least 50 km/h.", dialogText());
        assertFalse(f.speedLimitCheck.isChecked());
        f.speedLimitInput.setText("50");
        // Hiding the keyboard applies the typed 50: the box is checked and settings.maxSpeed
        // becomes 50.
        m.keyboardListener.onKeyboardVisibilityChanged(false);
        assertTrue(f.speedLimitCheck.isChecked());
        assertEquals(50, (int) f.settings.maxSpeed);
        f.speedLimitCheck.performClick();
        fromMenu(m, "Home");
        // With the limit off, the posted body has no maxSpeed at all, and the server then removes
        // its stored value.
        assertFalse(sent("/api/devices/101/settings").has("maxSpeed"));
        waitFor("the server to store it", () -> !StandInServer.state.getAsJsonArray("devices").get(0).getAsJsonObject().getAsJsonObject("settings").has("maxSpeed"));
        assertEquals(1, StandInServer.requests.stream().filter(r -> r.method.equals("POST")).count());
    }

    @Test
    public void sensitivityAndCalibrationFailures() {
        MainPrincipal m = signIn();
        NotificationsFragment f = alertSettings(m);
        // A bare OK carries no thresholds.
        new ThresholdCallback(f).onResponse(new ApiClient.Response("{\"status\":\"OK\",\"result\":{\"deviceStatus\":{\"deviceId\":101,\"value\":\"OK\"}}}"));
        assertEquals("The device cannot answer right now. Please try again later.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        synchronized (StandInServer.class) {
            // With device 101 removed from the account, requests for it fail from here on.
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices").remove(0);
        }
        f.getView().findViewById(R.id.rb_impact_high).performClick();
        waitFor("the thresholds reply", () -> StandInServer.lastRequest("/api/devices/101/command/accel_thresholds") != null && dialogText() != null);
        assertEquals("The device cannot answer right now. Please try again later.", dialogText());
        // The failed sensitivity change puts the radio back on the medium choice.
        assertTrue(((RadioButton) f.getView().findViewById(R.id.rb_impact_medium)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();
        f.getView().findViewById(R.id.ll_calibrate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor("the calibration reply", () -> StandInServer.lastRequest("/api/devices/101/command/accel_calib") != null && dialogText() != null);
        assertEquals("The device cannot answer right now. Please try again later.", dialogText());
        // A failed calibration leaves the server's device without a "calibrated" field.
        assertFalse(StandInServer.state.getAsJsonArray("devices").get(0).getAsJsonObject().has("calibrated"));
        fromMenu(m, "Home");
        fromMenu(m, "Alert settings");
        // Reopening the screen fails to load the settings and shows the connection error.
        waitFor("the load to fail", () -> "Connection error. Please try again.".equals(dialogText()));
    }

    TrackSettingsFragment tripSettings(MainPrincipal m) {
        fromMenu(m, "Map and trips");
        // The screen counts as loaded once the content fragment is a TrackSettingsFragment with
        // its settings object set.
        waitFor("the trip settings", () -> m.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TrackSettingsFragment
                && ((TrackSettingsFragment) m.getSupportFragmentManager().findFragmentById(R.id.content)).settings != null);
        return (TrackSettingsFragment) m.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static boolean checked(Fragment f, int id) {
        return ((RadioButton) f.getView().findViewById(id)).isChecked();
    }

    /** Taps the choice and returns what the app posted, once the server's copy is back. */
    static JsonObject choose(TrackSettingsFragment f, int id) {
        // The old settings object is kept so the wait can tell, by identity, when the server's
        // copy has replaced it; only then is the posted body read.
        DeviceSettings before = f.settings;
        f.getView().findViewById(id).performClick();
        waitFor("the saved settings", () -> f.settings != before);
        return sent("/api/devices/101/settings");
    }

    @Test
    public void mapAndTripSettings() {
        MainPrincipal m = signIn();
        TrackSettingsFragment f = tripSettings(m);
        assertTrue(checked(f, R.id.rb_map) && checked(f, R.id.rb_five_km) && checked(f, R.id.rb_thirty_minutes));
        StandInServer.Request loaded = StandInServer.lastRequest("/api/devices/101/settings");
        f.getView().findViewById(R.id.rb_satelite).performClick();
        // The map type is kept on the phone under "pref_map_type"; assertSame shows that no new
        // settings request was made.
        assertEquals("SATELLITE", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_map_type", null));
        assertSame(loaded, StandInServer.lastRequest("/api/devices/101/settings"));
        int[] lengths = {R.id.rb_two_five_km, R.id.rb_five_km, R.id.rb_ten_km, R.id.rb_twentyfive_km, R.id.rb_fifty_km, R.id.rb_hundred_km, R.id.rb_not_register};
        int[] metres = {2500, 5000, 10000, 25000, 50000, 100000, 0};
        // Each length choice is paired by index with its value in metres; the "do not record"
        // choice posts 0.
        for (int i = 0; i < lengths.length; i++) assertEquals(metres[i], choose(f, lengths[i]).get("trackMinLength").getAsInt());
        int[] timeouts = {R.id.rb_fifteen_minutes, R.id.rb_thirty_minutes, R.id.rb_one_hours, R.id.rb_four_hours, R.id.rb_eight_hours};
        int[] minutes = {15, 30, 60, 240, 480};
        // Timeout choices are posted in minutes, for example the four-hour choice as 240.
        for (int i = 0; i < timeouts.length; i++) assertEquals(minutes[i], choose(f, timeouts[i]).get("trackTimeout").getAsInt());
        fromMenu(m, "Home");
        TrackSettingsFragment again = tripSettings(m);
        // The reopened screen shows the last choices: satellite map, no recording and eight hours.
        assertTrue(checked(again, R.id.rb_satelite) && checked(again, R.id.rb_not_register) && checked(again, R.id.rb_eight_hours));
    }

    @Test
    public void tripSettingsFailures() {
        MainPrincipal m = signIn();
        TrackSettingsFragment f = tripSettings(m);
        synchronized (StandInServer.class) {
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices").remove(0);
        }
        f.getView().findViewById(R.id.rb_ten_km).performClick();
        // The save fails once the device is gone from the account, and the server keeps its 5000 m
        // minimum length.
        waitFor("the save to fail", () -> "Connection error. Please try again.".equals(dialogText()));
        assertEquals(5000, StandInServer.state.getAsJsonArray("devices").get(0).getAsJsonObject().getAsJsonObject("settings").get("trackMinLength").getAsInt());
        ShadowDialog.getLatestDialog().dismiss();
        fromMenu(m, "Home");
        fromMenu(m, "Map and trips");
        // Reopening the screen fails to load and shows the same connection error.
        waitFor("the load to fail", () -> "Connection error. Please try again.".equals(dialogText()));
    }
}
