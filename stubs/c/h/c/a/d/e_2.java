// Stands in for the chart library's Legend: the placement and look it is given.
package c.h.c.a.d;

public class e_2 extends b {
    public enum b { SQUARE, LINE }

    public enum c_2 { LEFT, RIGHT }

    public enum d_2 { HORIZONTAL, VERTICAL }

    public enum e_3 { TOP, BOTTOM }

    public c_2 i = c_2.LEFT;
    public e_3 j = e_3.BOTTOM;
    public d_2 k = d_2.HORIZONTAL;
    // draw inside the chart
    public boolean l;
    public b n = b.SQUARE;
    public float o = 8f;
    // x and y space between entries
    public float r = 6f;
    public float s;
}
