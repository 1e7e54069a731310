// Stands in for the chart library's GradientColor.
package c.h.c.a.j;

public class a {
    public final int startColor;
    public final int endColor;

    public a(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
