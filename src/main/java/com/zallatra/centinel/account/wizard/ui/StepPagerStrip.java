/*
 * Custom view that draws pageCount bars side by side and fills every page up to and including
 * currentPage in the darker colour. Both setters store the value and call invalidate, so onDraw
 * repaints with it.
 */
package com.zallatra.centinel.account.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wizard's step indicator: one bar per page, solid up to the current page.
 */
public class StepPagerStrip extends View {

    public int pageCount = 0;
    public int currentPage = 0;
    public final Paint paint = new Paint();

    public StepPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is shared evenly between the bars. Math.max keeps the division defined when
        // pageCount is 0, and in that case the loop draws nothing.
        float barWidth = (float) getWidth() / Math.max(1, pageCount);
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i <= currentPage ? Color.DKGRAY : Color.LTGRAY);
            // Each bar is inset 2 px on both sides, which leaves a 4 px gap. For example, with
            // width 300 and 3 pages, bar 1 spans 102 to 198.
            canvas.drawRect(i * barWidth + 2, 0, (i + 1) * barWidth - 2, getHeight(), paint);
        }
    }
}
