// Stands in for the chart library's BarData.
package c.h.c.a.e;

import java.util.List;

public class a extends i {
    public a(List<f_2> dataSets) {
        super(dataSets);
    }
}
