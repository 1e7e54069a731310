// Stands in for the chart library's ChartData: the data sets a chart shows.
package c.h.c.a.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class i {
    public final List<f_2> i;
    public float yMin, yMax;

    public i(List<f_2> dataSets) {
        this.i = dataSets;
        a();
    }

    public i(f_2... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    /** notifyDataChanged: recomputes the y range of every set and of the whole. */
    public void a() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (f_2 set : i) {
            yMin = Math.min(yMin, set.yMin);
            yMax = Math.max(yMax, set.yMax);
        }
    }

    /** getDataSetByIndex */
    public f_2 b(int index) {
        return i.get(index);
    }

    /** getDataSetCount */
    public int c() {
        return i.size();
    }
}
