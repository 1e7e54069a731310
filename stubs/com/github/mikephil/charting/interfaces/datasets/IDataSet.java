// Stands in for the chart library's IDataSet: the value styling every data set takes.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet {
    void setValueFormatter(ValueFormatter formatter);

    /** In dp. */
    void setValueTextSize(float size);

    void setValueTextColor(int color);
}
