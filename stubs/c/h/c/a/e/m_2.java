// Stands in for the chart library's LineDataSet: the line and fill styling it is given.
package c.h.c.a.e;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import c.h.c.a.f.d_2;
import c.h.c.a.h.b.e_2;
import c.h.c.a.l.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class m_2 extends f_2 implements e_2 {
    // highlight dash, fill drawable, line width, draw filled, circle colours, circle radius
    public DashPathEffect A;
    public Drawable C;
    public float E = i_2.d(2.5f);
    public boolean F;
    public List<Integer> H = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    public float J = i_2.d(8f);
    public d_2 N;
    // draw circle hole
    public boolean P = true;

    public m_2(List<k_2> entries, String label) {
        super(entries, label);
    }
}
