// Stands in for the chart library's MPPointF (a float x, y pair).
package c.h.c.a.l;

public class e_2 {
    public float b;
    public float c_4;

    public e_2(float x, float y) {
        b = x;
        c_4 = y;
    }
}
