// Stands in for the chart library's BarLineChartBase: the axes and the touch settings of bar and
// line charts.
package c.h.c.a.c;

import android.content.Context;
import android.util.AttributeSet;

import c.h.c.a.d.i_2;
import c.h.c.a.d.j_2;

public abstract class a extends b {
    public final i_2 xAxis = new i_2();
    public final j_2 axisLeft = new j_2();
    public final j_2 axisRight = new j_2();
    public boolean pinchZoom, drawGridBackground, dragEnabled = true, scaleEnabled = true;
    public int maxVisibleValueCount = 100;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public i_2 getXAxis() {
        return xAxis;
    }

    public j_2 getAxisLeft() {
        return axisLeft;
    }

    public j_2 getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }
}
