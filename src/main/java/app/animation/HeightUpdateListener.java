/*
 * Copies each frame's animated value into a view's layout height in pixels and requests a layout,
 * so the view resizes step by step while the animator runs.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * ValueAnimator.AnimatorUpdateListener to update a view's height.
 */
public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public HeightUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Integer values; a float animator would throw
        // ClassCastException here.
        view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        view.requestLayout();
    }
}
