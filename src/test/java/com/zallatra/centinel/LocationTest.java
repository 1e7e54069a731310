/*
 * Drives LocationActivity through Robolectric against StandInServer's shared JSON state. Each test
 * edits a device or the station list under the StandInServer.class lock, signs in and opens the
 * map from home's wheel, then checks markers, texts, dialogs and the requests that reached the
 * server. The opened map is kept in the screen field so that leave can tear it down after every
 * test and idle past the socket's close delay. The helpers read server state back (fence, whois,
 * lastRequest), drive the UI (openMenu, tap, searchStations) and advance the main looper's clock
 * with idle so that posted and delayed work runs.
 */
package com.zallatra.centinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

public class LocationTest extends AppTest {

    /**
     * Controller of the map opened by openMap; it stays null when a test never opens the map, and
     * leave checks for that.
     */
    ActivityController<LocationActivity> screen;


    /** The user leaves the map; ten seconds later the code closes the socket and its thread. */
    @After
    public void leave() {
        if (screen != null) {
            // Pause, stop and destroy are called in the order Android uses when the user leaves.
            screen.pause().stop().destroy();
            // 11000 ms is one second past the close delay, so the delayed close has run before the
            // next test uses the same server.
            idle(11000);
        }
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due meanwhile;
     * idle(0) runs only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Linear search of the server's devices array. Gson returns the element itself rather than a
     * copy, so tests change the server state by writing to the result. An unknown id fails the
     * test instead of returning null.
     */
    static JsonObject device(int id) {
        for (JsonElement d : StandInServer.state.getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("deviceId").getAsInt() == id) return d.getAsJsonObject();
        }
        throw new AssertionError("no device " + id);
    }

    static String fence() {
        // Read under the same lock the tests hold while they write state, so a read never lands in
        // the middle of an edit.
        synchronized (StandInServer.class) {
            return device(101).get("safezone").toString();
        }
    }

    static long whois() {
        // Counts the requests whose body starts with the whois event prefix. The lock is on the
        // requests list, as in MaintenanceTest.body.
        synchronized (StandInServer.requests) {
            return StandInServer.requests.stream().filter(r -> r.body.startsWith("5:::{\"name\":\"whois\"")).count();
        }
    }

    static void openMenu(MainPrincipal m, int item) {
        Toolbar bar = m.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar to open the drawer; each click then gets
        // 500 ms of looper time to finish.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        idle(500);
        m.findViewById(item).performClick();
        idle(500);
    }

    /** Taps the map on home's wheel, the location permission granted as the user would. */
    LocationActivity openMap(MainPrincipal home) {
        // The permission is granted before the click, so the map opens without ever showing a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Child 0 of the wheel is the map entry; the 300 ms idle lets the click handler start its
        // activity.
        home.homeFragment.cursorWheel.getChildAt(0).performClick();
        idle(300);
        // Robolectric only records the started intent, so the activity is built by hand from that
        // same intent, with its extras, and setup runs it through to resumed.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(LocationActivity.class, started).setup();
        return screen.get();
    }

