// Stands in for the chart library's AxisBase: the settings an axis is given.
package c.h.c.a.d;

import android.graphics.DashPathEffect;

import c.h.c.a.f.f_2;

import java.util.ArrayList;
import java.util.List;

public abstract class a extends b {
    public f_2 g;
    // granularity, and whether it applies
    public float q = 1f;
    public boolean r;
    // force the label count
    public boolean s;
    // draw grid lines
    public boolean t = true;
    public DashPathEffect y;
    public final List<g_2> z = new ArrayList<>();
    // draw limit lines behind the data
    public boolean A;
    // axis minimum
    public float H;
    public int labelCount = 6;

    /** setLabelCount: kept between 2 and 25, not forced. */
    public void h(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        s = false;
    }

    /** setAxisMinimum */
    public void g(float min) {
        H = min;
    }
}
