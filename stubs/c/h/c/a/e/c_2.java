// Stands in for the chart library's BarEntry.
package c.h.c.a.e;

public class c_2 extends k_2 {
    public c_2(float x, float y) {
        super(x, y);
    }
}
