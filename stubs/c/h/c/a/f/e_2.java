// Stands in for the chart library's PercentFormatter: values as percentages with one decimal.
package c.h.c.a.f;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class e_2 extends f_2 {
    public final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    // The chart is taken for the library's signature; the value text does not depend on it.
    public e_2(PieChart chart) {
    }

    @Override
    public String c(float value) {
        return format.format(value) + " %";
    }
}
