// Stands in for the chart library's OnChartValueSelectedListener; charts here take no touches, so
// nothing is ever selected.
package c.h.c.a.i;

public interface d_2 {
}
