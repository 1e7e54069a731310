// Stands in for the chart library's BaseDataSet (with DataSet's entry list): the entries, label,
// colours and value styling of one data set.
package c.h.c.a.e;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import c.h.c.a.h.b.d_2;
import c.h.c.a.j.a;
import c.h.c.a.l.e_2;
import c.h.c.a.l.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class f_2 implements d_2 {
    public List<? extends k_2> r;
    public final String label;
    public List<Integer> a_3 = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    public List<a> c_4;
    public List<Integer> valueColors = new ArrayList<>(Collections.singletonList(Color.BLACK));
    public c.h.c.a.f.f_2 valueFormatter;
    // form size, form line width, form line dash
    public float j = Float.NaN;
    public float k = Float.NaN;
    public DashPathEffect l;
    // draw icons
    public boolean n = true;
    public final e_2 o = new e_2(0f, 0f);
    // value text size in pixels
    public float p_2 = i_2.d(17f);
    public float yMin, yMax;

    public f_2(List<? extends k_2> entries, String label) {
        this.r = entries;
        this.label = label;
        F0();
    }

    /** calcMinMax over the entries. */
    public void F0() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (k_2 entry : r) {
            yMin = Math.min(yMin, entry.y);
            yMax = Math.max(yMax, entry.y);
        }
    }

    @Override
    public void o(c.h.c.a.f.f_2 formatter) {
        valueFormatter = formatter;
    }

    @Override
    public void v(float size) {
        p_2 = i_2.d(size);
    }

    @Override
    public void h0(int color) {
        valueColors.clear();
        valueColors.add(color);
    }
}
