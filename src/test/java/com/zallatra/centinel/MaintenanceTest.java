/*
 * Tests MaintenanceActivity and its MaintenanceDialog form against StandInServer. Each test opens
 * the planner from home's wheel, reads the adapter's items and the calendar's selected dates, and
 * drives the form's checkboxes, calendar and seek bars with clicks and real touch events. It then
 * reads back the JSON bodies the app sent. Server state is edited before or during a test to
 * remove a date, remove an item or change the account's login. Dates are built relative to today,
 * so the expected values follow the day the tests run.
 */
package com.zallatra.centinel;

import static com.zallatra.centinel.HistoryTest.idle;
import static com.zallatra.centinel.HistoryTest.openFromWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.MaintenanceDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.zallatra.centinel.models.Maintenance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.StandInServer;

public class MaintenanceTest extends AppTest {


    /** Taps the calendar's cell of the day. */
    static boolean tapDay(View view, CalendarDay day) throws Exception {
        // Walks the view tree depth-first. A DayView is recognised by its simple class name, and
        // its getDate is made accessible and invoked reflectively. The method returns the
        // performClick result of the first matching cell, or false when no cell shows that day.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (day.equals(date.invoke(view))) return view.performClick();
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tapDay(((ViewGroup) view).getChildAt(i), day)) return true;
        return false;
    }

    /** A finger down and up at that fraction of the view's width. */
    static void touch(View view, float fraction) {
        // Down and up share downTime t, and the up comes 50 ms later at the same point, so the
        // view sees a single tap. For example, a width of 400 and a fraction of 0.5 give x = 200;
        // on a seek bar, 0 picks the minimum and 1 the maximum.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    static List<String> titles(MaintenanceActivity planner) {
        List<String> out = new ArrayList<>();
        // Adapter order, which is also the order of the rows on screen.
        for (Object m : planner.adapter.items) out.add(((Maintenance) m).getTitle());
        return out;
    }

    /** The body of the last request with that method and path, once it came. */
    static JsonObject body(String method, String path) {
        // A one-element array lets the lambda hand the match out. The loop keeps overwriting, so
        // the newest matching request wins. A body that is not a JSON object makes the parse fail.
        StandInServer.Request[] found = new StandInServer.Request[1];
        waitFor(method + " " + path, () -> {
            synchronized (StandInServer.requests) {
                for (StandInServer.Request r : StandInServer.requests) if (r.method.equals(method) && r.path.equals(path)) found[0] = r;
            }
            return found[0] != null;
        });
        return JsonParser.parseString(found[0].body).getAsJsonObject();
    }

    static CalendarDay daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // A negative count gives a future day: daysAgo(-12) is twelve days ahead.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return CalendarDay.from(c);
    }

    /** The row at the position, scrolled into view. */
    static View row(MaintenanceActivity planner, int position) {
        // Scrolling first makes sure a holder is bound, because findViewHolderForAdapterPosition
        // returns null for a row that is off screen.
        planner.recyclerView.scrollToPosition(position);
        idle(0);
        return planner.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    MaintenanceDialog openAdd(MaintenanceActivity planner) {
        planner.findViewById(R.id.fab_maintenance_add).performClick();
        idle(0);
        // The fragment tag is matched exactly as the app spells it. config becomes non-null once
        // the slider settings have loaded.
        MaintenanceDialog dialog = (MaintenanceDialog) planner.getSupportFragmentManager().findFragmentByTag("MaintenaceDlg");
        waitFor("the sliders", () -> dialog.config != null);
        return dialog;
    }

    @Test
    public void maintenancePlanner() throws Exception {
        MaintenanceActivity planner = openFromWheel(signIn(), R.id.option_Maintenance, MaintenanceActivity.class);
        waitFor("the list", () -> planner.adapter.getItemCount() == 3);
        idle(10);
        assertEquals(List.of("Tyre rotation", "Brake check", "Oil change"), titles(planner));
        // On opening, the only selected date is 20 days ago, and the calendar shows that month.
        assertEquals(List.of(daysAgo(20)), planner.calendarView.getSelectedDates());
        assertEquals(daysAgo(20).getMonth(), planner.calendarView.getCurrentDate().getMonth());

        MaintenanceDialog dialog = openAdd(planner);
        dialog.descriptionInput.setText("Timing belt");
        dialog.dateCheckBox.performClick();
        idle(10);
        assertTrue(tapDay(dialog.calendarView, CalendarDay.today()));
        // Worked values: days slider at 0 gives time_notify 1, travel slider at 1 gives distance
        // 30000, and notify slider at 0.5 gives distance_notify 500.
        touch(dialog.daysNotifySeekBar, 0f);
        dialog.kmCheckBox.performClick();
        idle(10);
        touch(dialog.kmTravelSeekBar, 1f);
        touch(dialog.kmNotifySeekBar, 0.5f);
        assertEquals("Notify 1 days before", dialog.daysNotifyText.getText().toString());
        dialog.getDialog().findViewById(R.id.btn_accept).performClick();
        waitFor("the reload", () -> planner.adapter.getItemCount() == 4);
        // The new item is sent with uid 0, state 0 and type 0, dated today at midnight.
        assertEquals("{\"uid\":0,\"distance\":30000,\"distance_notify\":500,\"time_notify\":1,\"date\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                + " 00:00:00\",\"title\":\"Timing belt\",\"state\":0,\"type\":0,\"deviceId\":101}", body("POST", "/api/mantenimiento").toString());

        dialog = openAdd(planner);
        dialog.descriptionInput.setText("Wash");
        dialog.dateCheckBox.performClick();
        idle(10);
        tapDay(dialog.calendarView, CalendarDay.today());
        dialog.getDialog().findViewById(R.id.btn_accept).performClick();
        // A second item on a date that already has one is refused on the device, before any
        // request is sent.
        assertEquals("A maintenance item already exists for this date.", dialog.alertDialog.descriptionText.getText().toString());
        dialog.alertDialog.acceptButton.performClick();
        dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
        idle(0);

        // Switching row 3 to done sends its uid with state 1, and its date twelve days ahead is
        // then marked on the calendar.
        touch(row(planner, 3).findViewById(R.id.sw_state_maintenance), 0.5f);
        assertEquals("{\"uid\":1,\"state\":1}", body("PUT", "/api/mantenimiento").toString());
        waitFor("the done mark", () -> planner.calendarView.getSelectedDates().contains(daysAgo(-12)));

        // Clicking row 1 selects it, and delete then sends that item's uid 3. After the reload,
        // Timing belt takes Brake check's place.
        row(planner, 1).performClick();
        planner.findViewById(R.id.fab_maintenance_delete).performClick();
        assertEquals("{\"uid\":3}", body("POST", "/api/mantenimiento/borrar").toString());
        waitFor("the reload", () -> planner.adapter.getItemCount() == 3);
        assertEquals(List.of("Tyre rotation", "Timing belt", "Oil change"), titles(planner));
    }

    /**
     * A phone set to Arabic (Egypt), whose digits are not ASCII: the server gets an ASCII date and
     * a second item on that day is still refused.
     */
    @Test
    public void plannerOnAPhoneWithNativeDigits() throws Exception {
        Locale phone = Locale.getDefault();
        // ar-EG formats digits with non-ASCII characters; the finally block restores the phone's
        // locale even when an assertion fails.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            MaintenanceActivity planner = openFromWheel(signIn(), R.id.option_Maintenance, MaintenanceActivity.class);
            waitFor("the list", () -> planner.adapter.getItemCount() == 3);
            // The same item twice: the first is sent, the second refused.
            for (int added = 0; added < 2; added++) {
                MaintenanceDialog dialog = openAdd(planner);
                dialog.descriptionInput.setText("Wash");
                dialog.dateCheckBox.performClick();
                idle(10);
                tapDay(dialog.calendarView, CalendarDay.today());
                dialog.getDialog().findViewById(R.id.btn_accept).performClick();
                if (added == 0) {
                    waitFor("the reload", () -> planner.adapter.getItemCount() == 4);
                    // Compared with a Locale.US format, so the date sent must use ASCII digits.
                    assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 00:00:00", body("POST", "/api/mantenimiento").get("date").getAsString());
                } else {
                    assertEquals("A maintenance item already exists for this date.", dialog.alertDialog.descriptionText.getText().toString());
                }
            }
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void formTurnedWhileItsSlidersLoad() {
        MainPrincipal home = signIn();
        home.findViewById(R.id.option_Maintenance).performClick();
        idle(250);
        ActivityController<MaintenanceActivity> planner = Robolectric.buildActivity(MaintenanceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor("the list", () -> planner.get().adapter.getItemCount() == 3);
        // The add click and the recreate run while the test holds the StandInServer.class lock.
        // The new form must still get its config, and the reply meant for the first form must not
        // leave a loading dialog over it.
        synchronized (StandInServer.class) {
            planner.get().findViewById(R.id.fab_maintenance_add).performClick();
            idle(0);
            planner.recreate();
        }
        MaintenanceDialog form = (MaintenanceDialog) planner.get().getSupportFragmentManager().findFragmentByTag("MaintenaceDlg");
        waitFor("the sliders", () -> form.config != null);
        // Leaves time for the first form's reply too.
        long settled = System.currentTimeMillis() + 300;
        // Waits 300 ms of wall time so that a late reply to the destroyed form would already have
        // been applied.
        waitFor("the first form's reply", () -> System.currentTimeMillis() > settled);
        assertTrue(form.getDialog().isShowing() && !form.loadingDialog.isShowing());
    }

    @Test
    public void addFormRules() {
        MaintenanceActivity planner = openFromWheel(signIn(), R.id.option_Maintenance, MaintenanceActivity.class);
        waitFor("the list", () -> planner.adapter.getItemCount() == 3);
        MaintenanceDialog dialog = openAdd(planner);
        View accept = dialog.getDialog().findViewById(R.id.btn_accept);
        // The rules are checked in order: description, then date or distance, then a future date.
        // Each press stops at the first rule that fails.
        accept.performClick();
        assertEquals("Enter a description", dialog.descriptionInput.getError().toString());
        dialog.descriptionInput.setText("Air filter");
        accept.performClick();
        assertEquals("Choose a date or a distance.", dialog.alertDialog.descriptionText.getText().toString());
        dialog.dateCheckBox.performClick();
        // A checked date with the calendar left untouched is refused as not in the future.
        accept.performClick();
        assertEquals("Choose a date in the future.", dialog.alertDialog.descriptionText.getText().toString());
        dialog.dateCheckBox.performClick();
        // Distance only: defaults of 5000 km and notice 250 are sent, with an empty date and
        // time_notify 0.
        dialog.kmCheckBox.performClick();
        idle(10);
        accept.performClick();
        waitFor("the reload", () -> planner.adapter.getItemCount() == 4);
        JsonObject sent = body("POST", "/api/mantenimiento");
        assertEquals("", sent.get("date").getAsString());
        assertEquals(5000, sent.get("distance").getAsInt());
        assertEquals(250, sent.get("distance_notify").getAsInt());
        assertEquals(0, sent.get("time_notify").getAsInt());
        View undated = row(planner, titles(planner).indexOf("Air filter"));
        // An undated item hides its time view and shows only its distance.
        assertEquals(View.GONE, undated.findViewById(R.id.tv_time).getVisibility());
        assertEquals("5000 Km", ((TextView) undated.findViewById(R.id.tv_km)).getText().toString());
    }

    @Test
    public void itemWithNoDateMarkedDone() {
        // Removing the date from server item 1 makes Tyre rotation an undated item.
        StandInServer.state.getAsJsonArray("maintenance").get(1).getAsJsonObject().remove("date");
        MaintenanceActivity planner = openFromWheel(signIn(), R.id.option_Maintenance, MaintenanceActivity.class);
        waitFor("the list", () -> planner.adapter.getItemCount() == 3);
        idle(10);
        touch(row(planner, titles(planner).indexOf("Tyre rotation")).findViewById(R.id.sw_state_maintenance), 0.5f);
        assertEquals("{\"uid\":2,\"state\":1}", body("PUT", "/api/mantenimiento").toString());
        // An undated item marked done is put on today's date in the calendar.
        waitFor("the done mark", () -> planner.calendarView.getSelectedDates().contains(CalendarDay.today()));
    }

    @Test
    public void plannerErrors() {
        MaintenanceActivity planner = openFromWheel(signIn(), R.id.option_Maintenance, MaintenanceActivity.class);
        waitFor("the list", () -> planner.adapter.getItemCount() == 3);
        idle(10);
        // Server item 0 is removed after the list has loaded, so the switch on row 2 refers to an
        // item the server no longer holds, and the PUT fails.
        StandInServer.state.getAsJsonArray("maintenance").remove(0);
        touch(row(planner, 2).findViewById(R.id.sw_state_maintenance), 0.5f);
        waitFor("the error", () -> planner.messageDialog.dialog.isShowing());
        assertEquals("The server could not be reached.", planner.messageDialog.descriptionText.getText().toString());
        planner.messageDialog.acceptButton.performClick();

        // Changing the account's login makes the add request fail. A dialog other than
        // messageDialog shows the error, and no form fragment is added.
        StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("login", "revoked@example.com");
        planner.findViewById(R.id.fab_maintenance_add).performClick();
        waitFor("the error", () -> ShadowDialog.getLatestDialog() != planner.messageDialog.dialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description_text)).getText().toString().equals("The server could not be reached."));
        assertNull(planner.getSupportFragmentManager().findFragmentByTag("MaintenaceDlg"));
    }
}
