// Stands in for the chart library's PieData.
package c.h.c.a.e;

public class o_2 extends i {
    public o_2(p dataSet) {
        super(dataSet);
    }
}
