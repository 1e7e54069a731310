package app.dialog;

import c.h.c.a.d.a;
import c.h.c.a.d.i_2;
import c.h.c.a.f.f_2;

import java.text.DecimalFormat;

public class IntegerAxisFormatter extends f_2 {

    public String unit;
    public final DecimalFormat format = new DecimalFormat("0");

    public IntegerAxisFormatter(String unit) {
        this.unit = unit;
    }

    @Override
    public String a(float value, a axis) {
        // i_2 axes get bare numbers. Other axes add the unit to positive values only, so 0 stays
        // "0".
        if(axis instanceof i_2) {
            return format.format(value);
        } else {
            return (value > 0 ? format.format(value) + unit : format.format(value));
        }
    }

    @Override
    public String c(float value) {
        // Pattern "0" rounds to whole numbers half-even, so 2.5 gives "2".
        return format.format(value) + unit;
    }
}
