/*
 * Wheel layout that places each adapter view at an equal angle around the centre, offset by
 * startAngle, and lays the items out again whenever that angle changes. While dragging, touches
 * update startAngle directly. On release, the nearest item becomes selectedPosition and
 * FlingRunnable animates startAngle to it. onSelectionSettled then marks the selected child and
 * notifies the ScrollListener. Taps reach the item views and go through onItemTap to setSelection
 * and the WheelListener, while isDragging, isFlinging and isSelectionPending record which phase is
 * under way.
 */
package com.zallatra.centinel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import app.scroll.ScrollToCenterTask;

/**
 * The home screen's wheel menu. It lays the adapter's item views out on a circle and turns the
 * selected item to the cursor on the right-hand side (0 degrees). An item is selected by a tap or
 * by dragging the wheel, which then settles on the item nearest the cursor.
 */
public class CursorWheelLayout extends ViewGroup {

    /**
     * Supplies the item views once, when setAdapter is called; later changes to its data are not
     * picked up.
     */
    public static abstract class WheelAdapter {
        public abstract int getCount();

        public abstract View getView(ViewGroup parent, int position);
    }

    public interface WheelListener {
        default void onItemClick(View view, int position) {
        }
    }

    public interface ScrollListener {
        default void onItemSelected(CursorWheelLayout parent, View view, int position) {
        }
    }

    /**
     * A single shared runnable, so starting a new turn always replaces the one in progress.
     */
    public final FlingRunnable flingRunnable = new FlingRunnable();
    public boolean isFlinging = false;
    public boolean isDragging = false;
    public boolean isSelectionPending = false;
    public int selectedPosition = 0;
    public View selectedView;

    /**
     * Angle of the first item in degrees, clockwise from the cursor.
     */
    public float startAngle = 0;
    public WheelListener itemClickListener;
    public ScrollListener selectedListener;

    /**
     * Distance in pixels a finger may move before a touch counts as a drag, read once from the
     * system configuration.
     */
    public final int touchSlop;
    public float downX;
    public float downY;
    /**
     * Last angle of the finger around the centre, so each move adds only the change since the
     * previous event.
     */
    public float lastTouchAngle;