    static Dialog tap(LocationActivity map, Marker marker) {
        // No real map view receives touches, so the listener is called directly. idle(0) runs
        // whatever it posted, and the newest dialog is returned even when this tap opened none.
        map.map.getOnMarkerClickListener().onMarkerClick(marker);
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    static List<String> shown(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    static List<Marker> stations(LocationActivity map) {
        List<Marker> out = new ArrayList<>();
        // Only markers tagged with an Integer count as stations, so any other marker on the map is
        // left out.
        for (Marker m : map.map.getMarkers()) if (m.getTag() instanceof Integer) out.add(m);
        return out;
    }

    static void searchStations(LocationActivity map) {
        map.findViewById(R.id.ll_fuel).performClick();
        // No idle runs between the two clicks, so the fuel click has to show its dialog at once;
        // otherwise getLatestDialog would return an older one.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
    }

    @Test
    public void liveLocation() {
        synchronized (StandInServer.class) {
            // Both values are set before the map opens, so the first status the map reads already
            // has them; they feed the engine and OBD tooltips checked below.
            device(101).getAsJsonObject("live").addProperty("body", 1);
            device(101).getAsJsonObject("status").addProperty("DIAGNOSIS", "ON");
        }
        LocationActivity map = openMap(signIn());
        waitFor("the car placed", () -> map.hasPosition);
        // Both conditions are required: the queue can be empty before the last point's speed is
        // drawn.
        waitFor("the track played", () -> map.gpsQueue.isEmpty() && "12 km/h".equals(map.infoText.getText().toString()));
        waitFor("the battery", () -> "12.4V".equals(map.batteryText.getText().toString()));
        assertEquals(new LatLng(40.4168, -3.7038).toString(), map.carMarker.getPosition().toString());
        assertEquals(Arrays.asList("657m", "62%"), Arrays.asList(map.altitudeText.getText().toString(), map.fuelText.getText().toString()));
        List<String> tips = new ArrayList<>();
        for (View icon : new View[]{map.coverageIcon, map.energySavingIcon, map.engineIcon, map.obdIcon, map.moveIcon, map.stopIcon}) {
            icon.performClick();
            tips.add(map.tooltipText.getText().toString());
        }
        // The icons are clicked in array order, and each tooltip text is recorded before the next
        // click replaces it.
        assertEquals(Arrays.asList("Coverage", "Device online", "Engine on", "Diagnosis mode on", "Vehicle moving", "Device tampered with"), tips);
        assertTrue(map.tooltipLayout.isShown());
        // A click anywhere on the map hides the tooltip opened by the last icon.
        map.map.getOnMapClickListener().onMapClick(new LatLng(40.4, -3.7));
        assertFalse(map.tooltipLayout.isShown());

        tap(map, map.carMarker).findViewById(R.id.accept).performClick();
        // Accepting the car's dialog starts navigation to the car's coordinates in walking mode.
        assertEquals("google.navigation:q=40.4168,-3.7038&mode=w", shadowOf(map).getNextStartedActivity().getDataString());

        // Pause alone, without stop, is enough to start the close delay; 10000 ms is the full
        // delay.
        screen.pause();
        idle(10000);
        // The socket must be disconnected and the position thread ended, and the server must have
        // received the "0::" body.
        waitFor("the socket closed", () -> !map.socket.isConnected() && !map.positionThread.isAlive()
                && StandInServer.requests.stream().anyMatch(r -> r.body.equals("0::")));
        screen.resume();
        // The first whois came when the map opened and the second after resume, which proves the
        // socket reconnected.
        waitFor("the device asked for again", () -> whois() == 2);
    }

    @Test
    public void safeZone() {
        synchronized (StandInServer.class) {
            // deepCopy keeps the two devices from sharing one JsonObject; otherwise the later
            // enable change on 101 would also change 102's fence.
            device(101).add("safezone", device(102).get("safezone").deepCopy());
        }
        LocationActivity map = openMap(signIn());
        waitFor("the saved fence drawn", () -> map.map != null && map.map.getPolygons().size() == 1);
        // The map carries the style loaded from R.raw.style_map.
        assertEquals(MapStyleOptions.loadRawResourceStyle(app, R.raw.style_map).json, map.map.getMapStyle().json);
        map.settingsButton.performClick();
        // Accepting the settings dialog while a fence is saved turns it off: enable becomes 0 and
        // the polygon is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor("the fence turned off", () -> fence().contains("\"enable\":0"));
        assertTrue(map.map.getPolygons().isEmpty());

        map.settingsButton.performClick();
        // Cancel closes the dialog and leaves the map open for drawing a new fence.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Corners pressed top-left, top-right, bottom-left, bottom-right: the code reorders them.
        double[][] corners = {{40.42, -3.71}, {40.42, -3.70}, {40.41, -3.71}, {40.41, -3.70}};
        for (int i = 0; i < 4; i++) {
            map.map.getOnMapLongClickListener().onMapLongClick(new LatLng(corners[i][0], corners[i][1]));
            // Worked trace: after corners 1 and 4 there are no polylines; after corners 2 and 3
            // there is exactly one.
            assertEquals(i == 1 || i == 2 ? 1 : 0, map.map.getPolylines().size());
        }
        TextView finish = map.findViewById(R.id.bt_accept);
        assertEquals("Finish", finish.getText().toString());
        finish.performClick();
        waitFor("the fence sent", () -> fence().contains("\"enable\":1"));
        // The third and fourth presses come back swapped (top-left, top-right, bottom-right,
        // bottom-left), so the four points form a ring rather than a crossed shape; -3.70
        // serialises as -3.7.
        assertEquals("{\"enable\":1,\"points\":[{\"lat\":40.42,\"lon\":-3.71},{\"lat\":40.42,\"lon\":-3.7},{\"lat\":40.41,\"lon\":-3.7},{\"lat\":40.41,\"lon\":-3.71}]}", fence());
        assertEquals(Arrays.asList(new LatLng(40.42, -3.71), new LatLng(40.42, -3.70), new LatLng(40.41, -3.70), new LatLng(40.41, -3.71)).toString(),
                map.map.getPolygons().get(0).getPoints().toString());
    }

    @Test
    public void gasStations() throws Exception {
        LocationActivity map = openMap(signIn());
        waitFor("the car placed", () -> map.hasPosition);
        waitFor("the track played", () -> "12 km/h".equals(map.infoText.getText().toString()));
        searchStations(map);
        waitFor("the stations", () -> !stations(map).isEmpty());
        // The search is centred on the car's position, and diesel is the fuel type when no
        // preference has been set.
        assertEquals("lat=40.4168&lon=-3.7038&type=diesel", StandInServer.lastRequest("/api/station").query);
        assertEquals(8, stations(map).size());
        Dialog station = tap(map, stations(map).get(0));
        // Every TextView in the dialog, in view order: brand, price with fuel, distance, address,
        // hours and the navigate button.
        assertEquals(Arrays.asList("REPSOL", "1.459 €/l (Diesel)", "579 m", "Calle de Atocha 40, Madrid", "L-D: 24H", "Navigate"), shown(station));
        station.findViewById(R.id.bt_navigate).performClick();
        assertEquals("google.navigation:q=40.4131,-3.699&mode=w", shadowOf(map).getNextStartedActivity().getDataString());
        station.dismiss();
        // A second search leaves only its own markers.
        List<Marker> first = stations(map);
        searchStations(map);
        waitFor("the new markers", () -> stations(map).stream().anyMatch(s -> !first.contains(s)));
        assertEquals(8, stations(map).size());

        synchronized (StandInServer.class) {
            // An empty stations array leads to the "none found" message instead of an empty map.
            StandInServer.state.add("stations", new JsonArray());
        }
        searchStations(map);
        // The shared message dialog is captured once and reused for the connection error below.
        Dialog message = map.messageDialog.dialog;
        waitFor("none found", () -> message.isShowing());
        assertEquals(Arrays.asList("Error", "No fuel stations found nearby.", "Accept"), shown(message));
        message.dismiss();

        // The port is saved so that the finally block restarts the server where later tests expect
        // it, even if the wait fails.
        int port = URI.create(StandInServer.baseUrl()).getPort();
        StandInServer.stop();
        try {
            searchStations(map);
            waitFor("no connection", () -> message.isShowing() && shown(message).contains("Connection error. Please try again."));
        } finally {
            StandInServer.start(port);
        }
    }

    @Test
    public void gasStationPreferences() {
        MainPrincipal m = signIn();
        openMenu(m, R.id.tv_settings_gas_stations);
        View page = m.findViewById(R.id.ll_gst_content);
        // Tags select the radius (10000), the fuel (glp) and 222; going to home and back reloads
        // the page, which shows that the choices were stored.
        for (String choice : new String[]{"10000", "glp", "222"}) page.findViewWithTag(choice).performClick();
        openMenu(m, R.id.tv_gral_home);
        openMenu(m, R.id.tv_settings_gas_stations);
        View again = m.findViewById(R.id.ll_gst_content);
        for (String choice : new String[]{"10000", "glp", "222"}) assertTrue(choice, ((RadioButton) again.findViewWithTag(choice)).isChecked());

        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(40.46);
        phone.setLongitude(-3.69);
        phone.setAccuracy(5);
        // The phone's own fix at 40.46,-3.69 is simulated before the map opens; the query below
        // uses these coordinates.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(phone);
        openMenu(m, R.id.tv_gral_home);
        LocationActivity map = openMap(m);
        waitFor("the car", () -> map.hasPosition);
        searchStations(map);
        waitFor("the stations", () -> !stations(map).isEmpty());
        assertEquals("lat=40.46&lon=-3.69&type=glp", StandInServer.lastRequest("/api/station").query);
        // The 10 km radius leaves the two nearest.
        assertEquals(2, stations(map).size());
        assertEquals(Arrays.asList("CEPSA", "0.989 €/l (LPG)", "111 m"), shown(tap(map, stations(map).get(0))).subList(0, 3));

        // The largest radius reaches the station 48 km away.
        map.findViewById(R.id.back_button).performClick();
        // The first map is destroyed before the second is built, so screen then refers only to the
        // new one.
        screen.pause().stop().destroy();
        openMenu(m, R.id.tv_settings_gas_stations);
        // 50000 is the largest radius; the fuel switches to gas95.
        for (String choice : new String[]{"50000", "gas95"}) m.findViewById(R.id.ll_gst_content).findViewWithTag(choice).performClick();
        openMenu(m, R.id.tv_gral_home);
        LocationActivity wide = openMap(m);
        waitFor("the car", () -> wide.hasPosition);
        searchStations(wide);
        waitFor("the stations", () -> !stations(wide).isEmpty());
        assertEquals(9, stations(wide).size());
    }

    @Test
    public void unknownLastLocationQueuedVoltagesAndTrackMessages() throws Exception {
        synchronized (StandInServer.class) {
            JsonObject live = device(101).getAsJsonObject("live");
            // A JSON null latitude together with an empty gps track leaves the map with no
            // position, which brings up the alert dialog.
            live.add("lat", null);
            live.add("gps", new JsonArray());
            // Two voltages are shown one after the other, 12.4V first and then 11.8V.
            live.add("voltage", new Gson().toJsonTree(new double[]{12.4, 11.8}));
        }
        LocationActivity map = openMap(signIn());
        waitFor("the unknown place told", () -> map.alertDialog.dialog.isShowing());
        assertEquals("The last position of the vehicle is not known.", map.alertDialog.descriptionText.getText().toString());
        waitFor("the first reading", () -> "12.4V".equals(map.batteryText.getText().toString()));
        waitFor("the next reading", () -> "11.8V".equals(map.batteryText.getText().toString()));

        // A version ends trackInfo; "val" stands for "gps"; an OBD frame's value is the speed shown.
        map.socketHandler.on("trackInfo", new JSONArray("[{\"version\":\"2\",\"val\":[[40.5,-3.6,20]],\"obd2\":[[77,1]]}]"));
        // This second trackInfo has no effect: the car stays at the first message's point until
        // evtGps brings the same coordinates.
        map.socketHandler.on("trackInfo", new JSONArray("[{\"gps\":[[41.0,-3.0,50]]}]"));
        waitFor("the point played", () -> map.gpsQueue.isEmpty() && map.carMarker.isVisible());
        assertEquals(new LatLng(40.5, -3.6).toString(), map.carMarker.getPosition().toString());
        waitFor("the OBD speed", () -> "77 km/h".equals(map.infoText.getText().toString()));
        map.socketHandler.on("evtGps", new JSONArray("[{\"gps\":[[41.0,-3.0,50]]}]"));
        waitFor("the next point", () -> new LatLng(41.0, -3.0).toString().equals(map.carMarker.getPosition().toString()));
        // The battery still shows the last queued reading after the track messages.
        assertEquals("11.8V", map.batteryText.getText().toString());
    }

    /** Android restores the map in a new process, before a vehicle is selected: the screen just closes. */
    @Test
    public void restoredWithoutVehicle() throws Exception {
        // No intent means no vehicle extras; only create runs, as when Android restores the
        // activity.
        ActivityController<LocationActivity> restored = Robolectric.buildActivity(LocationActivity.class).create();
        // Real time lets off-thread work finish before idle runs whatever it posted on the looper.
        Thread.sleep(1200);
        idle(1000);
        assertTrue(restored.get().isFinishing());
        restored.destroy();
    }
}
