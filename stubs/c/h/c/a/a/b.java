// Stands in for the chart library's Easing functions.
package c.h.c.a.a;

import android.animation.TimeInterpolator;

public class b {
    // Linear
    public static final TimeInterpolator a = input -> input;
    // EaseInOutQuad
    public static final TimeInterpolator b_3 = input -> input < 0.5f ? 2f * input * input : -1f + (4f - 2f * input) * input;
}
