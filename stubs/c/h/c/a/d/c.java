// Stands in for the chart library's Description component.
package c.h.c.a.d;

public class c extends b {
}
