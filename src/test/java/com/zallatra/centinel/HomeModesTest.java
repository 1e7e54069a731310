/*
 * Tests for the home screen and the Modes screen. Home shows the selected vehicle's name, status
 * texts and shield icon, switches vehicles through its list dialog, and opens the screen for each
 * wheel option. Modes turns switches into server commands, shows a dialog for each kind of reply,
 * and keeps the last known status in DeviceStatusDatabase, which outlives a restart of the app.
 * The tests change the seeded server state while holding the lock on StandInServer's class object,
 * then check how the app reacts.
 */
package com.zallatra.centinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import app.db.DeviceStatusDatabase;
import app.home.HomeFragment;
import app.ui2.SessionManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.zallatra.centinel.api.DeviceStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import server.StandInServer;

public class HomeModesTest extends AppTest {


    /**
     * Searches depth first and returns the first TextView whose whole text equals the given one,
     * or null. Unlike texts(), it also finds invisible views.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View rowWith(View root, String text) {
        View v = withText(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** Taps the vehicle name and picks the vehicle from the list, as the user does. */
    static void pickVehicle(HomeFragment home, String... shown) {
        // Waits for the list dialog, taps the row of the first expected text, then waits until
        // home's first visible texts equal the expected ones in order, for example the vehicle's
        // name followed by its two status lines.
        home.carName.performClick();
        waitFor("the vehicle list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        rowWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown[0]).performClick();
        waitFor(List.of(shown) + " on home", () -> texts(home.getView()).subList(0, shown.length).equals(List.of(shown)));
    }

    static int shield(HomeFragment home) {
        // The resource id the shield's drawable was built from, used to tell the green, red and
        // gray shields apart.
        return shadowOf(home.shieldImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsVehicleAndSwitchesIt() throws Exception {
        // A 7×5 PNG is written to the app's files, and its file URI is stored under
        // deviceImage102, so vehicle 102 has a photo to show once it is selected.
        File photo = new File(app.getFilesDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceImage102", Uri.fromFile(photo).toString()).commit();
        MainPrincipal m = signIn();
        // The user looks at home a moment: the menu paints its car photo 1 s after it is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeFragment home = m.homeFragment;
        waitFor("home to paint", () -> texts(home.getView()).contains("Seat Leon"));
        assertTrue(texts(home.getView()).containsAll(List.of("Anti-theft on", "Monitoring centre active")));
        assertEquals(R.drawable.ic_shield_green, shield(home));
        home.carName.performClick();
        waitFor("the vehicle list", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("Seat Leon", "Renault Megane")));
        ShadowDialog.getLatestDialog().dismiss();
        pickVehicle(home, "Renault Megane", "Anti-theft off", "Monitoring centre inactive");
        assertTrue(StandInServer.lastRequest("/api/devices/102/status") != null);
        assertEquals(R.drawable.ic_shield_red, shield(home));
        // The selected vehicle is saved in the preferences, where it survives a restart.
        assertEquals(102, PreferenceManager.getDefaultSharedPreferences(app).getInt("selectedDeviceId", 0));
        ImageView car = m.findViewById(R.id.icon_image_car);
        waitFor("the vehicle's photo", () -> car.getDrawable() instanceof BitmapDrawable);
        int[] options = {R.id.option_locations, R.id.option_notifications, R.id.option_tracks, R.id.option_modes, R.id.option_statistics, R.id.option_Maintenance};
        Class<?>[] screens = {LocationActivity.class, GenericDataActivity.class, GenericDataActivity.class, Modes.class, StatisticsActivity.class, MaintenanceActivity.class};
        // Indices 0 to 5 tap the six named options. Index 6 taps the wheel's third child, which
        // must open the same screen as index 2.
        for (int i = 0; i < 7; i++) {
            if (i < 6) home.getView().findViewById(options[i]).performClick();
            else home.cursorWheel.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent started = shadowOf(m).getNextStartedActivity();
            assertEquals(screens[i < 6 ? i : 2].getName(), started.getComponent().getClassName());
            // The alerts option passes type 0, and both trip entries pass type 1.
            if (i == 1 || i == 2 || i == 6) assertEquals(i == 1 ? 0 : 1, started.getIntExtra("type", -1));
        }
    }

    @Test
    public void shieldFollowsTheCachedStatus() {
        synchronized (StandInServer.class) {
            // Diagnosis marked UNSUPPORTED on vehicle 102 hides its status text and gives a gray
            // shield. An expired service on vehicle 101 shows as expired, with a red shield.
            seeded("status", 102).addProperty("DIAGNOSIS", "UNSUPPORTED");
            seeded("status", 101).addProperty("ENABLE", "EXPIRED");
        }
        HomeFragment home = signIn().homeFragment;
        pickVehicle(home, "Renault Megane", "Monitoring centre inactive");
        assertEquals(View.GONE, home.carStatusText.getVisibility());
        assertEquals(R.drawable.ic_shield_gray, shield(home));
        pickVehicle(home, "Seat Leon", "Service expired", "Check your vehicle");
        assertEquals(R.drawable.ic_shield_red, shield(home));
    }

    /**
     * Returns the named part of the seeded device with that id. The object is the server's own, so
     * editing it changes what the server replies. An unknown id fails the test.
     */
    static JsonObject seeded(String part, int deviceId) {
        for (JsonElement e : StandInServer.state.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("deviceId").getAsInt() == deviceId) return e.getAsJsonObject().getAsJsonObject(part);
        }
        throw new AssertionError(deviceId);
    }

    Modes openModes(String key, String value) {
        MainPrincipal m = signIn();
        synchronized (StandInServer.class) {
            // The status is changed after sign-in, so only the Modes screen's own request sees the
            // new value.
            seeded("status", 101).addProperty(key, value);
        }
        m.homeFragment.modesOption.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Modes modes = next(m, Modes.class);
        // Compares references: the adapter's status differs from unitStatus once the server's
        // reply has replaced it, and updating is false once the list has been rebound.
        waitFor("the server's status", () -> modes.lAdapter.deviceStatus != modes.unitStatus && !modes.lAdapter.updating);
        return modes;
    }

    static SwitchCompat modeSwitch(Modes modes, String title) {
        View row = withText(modes.listView, title);
        while (row.getParent() != modes.listView) row = (View) row.getParent();
        return row.findViewById(R.id.switch_compat);
    }

    /** Taps the switch, accepts the confirm dialog if one opens, and returns the dialog that shows the reply. */
    static String tap(Modes modes, String title, String confirm) {
        // The request count is taken before the tap, so the wait needs a new request; otherwise an
        // earlier request would end it at once.
        int sent = StandInServer.requests.size();
        modeSwitch(modes, title).performClick();
        if (confirm != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(confirm, ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
            dialog.findViewById(R.id.accept).performClick();
        }
        waitFor("the command's reply", () -> StandInServer.requests.size() > sent && !modes.lAdapter.busy && !modes.lAdapter.updating);
        return SettingsTest.dialogText();
    }

    @Test
    public void modesSwitchOnTheDevice() {
        Modes modes = openModes("PARANOID", "ON");
        // The status fetched by the screen is also written to the local cache.
        assertEquals("ON", new DeviceStatusDatabase(app, "deviceStatus", null, 1).getDeviceStatus(101).status.get("PARANOID").value);
        assertTrue(modeSwitch(modes, "Paranoid mode").isChecked());
        assertEquals(false, modeSwitch(modes, "Silent mode").isChecked());
        // Turning silent mode on shows no reply dialog.
        assertEquals(null, tap(modes, "Silent mode", null));
        assertTrue(StandInServer.lastRequest("/api/devices/101/command/silent_on") != null);
        tap(modes, "Diagnosis mode", "Turn on diagnosis mode? Theft alerts will be paused.");
        tap(modes, "Paranoid mode", null);
        DeviceStatus cached = new DeviceStatusDatabase(app, "deviceStatus", null, 1).getDeviceStatus(101);
        // Each pair is a mode key and its expected value. The value must agree in the adapter, the
        // local cache and the server's state.
        for (String[] expected : new String[][]{{"SILENT", "ON"}, {"DIAGNOSIS", "ON"}, {"PARANOID", "OFF"}}) {
            assertEquals(expected[1], modes.lAdapter.deviceStatus.status.get(expected[0]).value);
            assertEquals(expected[1], cached.status.get(expected[0]).value);
            // Index 0 of the server's devices is taken to be device 101.
            assertEquals(expected[1], StandInServer.state.getAsJsonArray("devices").get(0).getAsJsonObject().getAsJsonObject("status").get(expected[0]).getAsString());
        }
        assertTrue(modeSwitch(modes, "Diagnosis mode").isChecked());
        assertEquals(false, modeSwitch(modes, "Paranoid mode").isChecked());
    }

    @Test
    public void modesShowTheCommandReplies() {
        Modes modes = openModes("ECO", "UNSUPPORTED");
        modeSwitch(modes, "Paranoid mode").performClick();
        // Cancelling the confirm dialog leaves the switch off and sends no command.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        waitFor("the list to rebind", () -> !modes.lAdapter.updating);
        assertEquals(false, modeSwitch(modes, "Paranoid mode").isChecked());
        assertEquals(null, StandInServer.lastRequest("/api/devices/101/command/paranoid_on"));
        // For an unsupported mode the server's refusal is shown, and the switch turns back off.
        assertEquals("This device does not support eco mode.", tap(modes, "Eco mode", "Turn on eco mode? The position will update less often."));
        assertEquals(false, modeSwitch(modes, "Eco mode").isChecked());
        synchronized (StandInServer.class) {
            seeded("live", 101).addProperty("online", false);
        }
        // When the device is offline the change is queued and the switch stays off.
        assertEquals("Silent mode will change when the device next connects.", tap(modes, "Silent mode", null));
        assertEquals(false, modeSwitch(modes, "Silent mode").isChecked());
        synchronized (StandInServer.class) {
            seeded("live", 101).addProperty("online", true);
            seeded("live", 101).addProperty("coverage", false);
        }
        // When the device is online without coverage the command fails, and the cached SILENT
        // value stays OFF.
        assertEquals("The device cannot answer right now. Please try again later.", tap(modes, "Silent mode", null));
        assertEquals("OFF", new DeviceStatusDatabase(app, "deviceStatus", null, 1).getDeviceStatus(101).status.get("SILENT").value);
        synchronized (StandInServer.class) {
            // Removing the device from the account turns the next command into a permission error.
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices").remove(0);
        }
        assertEquals("You are not allowed to send this command.", tap(modes, "Silent mode", null));
        synchronized (StandInServer.class) {
            // Changing the account's login makes the session invalid; the app signs out, removes
            // the account and starts MainPrincipal again.
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("login", "someone@example.com");
        }
        tap(modes, "Silent mode", null);
        waitFor("the sign-out", () -> AccountManager.get(app).getAccounts().length == 0);
        waitFor("the app to restart", () -> shadowOf(modes).peekNextStartedActivityForResult() != null);
        assertEquals(MainPrincipal.class.getName(), shadowOf(modes).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void statusCacheOutlivesTheApp() {
        HomeFragment home = signIn().homeFragment;
        pickVehicle(home, "Renault Megane", "Anti-theft off");
        synchronized (StandInServer.class) {
            seeded("status", 102).addProperty("DIAGNOSIS", "OFF");
            // The server stops reporting vehicle 102's status, and diagnosis is set to OFF there;
            // remove() drops the element equal to 102.
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices").remove(new JsonPrimitive(102));
        }
        // Gives home a second of looper time before main is stopped and destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.pause().stop().destroy();
        // A new process: the app's session singleton starts empty.
        SessionManager.instance = null;
        MainPrincipal.currentDevice = null;
        // Clearing the request log makes lastRequest see only what the restarted app sends.
        StandInServer.requests.clear();
        main = Robolectric.buildActivity(MainPrincipal.class).setup();
        HomeFragment again = main.get().homeFragment;
        // After the restart, home is painted from the saved selection and the cached status.
        waitFor("home after the restart", () -> again.getView() != null && texts(again.getView()).containsAll(List.of("Renault Megane", "Anti-theft off")));
        again.modesOption.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Modes modes = next(main.get(), Modes.class);
        waitFor("the status request to fail", () -> StandInServer.lastRequest("/api/devices/102/status") != null && !modes.lAdapter.updating);
        // The status request fails, so the switches keep the cached values: diagnosis still on,
        // although the server now says OFF.
        assertTrue(modeSwitch(modes, "Diagnosis mode").isChecked());
        assertEquals(false, modeSwitch(modes, "Eco mode").isChecked());
        assertEquals("UNSUPPORTED", new DeviceStatusDatabase(app, "deviceStatus", null, 1).getDeviceStatus(102).status.get("ECO").value);
    }

    /** Android restores the Modes screen in a new process, before a vehicle is selected: it closes. */
    @Test
    public void modesRestoredWithoutVehicle() {
        // Built with no intent and no selected vehicle, the screen closes during setup.
        Modes modes = Robolectric.buildActivity(Modes.class).setup().get();
        assertTrue(modes.isFinishing());
    }
}
