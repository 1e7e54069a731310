// Stands in for the chart library's YAxis.
package c.h.c.a.d;

public class j_2 extends a {
    public enum b { OUTSIDE_CHART, INSIDE_CHART }

    public b R = b.OUTSIDE_CHART;
    // space above the highest value, in percent of the range
    public float P = 10f;
}
