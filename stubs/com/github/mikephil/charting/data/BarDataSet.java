// Stands in for the chart library's BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends BaseDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
