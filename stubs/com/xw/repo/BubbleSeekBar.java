// Stands in for the bubble seek bar library's BubbleSeekBar: a seek bar over [min, max] split into
// sections, each with an optional label; a tap or drag moves it to the nearest section.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    public static abstract class OnProgressChangedListenerAdapter {
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    private float min = 0f;
    private float max = 100f;
    private int sectionCount = 10;
    private float progress;
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private OnProgressChangedListenerAdapter listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range comes from the layout's bsb_* attributes, where it sets them.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("bsb_min".equals(name)) min = Float.parseFloat(attrs.getAttributeValue(i));
            else if ("bsb_max".equals(name)) max = Float.parseFloat(attrs.getAttributeValue(i));
            else if ("bsb_section_count".equals(name)) sectionCount = (int) Float.parseFloat(attrs.getAttributeValue(i));
            else if ("bsb_progress".equals(name)) progress = Float.parseFloat(attrs.getAttributeValue(i));
        }
        progress = clamp(progress);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(sectionCount, sectionTexts);
        invalidate();
    }

    /**
     * Takes only the adapter class, while the library's setter takes its listener interface, which
     * the adapter implements and which also reports progress on release.
     */
    public void setOnProgressChangedListener(OnProgressChangedListenerAdapter listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    private void setProgress(float value, boolean fromUser) {
        progress = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, fromUser);
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackLeft() {
        return getPaddingLeft() + 16 * density;
    }

    private float trackWidth() {
        return getWidth() - getPaddingRight() - 16 * density - trackLeft();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || trackWidth() <= 0) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - trackLeft()) / trackWidth()));
        // Always snaps to the nearest section mark. The library moves continuously unless its
        // section-snapping attributes are set.
        float value = min + Math.round(fraction * sectionCount) * (max - min) / sectionCount;
        if (value != progress || event.getAction() == MotionEvent.ACTION_UP) {
            setProgress(value, true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + 16 * density;
        float left = trackLeft(), width = trackWidth();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(left, y, left + width, y, paint);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i <= sectionCount; i++) {
            String text = sectionTexts.get(i);
            if (text != null) {
                canvas.drawText(text, left + width * i / sectionCount, y + 28 * density, paint);
            }
        }
        float thumbX = max == min ? left : left + width * (progress - min) / (max - min);
        canvas.drawCircle(thumbX, y, 8 * density, paint);
    }
}
