// Stands in for the chart library's ValueFormatter: turns axis and data values into label text.
package c.h.c.a.f;

import c.h.c.a.d.a;

public abstract class f_2 {
    /** getAxisLabel */
    public String a(float value, a axis) {
        return c(value);
    }

    /** getFormattedValue */
    public String c(float value) {
        return String.valueOf(value);
    }
}
