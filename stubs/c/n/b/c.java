// Stands in for the sliding root menu library's SlideGravity: the side the content slides towards.
package c.n.b;

public enum c {
    LEFT(1), RIGHT(-1);

    public final int sign;

    c(int sign) {
        this.sign = sign;
    }
}
