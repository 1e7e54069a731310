// Stands in for the chart library's Highlight (a selected value).
package com.github.mikephil.charting.highlight;

/**
 * Empty here; the library's Highlight carries the x and y values and the data set index.
 */
public class Highlight {
}
