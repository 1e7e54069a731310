/*
 * Labels a chart's X axis with device names, treating each axis position as a 1-based index into
 * the statistics list. Values are formatted with one decimal and the unit appended.
 */
package app.dialog;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import com.zallatra.centinel.models.Statistics;

import app.alerts.AppUtils;

import java.text.DecimalFormat;
import java.util.List;

public class StatisticsAxisFormatter extends ValueFormatter {

    public String unit;
    public List<Statistics> statistics;
    /**
     * Grouped, with one decimal: 1234.56 gives 1,234.6 in an English locale, before the unit is
     * added.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.0");

    public StatisticsAxisFormatter(String unit, List<Statistics> statistics) {
        this.unit = unit;
        this.statistics = statistics;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Positions start at 1: a value of 1.2 rounds to 1 and reads entry 0, and 0 gives index
        // -1.
        int label = Math.round(value) - 1;
        // For X axes a missing entry gives no label; other axes let IndexOutOfBoundsException
        // through.
        if(axis instanceof XAxis) {
            try {
                return AppUtils.deviceName(this.statistics.get(label).getDevice());
            } catch(IndexOutOfBoundsException ex) {
                // no entry for this position: no label
            }
        } else {
            return AppUtils.deviceName(this.statistics.get(label).getDevice());
        }
        // Reached only when the X-axis lookup failed; null means no label at that position.
        return null;
    }

    @Override
    public String getFormattedValue(float value) {
        return this.decimalFormat.format(value) + this.unit;
    }
}
