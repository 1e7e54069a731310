// Stands in for the chart library's ComponentBase: what axes, legend, description and limit lines share.
package c.h.c.a.d;

import c.h.c.a.l.i_2;

public abstract class b {
    public boolean a_3 = true;
    // y offset in pixels
    public float c_4 = i_2.d(5f);
    public float textSize = i_2.d(10f);

    /** setTextSize: given in dp, kept between 6 and 24 dp, stored in pixels. */
    public void a(float size) {
        textSize = i_2.d(Math.max(6f, Math.min(24f, size)));
    }
}
