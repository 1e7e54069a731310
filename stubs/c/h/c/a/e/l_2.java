// Stands in for the chart library's LineData.
package c.h.c.a.e;

public class l_2 extends i {
    public l_2(m_2... dataSets) {
        super(dataSets);
    }
}
