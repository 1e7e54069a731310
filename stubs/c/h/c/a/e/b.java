// Stands in for the chart library's BarDataSet.
package c.h.c.a.e;

import java.util.List;

public class b extends f_2 {
    public b(List<c_2> entries, String label) {
        super(entries, label);
    }
}
