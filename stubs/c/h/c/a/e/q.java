// Stands in for the chart library's PieEntry: a slice value with its label and icon.
package c.h.c.a.e;

import android.graphics.drawable.Drawable;

public class q extends k_2 {
    public final String label;
    public final Drawable icon;

    public q(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
        this.icon = icon;
    }
}
