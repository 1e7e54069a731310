// Stands in for the chart library's Highlight (a selected value).
package c.h.c.a.g;

public class c_2 {
}
