/*
 * Moves a CursorWheelLayout's selection to a given item. It stops any fling, clears the fling and
 * drag flags, sets the selected position and view, marks the selection pending, and scrolls there
 * smoothly or at once.
 */
package app.scroll;

import com.zallatra.centinel.widget.CursorWheelLayout;

public class ScrollToCenterTask implements Runnable {

    public final CursorWheelLayout wheel;
    public final int position;
    public final boolean smoothScroll;

    public ScrollToCenterTask(CursorWheelLayout wheel, int position, boolean smoothScroll) {
        this.wheel = wheel;
        this.position = position;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void run() {
        // a present center item takes the child index before the wheel items
        final int position = (wheel.getCenterItem() == null) ? this.position : this.position + 1;

        wheel.flingRunnable.stop(false);
        wheel.isFlinging = false;
        wheel.isDragging = false;
        wheel.selectedPosition = position;
        // For example, item 2 maps to child 3 when a center item exists, and to child 2 otherwise.
        wheel.selectedView = wheel.getChildAt(position);

        wheel.isSelectionPending = true;
        wheel.scrollToSelected(smoothScroll);
    }
}
