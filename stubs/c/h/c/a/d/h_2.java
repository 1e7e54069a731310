// Stands in for the chart library's MarkerView: a layout shown for a selected value.
package c.h.c.a.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import c.h.c.a.c.b;
import c.h.c.a.e.k_2;
import c.h.c.a.g.c_2;
import c.h.c.a.l.e_2;

public class h_2 extends RelativeLayout {
    public b chart;

    public h_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(b chart) {
        this.chart = chart;
    }

    /** refreshContent: subclasses fill their views for the entry, then the marker is sized to them. */
    public void a(k_2 e, c_2 highlight) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public e_2 getOffset() {
        return new e_2(0f, 0f);
    }
}
