// Stands in for the chart library's Utils.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

import java.text.DecimalFormat;

public class Utils {
    public static float convertDpToPixel(float dp) {
        // Always uses the system density; the library's returns dp unchanged until Utils.init has
        // run.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The given number of decimals, with or without thousands separators. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(number);
    }
}
