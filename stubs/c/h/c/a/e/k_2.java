// Stands in for the chart library's Entry: one (x, y) point.
package c.h.c.a.e;

public class k_2 {
    public float x;
    public float y;

    public k_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** getY */
    public float a() {
        return y;
    }
}
