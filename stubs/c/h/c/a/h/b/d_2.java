// Stands in for the chart library's IDataSet: the value styling every data set takes.
package c.h.c.a.h.b;

import c.h.c.a.f.f_2;

public interface d_2 {
    /** setValueFormatter */
    void o(f_2 formatter);

    /** setValueTextSize, in dp */
    void v(float size);

    /** setValueTextColor */
    void h0(int color);
}
