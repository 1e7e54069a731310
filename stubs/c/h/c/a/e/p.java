// Stands in for the chart library's PieDataSet: slice spacing and value-line styling.
package c.h.c.a.e;

import java.util.List;

public class p extends f_2 {
    public enum a { INSIDE_SLICE, OUTSIDE_SLICE }

    // slice space, selection shift, y value position, value line part 1 offset %, part 1 and part 2 length
    public float w;
    public float x = 18f;
    public a z = a.INSIDE_SLICE;
    public float D = 75f;
    public float E = 0.3f;
    public float F = 0.4f;

    public p(List<q> entries, String label) {
        super(entries, label);
    }
}
