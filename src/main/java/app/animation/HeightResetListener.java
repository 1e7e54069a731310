/*
 * Puts a view's layout height back to WRAP_CONTENT when an animation ends, so a fixed pixel height
 * set while it ran no longer pins the view's size. The start, cancel and repeat callbacks do
 * nothing.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animator.AnimatorListener to reset a view's height.
 */
public final class HeightResetListener implements Animator.AnimatorListener {

    public final View view;

    public HeightResetListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the params field changes and no requestLayout follows, so the new height takes
        // effect on the view's next layout pass.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
