/*
 * Turns a list of Statistics into chart entries for one unit mode and gives the matching unit
 * suffix. Both mappers convert values the same way: time divided by 60, distance divided by 1000,
 * and speed multiplied by 3600 and divided by 1000. They differ in the entry type and in where x
 * starts. A null list or an unknown mode gives an empty list.
 */
package app.alerts;

import android.content.Context;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.zallatra.centinel.models.Statistics;
import com.zallatra.centinel.models.StatisticsType;

import java.util.ArrayList;
import java.util.List;

public class StatisticsChartMapper {

    public Context context;

    public StatisticsChartMapper(Context context) {
        this.context = context;
    }

    public List<Entry> toChartPoints(List<Statistics> data, int mode) {
        List<Entry> values = new ArrayList<Entry>();

        if(data != null) {
            // points
            int i = 0;
            Entry value;
            // x starts at 0 and advances for every item whether or not an entry is added, so
            // points stay at their list index.
            for (Statistics item : data) {
                if (mode == StatisticsType.UNIT_TIME) { // TIME Minutes
                    value = new Entry(i, ((float) item.getTime()) / 60);
                    values.add(value);
                } else if (mode == StatisticsType.UNIT_DISTANCE) { // DISTANCE Kilometers
                    value = new Entry(i, ((float) item.getDistance()) / 1000);
                    values.add(value);
                } else if (mode == StatisticsType.UNIT_SPEED) { // MODE Speed
                    // For example, a speed of 10 gives 10 × 3600 / 1000 = 36; likewise a time of
                    // 7200 gives 120 minutes.
                    value = new Entry(i, (item.getSpeed() * 3600.0F) / 1000.0F);
                    values.add(value);
                }
                i++;
            }
        }

        return values;
    }

    public List<BarEntry> toIndexedPoints(List<Statistics> data, int mode) {

        List<BarEntry> values = new ArrayList<>();
        if(data!= null) {

            // points
            int i = 0;
            BarEntry value;
            for (Statistics x : data) {
                // i is incremented before use, so bar x positions start at 1, unlike
                // toChartPoints, which starts at 0.
                i++;
                if (mode == StatisticsType.UNIT_TIME) { // TIME Minutes
                    value = new BarEntry(i, ((float) x.getTime()) / 60);
                } else if (mode == StatisticsType.UNIT_DISTANCE) { // DISTANCE Kilometers
                    value = new BarEntry(i, ((float) x.getDistance()) / 1000);
                } else if (mode == StatisticsType.UNIT_SPEED) { // MODE Speed
                    value = new BarEntry(i, (x.getSpeed() * 3600.0F) / 1000.0F);
                } else {
                    continue;
                }
                values.add(value);
            }
        }

        return values;
    }

    /**
     * Uses the same three modes as the mappers; any other mode gives "", so the label shows only
     * the number.
     */
    public String unitSuffix( int mode ){
        if ( mode == StatisticsType.UNIT_TIME ) return " min";
        if ( mode == StatisticsType.UNIT_DISTANCE ) return " km";
        if ( mode == StatisticsType.UNIT_SPEED ) return " km/h";
        return "";
    }
}
