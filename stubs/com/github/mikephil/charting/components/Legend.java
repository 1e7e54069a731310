// Stands in for the chart library's Legend: the placement and look it is given.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * The library's enum also has NONE, EMPTY, DEFAULT and CIRCLE.
     */
    public enum LegendForm { SQUARE, LINE }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    public LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    public LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    public boolean mDrawInside;
    public LegendForm mShape = LegendForm.SQUARE;
    public float mFormSize = 8f;
    public float mXEntrySpace = 6f;
    public float mYEntrySpace;
}
