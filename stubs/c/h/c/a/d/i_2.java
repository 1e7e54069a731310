// Stands in for the chart library's XAxis.
package c.h.c.a.d;

public class i_2 extends a {
    public enum a { TOP, BOTTOM }

    public a P = a.TOP;
}
