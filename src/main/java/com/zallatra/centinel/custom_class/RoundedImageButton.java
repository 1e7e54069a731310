/*
 * Image button that clips its drawing to a rounded rectangle before the normal image button
 * drawing runs. The constructor reads the declared layout width and height in pixels to size the
 * clip rectangle, and each draw takes the corner radius from half the current view width.
 */
package com.zallatra.centinel.custom_class;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class RoundedImageButton extends AppCompatImageButton {

    public float cornerRadius;
    public Path clipPath;
    public RectF bounds;

    public RoundedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        int[] attrsArray = new int[]{android.R.attr.layout_width, android.R.attr.layout_height};
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

        int width = ta.getDimensionPixelSize(0, -1);
        int height = ta.getDimensionPixelSize(1, -1);

        // Half the declared height, so 40 px gives 20 and a missing height (default -1) gives 0;
        // onDraw replaces this value anyway.
        cornerRadius = (height > 0) ? (height / 2) : 0;  // Radio de la esquina redondeada

        bounds = new RectF(0, 0, width, height);  // Límites del rectángulo original
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {


        // Integer halving: a width of 47 px gives 23.
        cornerRadius = getWidth() / 2;

        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }
}
