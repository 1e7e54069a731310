// Stands in for the chart library's IFillFormatter: where a line's fill ends.
package c.h.c.a.f;

public interface d_2 {
    /** getFillLinePosition */
    float a(c.h.c.a.h.b.e_2 dataSet, c.h.c.a.h.a.d_2 dataProvider);
}
