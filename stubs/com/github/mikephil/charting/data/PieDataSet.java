// Stands in for the chart library's PieDataSet: slice spacing and value-line styling.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends BaseDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    public float mSliceSpace;
    // selection shift
    public float mShift = 18f;
    public ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    public float mValueLinePart1OffsetPercentage = 75f;
    public float mValueLinePart1Length = 0.3f;
    public float mValueLinePart2Length = 0.4f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
