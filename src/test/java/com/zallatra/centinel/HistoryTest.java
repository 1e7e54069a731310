/*
 * Tests for the alert and trip lists of GenericDataActivity, the trip detail map, the route
 * statistics worked out by TrackData, and the lists' error and restore paths. The lists are opened
 * from the home wheel and filtered through the date pickers. Rows are removed with real swipe
 * gestures, and the tests check both the adapters and the server's stored state. Looper time is
 * advanced with idle(ms), while waitFor covers replies that need real time to arrive.
 */
package com.zallatra.centinel;

import static com.zallatra.centinel.LocationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zallatra.centinel.api.Stop;
import com.zallatra.centinel.api.Track;
import com.zallatra.centinel.api.TrackData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.StandInServer;

public class HistoryTest extends AppTest {


    /** Taps a wheel option on home and starts the screen it opens 200 ms later. */
    static <T extends Activity> T openFromWheel(MainPrincipal home, int option, Class<T> screen) {
        home.findViewById(option).performClick();
        idle(250);
        return next(home, screen);
    }

    /**
     * Advances the looper's fake clock and runs the tasks that become due. Unlike waitFor, it does
     * not wait on real time, so a server reply may not have arrived yet.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picks the day that many days back in the date dialog on top and accepts it. */
    static void pickDay(int daysAgo) {
        // The default calendar and time zone are used. Adding a negative DAY_OF_MONTH rolls back
        // across month and year boundaries, so 10 days before the 5th lands in the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Setting the date alone does nothing; the positive button delivers it to the screen's
        // listener. A range picker opens two dialogs in turn, so pickDay is called once for each
        // end.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Drags the row at the position most of the way to the left and lets go. */
    static void swipeLeft(RecyclerView rows, int position) {
        // The row must be laid out, otherwise findViewByPosition returns null.
        View row = rows.getLayoutManager().findViewByPosition(position);
        // The swipe starts at 90% of the width and moves left in 8 steps of 10% each. With a width
        // of 1000 it goes down at 900, moves through 800 down to 100, and lifts at 100, a drag of
        // 80% of the width.
        float y = row.getTop() + row.getHeight() / 2f, x = rows.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * rows.getWidth() / 10f, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 0.8f * rows.getWidth(), y, 0));
        // Gives the swipe animation time to finish and the row time to be removed.
        idle(500);
    }

    static List<String> rowTexts(RecyclerView rows, int id) {
        List<String> out = new ArrayList<>();
        // Only rows that are attached are read, in screen order, so the list covers the visible
        // part of the data.
        for (int i = 0; i < rows.getChildCount(); i++) out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** Waits for the last request to the path to be a DELETE and returns its ids. */
    static String deleted(String path) {
        // A GET to the same path can also be the last request, so the wait is for the method to be
        // DELETE. The first parameter value holds the deleted ids, for example "[9009]".
        waitFor("the delete", () -> StandInServer.lastRequest(path) != null && StandInServer.lastRequest(path).method.equals("DELETE"));
        return StandInServer.lastRequest(path).params.values().iterator().next();
    }

    static int stored(String list, int deviceId) {
        int n = 0;
        // Counts the server's stored entries in that list for the device, so the checks reflect
        // the server's state and not the screen.
        for (JsonElement e : StandInServer.state.getAsJsonArray(list)) n += e.getAsJsonObject().get("deviceId").getAsInt() == deviceId ? 1 : 0;
        return n;
    }

    static List<String> positions(List<Marker> markers) {
        List<String> out = new ArrayList<>();
        // Formats each position as latitude,longitude using Java's default formatting of doubles.
        for (Marker m : markers) out.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        return out;
    }

    @Test
    public void alertHistory() {
        GenericDataActivity list = openFromWheel(signIn(), R.id.option_notifications, GenericDataActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The seeded account has nine alerts, newest first.
        waitFor("the alerts", () -> list.notificationAdapter != null && list.notificationAdapter.getItemCount() == 9);
        idle(0);
        assertEquals(Arrays.asList("Engine on", "Speed limit exceeded", "Engine off"), rowTexts(rows, R.id.tv_texto).subList(0, 3));
        assertEquals(R.drawable.ic_nt_engine_on, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        list.dateButton.performClick();
        pickDay(1);
        // One day back shows 2 alerts, the range from 5 to 3 days back shows 3, and 10 days back
        // shows only the renewal alert.
        waitFor("the day's alerts", () -> list.notificationAdapter.getItemCount() == 2);
        list.rangeButton.performClick();
        pickDay(5);
        pickDay(3);
        waitFor("the range's alerts", () -> list.notificationAdapter.getItemCount() == 3);
        list.dateButton.performClick();
        pickDay(10);
        waitFor("the renewal alert", () -> list.notificationAdapter.getItemCount() == 1);
        idle(0);
        rows.getChildAt(0).performClick();
        // Tapping the renewal alert opens the payment page.
        waitFor("the payment page", () -> shadowOf(list).peekNextStartedActivity().getComponent().getClassName().equals(RecurrentPayWV.class.getName()));
        // The only row shown swiped away is deleted on the server too.
        swipeLeft(rows, 0);
        // The delete is sent only once the undo bar is gone; 3.5 s covers that. An undo tap before
        // then keeps the row, and no request is sent for it.
        idle(3500);
        assertEquals("[9009]", deleted("/api/notificaciones"));

        list.lastButton.performClick();
        waitFor("the latest alerts", () -> list.notificationAdapter.getItemCount() == 8);
        idle(0);
        swipeLeft(rows, 0);
        // The row leaves the adapter as soon as it is swiped, before anything reaches the server.
        assertEquals(7, list.notificationAdapter.getItemCount());
        idle(3500);
        assertEquals("[9001]", deleted("/api/notificaciones"));
        swipeLeft(rows, 0);
        list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(3500);
        assertEquals(7, list.notificationAdapter.getItemCount());
        // Nine stored alerts minus the two deleted ones (9009 and 9001) leaves 7; the undone swipe
        // changed nothing.
        assertEquals(7, stored("notifications", 101));

        list.findViewById(R.id.tb_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor("the empty list", () -> list.notificationAdapter.getItemCount() == 0);
        assertEquals(0, stored("notifications", 101));
        // Three DELETEs in all: two single deletes and the delete-all. The undone swipe sent none.
        assertEquals(3, StandInServer.requests.stream().filter(r -> r.method.equals("DELETE")).count());
        assertEquals("No notifications", ((TextView) list.findViewById(R.id.tv_text_not_found)).getText().toString());
    }

    @Test
    public void tripList() {
        GenericDataActivity list = openFromWheel(signIn(), R.id.option_tracks, GenericDataActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor("the trips", () -> list.trackAdapter != null && list.trackAdapter.getItemCount() == 5);
        idle(0);
        // The first row shows the trip's start address, end address and length.
        assertEquals(Arrays.asList("Estacion de Chamartin, Madrid", "Puerta del Sol, Madrid", "6.60 km"), texts(rows.getChildAt(0)).subList(0, 3));
        list.dateButton.performClick();
        pickDay(4);
        waitFor("the day's trip", () -> list.trackAdapter.getItemCount() == 1);
        idle(0);
        swipeLeft(rows, 0);
        idle(3500);
        // Four days back holds only trip 1003, which is swiped away.
        assertEquals("[1003]", deleted("/api/device/tracks"));
        list.lastButton.performClick();
        waitFor("the latest trips", () -> list.trackAdapter.getItemCount() == 4);
        idle(0);
        swipeLeft(rows, 0);
        idle(3500);
        assertEquals("[1002]", deleted("/api/device/tracks"));
        // Five seeded trips minus 1003 and 1002 leaves 3 stored on the server.
        assertEquals(3, stored("tracks", 101));
        rows.getChildAt(0).performClick();
        // With 1002 gone, the top row is trip 1001, and tapping it opens the detail screen for
        // that trip.
        assertEquals(1001, (int) next(list, TrackDetails.class).track.trackId);
        list.findViewById(R.id.tb_delete_all).performClick();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("Delete all trips?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor("the empty list", () -> list.trackAdapter.getItemCount() == 0);
        assertEquals(0, stored("tracks", 101));
        assertEquals("No trips", ((TextView) list.findViewById(R.id.tv_text_not_found)).getText().toString());
    }

    /** A phone set to Arabic (Egypt), whose digits are not ASCII, filters trips by day too. */
    @Test
    public void tripDayOnAPhoneWithNativeDigits() {
        Locale phone = Locale.getDefault();
        // The default Locale is shared by the whole JVM, so the phone's default is restored in
        // finally to keep it from leaking into later tests.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            GenericDataActivity list = openFromWheel(signIn(), R.id.option_tracks, GenericDataActivity.class);
            waitFor("the trips", () -> list.trackAdapter != null && list.trackAdapter.getItemCount() == 5);
            list.dateButton.performClick();
            pickDay(4);
            waitFor("the day's trip", () -> list.trackAdapter.getItemCount() == 1);
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void tripDetail() {
        GenericDataActivity list = openFromWheel(signIn(), R.id.option_tracks, GenericDataActivity.class);
        waitFor("the trips", () -> list.trackAdapter != null && list.trackAdapter.getItemCount() == 5);
        idle(0);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        TrackDetails details = next(list, TrackDetails.class);
        // Advances the looper 2 s before waiting for the route request to be answered.
        idle(2000);
        waitFor("the route", () -> details.map.getPolylines().size() == 2);
        // The duration is expected to be split across two text views; these are the visible texts
        // of the summary in layout order.
        assertEquals(Arrays.asList("Trip", "00:08", ":45", "6.60 km", "35 km/h"), texts(details.findViewById(R.id.rl_trip_details)));
        assertEquals(Arrays.asList("40.4722,-3.6826", "40.4168,-3.7038", "40.4445,-3.6912"), positions(details.map.getMarkers()));
        // The top row is trip 1002, and its route data is written under tracks/ in the app's
        // files.
        assertTrue(new File(app.getFilesDir(), "tracks/1002.data").exists());
    }

    /** The trip detail screen for a seeded trip of the signed-in account, as the trip list opens it. */
    TrackDetails openTrip(int trackId, int deviceId) {
        // Only the fields set here are filled in. The length and both times are fixed values, and
        // the route itself comes from the server.
        Track track = new Track();
        track.trackId = trackId;
        track.deviceId = deviceId;
        track.length = 1000;
        track.timeBegin = track.timeEnd = new Date();
        TrackDetails details = Robolectric.buildActivity(TrackDetails.class, new Intent(app, TrackDetails.class).putExtra("track", track)).setup().get();
        idle(2000);
        return details;
    }

    @Test
    public void tripDetailStopsAndCache() {
        signIn();
        TrackDetails details = openTrip(2001, 102);
        waitFor("the route", () -> details.map.getPolylines().size() == 2);
        // Markers 4 to 7 are the trip's stops, in route order.
        assertEquals(Arrays.asList("40.53,-3.65", "40.51,-3.665", "40.49,-3.678", "40.475,-3.685"), positions(details.map.getMarkers()).subList(3, 7));
        for (Stop stop : details.trackData.getStops()) assertEquals(90, stop.getDuration());
        // The request object is kept so that the second open can be checked against it.
        StandInServer.Request asked = StandInServer.lastRequest("/api/devices/102/tracks/2001/data/gzip");
        TrackDetails again = openTrip(2001, 102);
        waitFor("the cached route", () -> again.map.getPolylines().size() == 2);
        // The last request to the path is still the same object, so the second open sent no
        // request and drew its route from the cache.
        assertSame(asked, StandInServer.lastRequest("/api/devices/102/tracks/2001/data/gzip"));
    }

    /** A trip read back from the cache with a missing speed reading. */
    @Test
    public void tripWithAMissingSpeed() {
        TrackData data = new TrackData();
        // Builds 300 points moving north by 0.001 degrees each. The speed is missing at index 0,
        // zero from 100 to 199, 80 at index 250, and 50 everywhere else.
        for (int i = 0; i < 300; i++) {
            data.lat.add(40 + i * 0.001);
            data.lng.add(-3.7);
            data.speed.add(i == 0 ? null : i >= 100 && i < 200 ? 0d : i == 250 ? 80d : 50d);
        }
        // The stop spans the zero-speed samples 100 to 199, giving 100. The missing speed at index
        // 0 does not start a stop.
        assertEquals(100, data.getStops().get(0).getDuration());
        assertEquals(80, data.getMAXSpeed());
        // The top speed, 80, is at index 250, whose latitude is 40 + 250 × 0.001 = 40.25.
        assertEquals(40.25, data.getLatVelMax(), 1e-9);
    }

    @Test
    public void tripDetailErrors() {
        signIn();
        TrackDetails unknown = openTrip(1999, 101);
        waitFor("the reply", () -> StandInServer.lastRequest("/api/devices/101/tracks/1999/data/gzip") != null);
        idle(100);
        // An unknown trip id leaves the screen open, with no route drawn.
        assertFalse(unknown.isFinishing());
        assertEquals(0, unknown.map.getPolylines().size());
        // A reply whose points all lack a position draws no route.
        TrackData noFix = new TrackData();
        noFix.lat.add(null);
        noFix.lng.add(null);
        noFix.speed.add(0d);
        // The reply is passed straight to the screen's callback, as if it had come from the
        // server.
        unknown.dataCallback.onResponse(noFix);
        assertEquals(0, unknown.map.getPolylines().size());
        // Changing the seeded account's login makes the server reject the session's requests; the
        // detail screen then closes.
        StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("login", "revoked@example.com");
        TrackDetails forbidden = openTrip(1001, 101);
        waitFor("the screen to close", forbidden::isFinishing);
    }

    @Test
    public void alertListErrors() {
        GenericDataActivity list = openFromWheel(signIn(), R.id.option_notifications, GenericDataActivity.class);
        waitFor("the alerts", () -> list.notificationAdapter != null && list.notificationAdapter.getItemCount() == 9);
        JsonArray devices = StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices");
        // Removing the device from the account makes the next alert request fail.
        devices.remove(0);
        list.dateButton.performClick();
        pickDay(1);
        waitFor("the error", () -> list.messageDialog.dialog.isShowing());
        // On the error the list is hidden and the connection-error image is shown.
        assertEquals(View.GONE, list.recyclerView.getVisibility());
        assertEquals(R.drawable.ic_error_connection, shadowOf(((ImageView) list.findViewById(R.id.iv_no_data)).getDrawable()).getCreatedFromResId());
        list.messageDialog.acceptButton.performClick();

        // Gives the device back to the account so the list loads again.
        devices.add(101);
        list.lastButton.performClick();
        waitFor("the latest alerts", () -> list.recyclerView.getVisibility() == View.VISIBLE);
        // One notification is removed on the server only, so the delete-all request is expected to
        // fail.
        StandInServer.state.getAsJsonArray("notifications").remove(0);
        list.findViewById(R.id.tb_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor("the error", () -> list.messageDialog.dialog.isShowing());
        // After the failed delete-all the screen still holds all nine alerts.
        assertEquals(9, list.notifications.size());
        assertEquals("The server could not be reached.", ((TextView) list.findViewById(R.id.tv_text_not_found)).getText().toString());
    }

    /** Android restores the trip list in a new process, before a vehicle is selected: the screen closes. */
    @Test
    public void tripListRestoredWithoutVehicle() {
        // Type 1 is the trip list. Only create() is run, with no session and no selected vehicle.
        GenericDataActivity list = Robolectric.buildActivity(GenericDataActivity.class, new Intent(app, GenericDataActivity.class).putExtra("type", 1)).create().get();
        idle(500);
        assertTrue(list.isFinishing());
    }

    @Test
    public void renewalAlertWithAutoPayOn() {
        // Marks the subscription as paid, so auto-pay is on for the renewal alert.
        StandInServer.markPaid("3F7A-21C9-88B0-4D12-E5A6");
        GenericDataActivity list = openFromWheel(signIn(), R.id.option_notifications, GenericDataActivity.class);
        list.dateButton.performClick();
        pickDay(10);
        waitFor("the renewal alert", () -> list.notificationAdapter != null && list.notificationAdapter.getItemCount() == 1);
        idle(0);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        waitFor("the auto-pay reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The last start recorded is this list screen again and not the payment page.
        assertEquals(GenericDataActivity.class.getName(), shadowOf(list).peekNextStartedActivity().getComponent().getClassName());
    }
}
