/*
 * Formats chart axis labels and values as whole numbers, adding a unit string to every value and
 * to positive labels on axes other than X.
 */
package app.dialog;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class IntegerAxisFormatter extends ValueFormatter {

    public String unit;
    /**
     * Pattern 0 gives no decimals and no grouping; DecimalFormat rounds half-even, so 2.5 gives 2
     * and 3.5 gives 4.
     */
    public final DecimalFormat format = new DecimalFormat("0");

    public IntegerAxisFormatter(String unit) {
        this.unit = unit;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // X axes get bare numbers. Other axes add the unit to positive values only, so 0 stays
        // "0".
        if(axis instanceof XAxis) {
            return format.format(value);
        } else {
            return (value > 0 ? format.format(value) + unit : format.format(value));
        }
    }

    @Override
    public String getFormattedValue(float value) {
        // Unlike axis labels, values always get the unit, including zero and negatives: 0 with
        // unit km gives 0km.
        return format.format(value) + unit;
    }
}
