// Stands in for the chart library's LineDataProvider (the line chart, as seen by formatters).
package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * Declares nothing here; the library's interface declares getLineData.
 */
public interface LineDataProvider {
}
