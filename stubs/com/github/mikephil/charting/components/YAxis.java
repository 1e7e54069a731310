// Stands in for the chart library's YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    // space above the highest value, in percent of the range
    public float mSpacePercentTop = 10f;
}
