/*
 * Hides a view once an animation ends, after the animated effect has played out; the start, cancel
 * and repeat callbacks do nothing.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Animator.AnimatorListener to hide a view after an animation.
 */
public final class VisibilityHideListener implements Animator.AnimatorListener {

    public final View view;

    public VisibilityHideListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
