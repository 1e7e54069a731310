// Stands in for the chart library's Chart base view: it keeps the data, legend, description,
// marker and settings it is given; no chart is drawn.
package c.h.c.a.c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.h.c.a.a.a;
import c.h.c.a.d.c;
import c.h.c.a.d.e_2;
import c.h.c.a.d.h_2;
import c.h.c.a.e.i;
import c.h.c.a.g.c_2;
import c.h.c.a.i.d_2;

public abstract class b extends View {
    public final a y = new a(animation -> postInvalidate());
    // Values to highlight; null when nothing is highlighted.
    public c_2[] E;
    public c_2 lastHighlighted;
    public i data;
    public String noDataText = "No chart data available.";
    public d_2 selectionListener;
    public final c description = new c();
    public final e_2 legend = new e_2();
    public h_2 marker;
    public boolean touchEnabled = true;
    public float extraLeftOffset, extraTopOffset, extraRightOffset, extraBottomOffset;

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setOnChartValueSelectedListener(d_2 listener) {
        selectionListener = listener;
    }

    public c getDescription() {
        return description;
    }

    public e_2 getLegend() {
        return legend;
    }

    public void setMarker(h_2 marker) {
        this.marker = marker;
    }

    public i getData() {
        return data;
    }

    public void setData(i data) {
        this.data = data;
        E = null;
        invalidate();
    }

    /** clear: drops the data and any highlight. */
    public void f() {
        data = null;
        E = null;
        lastHighlighted = null;
        invalidate();
    }

    /** notifyDataSetChanged: nothing is cached from the data, so a redraw is all a change needs. */
    public void n() {
        invalidate();
    }

    public void setLastHighlighted(c_2[] highs) {
        lastHighlighted = highs == null || highs.length == 0 ? null : highs[0];
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }
}
