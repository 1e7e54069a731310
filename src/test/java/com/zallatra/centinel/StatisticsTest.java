/*
 * Opens StatisticsActivity from the wheel after signing in, then checks what its line, pie and bar
 * charts hold against the data in StandInServer. points turns a chart's data into plain "x:y"
 * strings so the tests can compare whole lists. type taps one kind of statistics and waits for
 * that tap's own reply. noData reads the message shown in place of a chart. The tests cover ranges
 * with no data, a locale with non-ASCII digits and failing server replies.
 */
package com.zallatra.centinel;

import static com.zallatra.centinel.HistoryTest.openFromWheel;
import static com.zallatra.centinel.HistoryTest.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.StandInServer;

public class StatisticsTest extends AppTest {


    /** The chart's points as x:y (pie slices as label:value), or null when it shows no data. */
    static List<String> points(Chart chart) {
        // A chart with no data at all returns null rather than an empty list, which is what the
        // no-data tests check with assertNull.
        if (chart.getData() == null) return null;
        List<String> out = new ArrayList<>();
        // Pie entries are keyed by their label because their x is not used; for other entries
        // "1.0:6.0" means x 1 with value 6.
        for (BaseDataSet set : chart.getData().mDataSets) for (Entry e : set.mEntries) out.add((e instanceof PieEntry ? ((PieEntry) e).label : String.valueOf(e.x)) + ":" + e.y);
        return out;
    }

    static String noData(StatisticsActivity stats) {
        return ((TextView) stats.findViewById(R.id.tv_text_not_found)).getText().toString();
    }

    /** Taps the type (0 Trips, 1 Driving, 2 Vehicles) and waits for its reply. */
    static void type(StatisticsActivity stats, int position) {
        // The request count is taken before the tap, so the wait only ends after a new request has
        // gone out and the loading dialog has closed again, not on an earlier reply.
        int asked = StandInServer.requests.size();
        ((RecyclerView) stats.findViewById(R.id.rv_items)).getChildAt(position).performClick();
        waitFor("the statistics", () -> StandInServer.requests.size() > asked && !stats.loadingDialog.isShowing());
    }

    @Test
    public void drivingStatistics() {
        StatisticsActivity stats = openFromWheel(signIn(), R.id.option_statistics, StatisticsActivity.class);
        waitFor("the trips chart", () -> stats.lineChart.getData() != null);
        assertEquals(List.of("0.0:6.0", "1.0:6.0", "2.0:15.75"), points(stats.lineChart));
        // An axis value that rounds past the last day has no label.
        assertEquals("0", stats.lineChart.getXAxis().mAxisValueFormatter.getFormattedValue(2.6f));
        // 9.25 is the mean of the three trip values: (6 + 6 + 15.75) / 3.
        assertEquals(9.25f, stats.lineChart.getAxisLeft().mLimitLines.get(0).limit, 0);
        stats.findViewById(R.id.rb_distance).performClick();
        assertEquals(List.of("0.0:4.983", "1.0:5.476", "2.0:13.206"), points(stats.lineChart));
        stats.findViewById(R.id.bt_year).performClick();
        // The year view arrives asynchronously, so the wait polls until the chart holds four
        // points before the first one is checked.
        waitFor("the year", () -> points(stats.lineChart) != null && points(stats.lineChart).size() == 4);
        assertEquals("0.0:1.683", points(stats.lineChart).get(0));

        type(stats, 1);
        assertEquals(List.of("Day:19872.0", "Night:5476.0"), points(stats.pieChart));
        assertEquals(View.VISIBLE, stats.pieChart.getVisibility());
        stats.findViewById(R.id.rb_time).performClick();
        assertEquals(List.of("Day:1485.0", "Night:360.0"), points(stats.pieChart));
        type(stats, 2);
        stats.findViewById(R.id.rb_speed).performClick();
        assertEquals(List.of("1.0:49.45951", "2.0:78.744"), points(stats.barChart));

        type(stats, 0);
        stats.findViewById(R.id.bt_range).performClick();
        // Two picks set the start and end of a range for which the server's rows give no data, and
        // the line chart is then hidden.
        pickDay(30);
        pickDay(20);
        waitFor("no data", () -> noData(stats).equals("No data found"));
        assertEquals(View.GONE, stats.lineChart.getVisibility());
    }

    /** A phone set to Arabic (Egypt), whose digits are not ASCII, asks for the same days. */
    @Test
    public void statisticsOnAPhoneWithNativeDigits() {
        Locale phone = Locale.getDefault();
        // The locale is changed before signIn so the whole screen is built under it; the same
        // three points as in the English test show the requested days do not depend on how digits
        // are written.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            StatisticsActivity stats = openFromWheel(signIn(), R.id.option_statistics, StatisticsActivity.class);
            waitFor("the trips", () -> !stats.loadingDialog.isShowing());
            assertEquals(List.of("0.0:6.0", "1.0:6.0", "2.0:15.75"), points(stats.lineChart));
        } finally {
            // The default locale is restored even when an assertion fails, so later tests in the
            // same JVM run under the original locale.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void noDataRules() {
        StatisticsActivity stats = openFromWheel(signIn(), R.id.option_statistics, StatisticsActivity.class);
        waitFor("the trips chart", () -> stats.lineChart.getData() != null);
        stats.findViewById(R.id.bt_range).performClick();
        // Picking the same day twice gives a range of one day, which the screen answers with the
        // no-data message and a chart without data.
        pickDay(4);
        pickDay(4);
        waitFor("one day", () -> noData(stats).equals("No data found"));
        assertNull(stats.lineChart.getData());
        type(stats, 1);
        assertNull(stats.pieChart.getData());
        assertEquals(View.GONE, stats.pieChart.getVisibility());
    }

    @Test
    public void serverErrors() {
        StatisticsActivity stats = openFromWheel(signIn(), R.id.option_statistics, StatisticsActivity.class);
        waitFor("the trips chart", () -> stats.lineChart.getData() != null);
        // Removing the account's first device from StandInServer's state makes the following
        // requests fail, as the connection-error message and icon asserted below show.
        StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices").remove(0);
        type(stats, 2);
        assertEquals("The server could not be reached.", noData(stats));
        assertEquals(R.drawable.ic_error_connection, shadowOf(((ImageView) stats.findViewById(R.id.iv_no_data)).getDrawable()).getCreatedFromResId());
        // After an error the pie chart is left with no data, and the error message stays in place
        // of a chart.
        type(stats, 1);
        assertNull(stats.pieChart.getData());
        assertEquals("The server could not be reached.", noData(stats));
    }
}
