// Stands in for the chart library's BarData.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData {
    public BarData(List<BaseDataSet> dataSets) {
        super(dataSets);
    }
}
