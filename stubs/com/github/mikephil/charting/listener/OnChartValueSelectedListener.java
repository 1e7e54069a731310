// Stands in for the chart library's OnChartValueSelectedListener; charts here take no touches, so
// nothing is ever selected.
package com.github.mikephil.charting.listener;

/**
 * Empty here; the library's interface declares onValueSelected and onNothingSelected.
 */
public interface OnChartValueSelectedListener {
}
