// Stands in for the chart library's Easing functions.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public static final TimeInterpolator Linear = input -> input;
    public static final TimeInterpolator EaseInOutQuad = input -> input < 0.5f ? 2f * input * input : -1f + (4f - 2f * input) * input;
}
