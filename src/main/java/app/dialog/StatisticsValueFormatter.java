package app.dialog;

import com.github.mikephil.charting.formatter.ValueFormatter;

import com.zallatra.centinel.models.Statistics;

import java.util.List;

public class StatisticsValueFormatter extends ValueFormatter {

    public List<Statistics> statistics;
    public int unitType;

    public StatisticsValueFormatter(int unitType, List<Statistics> statistics) {
        this.statistics = statistics;
        this.unitType = unitType;
    }

    @Override
    public String getFormattedValue(float value) {
        int label = Math.round(value); // 1.99999 -> 2, 2.9999->3 ...
        // A rounded value at or past the list size gives "0". Every label uses the first entry's
        // status.
        return (label < statistics.size())
                ? statistics.get(label).getDateFormatter(this.unitType, statistics.get(0).getStatus())
                : "0";
    }
}
