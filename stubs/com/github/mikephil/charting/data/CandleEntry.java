// Stands in for the chart library's CandleEntry.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    /**
     * Takes only x and y; the library's CandleEntry takes x with high, low, open and close values.
     */
    public CandleEntry(float x, float y) {
        super(x, y);
    }
}