    public CursorWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        // Old items are dropped first. With an empty adapter no views remain and selectedView
        // becomes null.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(this, i);
            // Every item sends its click here, so the wheel starts its own selection before the
            // WheelListener is told.
            item.setOnClickListener(this::onItemTap);
            addView(item);
        }
        startAngle = 0;
        selectedPosition = 0;
        selectedView = getChildAt(0);
    }

    public void setOnMenuItemClickListener(WheelListener listener) {
        itemClickListener = listener;
    }

    public void setOnMenuSelectedListener(ScrollListener listener) {
        selectedListener = listener;
    }

    /**
     * Posted, so it also works before the first layout pass.
     */
    public void setSelection(int position) {
        post(new ScrollToCenterTask(this, position, true));
    }

    /**
     * This wheel holds only the adapter's items, so it has no center item.
     */
    public View getCenterItem() {
        return null;
    }

    public void onItemTap(View item) {
        // The index comes from the child order, which matches the adapter position because
        // setAdapter added the items in order.
        int position = indexOfChild(item);
        setSelection(position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, position);
        }
    }

    /**
     * Turns the wheel the short way round until selectedPosition is at the cursor.
     */
    public void scrollToSelected(boolean smooth) {
        // Java's % keeps the sign, so the turn first falls between -360 and 360 and is then folded
        // into -180..180. Example with 4 items at 90 degrees, startAngle 0 and position 3: -270 %
        // 360 is -270, and adding 360 gives a 90 degree turn that brings the item to 360, the
        // cursor.
        float turn = -(startAngle + selectedPosition * itemAngle()) % 360;
        if (turn > 180) turn -= 360;
        if (turn < -180) turn += 360;
        if (smooth) {
            flingRunnable.start(startAngle + turn);
        } else {
            // Without animation the angle jumps at once and the selection settles immediately.
            startAngle += turn;
            requestLayout();
            onSelectionSettled();
        }
    }

    public void onSelectionSettled() {
        isSelectionPending = false;
        for (int i = 0; i < getChildCount(); i++) {
            // Only the selected child is marked, which also clears the mark from the item selected
            // before.
            getChildAt(i).setSelected(getChildAt(i) == selectedView);
        }
        if (selectedListener != null) {
            selectedListener.onItemSelected(this, selectedView, selectedPosition);
        }
    }

    public float itemAngle() {
        // Math.max avoids dividing by zero when the wheel has no items.
        return 360f / Math.max(1, getChildCount());
    }

    public float touchAngle(MotionEvent ev) {
        // atan2 gives -180 to 180 degrees with 0 to the right of the centre. Screen y grows
        // downward, so positive angles run clockwise, the same way as startAngle.
        return (float) Math.toDegrees(Math.atan2(ev.getY() - getHeight() / 2f, ev.getX() - getWidth() / 2f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each item may take up to a quarter of the wheel's diameter.
        int itemSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height) / 4, MeasureSpec.AT_MOST);
        // Example: a 400 by 600 wheel lets each item be at most 100 pixels wide and high.
        measureChildren(itemSpec, itemSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float centerX = (r - l) / 2f;
        float centerY = (b - t) / 2f;
        // Item centres sit at three quarters of the radius, so the items stay inside the wheel.
        float radius = Math.min(centerX, centerY) * 0.75f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: 400 by 600 gives a centre of 200,300 and a radius of 150. Item 0 at
            // startAngle 0 is then centred at 350,300, and a 100 pixel item reaches exactly the
            // right edge.
            double angle = Math.toRadians(startAngle + i * itemAngle());
            int left = (int) (centerX + radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int top = (int) (centerY + radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Taps go to the items; a move past the touch slop turns the wheel instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // When a child takes the down event, the wheel's onTouchEvent never receives it, so
            // the start point and angle are stored here.
            lastTouchAngle = touchAngle(ev);
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag cancels any turn in progress without snapping, so the finger takes over
                // from the animation.
                flingRunnable.stop(false);
                isDragging = true;
                float angle = touchAngle(ev);
                float delta = angle - lastTouchAngle;
                // atan2 jumps from 180 to -180 on the left-hand side.
                if (delta > 180) delta -= 360;
                if (delta < -180) delta += 360;
                // Example: moving from 170 to -170 gives a raw delta of -340, which is folded to
                // +20, so the wheel turns 20 degrees instead of 340 back.
                startAngle += delta;
                lastTouchAngle = angle;
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Rounds to the item closest to the cursor. Example with 4 items and
                    // startAngle 100: round(-1.11) is -1, and -1 % 4 is -1, which gives position
                    // 3. That item sits at 370 degrees, 10 degrees from the cursor.
                    int nearest = Math.round(-startAngle / itemAngle()) % Math.max(1, getChildCount());
                    selectedPosition = nearest < 0 ? nearest + getChildCount() : nearest;
                    selectedView = getChildAt(selectedPosition);
                    isSelectionPending = true;
                    // stop(true) starts the smooth turn to that item, and isSelectionPending stays
                    // true until the turn settles.
                    flingRunnable.stop(true);
                }
                break;
        }
        // Every event is consumed, so the moves and the release that follow a down keep arriving
        // here.
        return true;
    }

    /**
     * Turns the wheel to a target angle in 300 ms.
     */
    public class FlingRunnable implements Runnable {
        public float fromAngle;
        public float toAngle;
        public long startTime;

        public void start(float target) {
            // Drops any pending frame so two animations never run at once; the new turn starts
            // from the current angle.
            removeCallbacks(this);
            fromAngle = startAngle;
            toAngle = target;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            isFlinging = true;
            post(this);
        }

        @Override
        public void run() {
            // Progress runs linearly from 0 to 1. Example: 150 ms into a turn from 0 to 90, done
            // is 0.5 and the angle is 45.
            float done = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - startTime) / 300f);
            startAngle = fromAngle + (toAngle - fromAngle) * done;
            requestLayout();
            if (done < 1f) {
                // 16 ms is about one frame at 60 Hz between steps.
                postDelayed(this, 16);
            } else {
                isFlinging = false;
                onSelectionSettled();
            }
        }

        /**
         * Stops the turn where it is; with scrollToSelected the wheel then turns to the selection.
         */
        public void stop(boolean scrollToSelected) {
            // With false, onSelectionSettled is not called, so isSelectionPending and the selected
            // marks stay as they were.
            removeCallbacks(this);
            isFlinging = false;
            if (scrollToSelected) {
                scrollToSelected(true);
            }
        }
    }
}
