package app.dialog;

import c.h.c.a.d.a;
import c.h.c.a.d.i_2;
import c.h.c.a.f.f_2;

import com.zallatra.centinel.models.Statistics;

import app.alerts.AppUtils;

import java.text.DecimalFormat;
import java.util.List;

public class StatisticsAxisFormatter extends f_2 {

    public String unit;
    public List<Statistics> statistics;
    public final DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.0");

    public StatisticsAxisFormatter(String unit, List<Statistics> statistics) {
        this.unit = unit;
        this.statistics = statistics;
    }

    @Override
    public String a(float value, a axis) {
        // Positions are 1-based: value 1 reads entry 0.
        int label = Math.round(value) - 1;
        // For i_2 axes a missing entry gives no label; other axes let IndexOutOfBoundsException
        // through.
        if(axis instanceof i_2) {
            try {
                return AppUtils.deviceName(this.statistics.get(label).getDevice());
            } catch(IndexOutOfBoundsException ex) {
                // no entry for this position: no label
            }
        } else {
            return AppUtils.deviceName(this.statistics.get(label).getDevice());
        }
        return null;
    }

    @Override
    public String c(float value) {
        // One decimal with grouping. In an English locale, 1234.56 with unit "km" gives
        // "1,234.6km".
        return this.decimalFormat.format(value) + this.unit;
    }
}
