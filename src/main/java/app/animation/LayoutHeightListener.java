/*
 * Drives a view's layout height from an animator, writing each frame's integer value as pixels and
 * asking for a new layout.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class LayoutHeightListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public LayoutHeightListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        // Without this the changed params would not be measured again until some other layout
        // happened.
        view.requestLayout();
    }
}
