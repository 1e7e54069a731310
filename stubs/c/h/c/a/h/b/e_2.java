// Stands in for the chart library's ILineDataSet.
package c.h.c.a.h.b;

public interface e_2 extends d_2 {
}
