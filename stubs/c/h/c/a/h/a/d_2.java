// Stands in for the chart library's LineDataProvider (the line chart, as seen by formatters).
package c.h.c.a.h.a;

public interface d_2 {
}
