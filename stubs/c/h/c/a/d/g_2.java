// Stands in for the chart library's LimitLine.
package c.h.c.a.d;

import android.graphics.DashPathEffect;

public class g_2 extends b {
    public enum a { RIGHT_TOP, RIGHT_BOTTOM }

    public final float limit;
    public final String label;
    // line width in pixels
    public float h = 2f;
    public DashPathEffect l;
    public a m = a.RIGHT_TOP;

    public g_2(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }
}
