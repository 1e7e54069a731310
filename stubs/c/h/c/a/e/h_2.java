// Stands in for the chart library's CandleEntry.
package c.h.c.a.e;

public class h_2 extends k_2 {
    public h_2(float x, float y) {
        super(x, y);
    }
}
