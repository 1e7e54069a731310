// Stands in for the sliding root menu library's SlidingRootNavLayout: holds the menu under the
// content and slides the content aside to open it.
package com.yarolegovich.slidingrootnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yarolegovich.slidingrootnav.callback.DragListener;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;
import com.yarolegovich.slidingrootnav.transform.RootTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's layout, a finger cannot drag the content here: it moves only through
 * changeMenuVisibility, so the menu lock just feeds isMenuLocked.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    public final List<DragListener> dragListeners = new ArrayList<>();
    public final List<DragStateListener> dragStateListeners = new ArrayList<>();
    private RootTransformation rootTransformation;
    private int maxDragDistance;
    private SlideGravity gravity = SlideGravity.LEFT;
    private View rootView;
    private boolean contentClickableWhenMenuOpened = true;
    private boolean menuLocked;
    private boolean menuOpened;
    private float dragProgress;
    private ValueAnimator animator;

    public SlidingRootNavLayout(Context context) {
        super(context);
    }

    public void setRootTransformation(RootTransformation transformation) {
        rootTransformation = transformation;
    }

    public void setMaxDragDistance(int distance) {
        maxDragDistance = distance;
    }

    public void setGravity(SlideGravity gravity) {
        this.gravity = gravity;
    }

    public void setRootView(View view) {
        rootView = view;
    }

    public void setContentClickableWhenMenuOpened(boolean clickable) {
        contentClickableWhenMenuOpened = clickable;
    }

    public void setMenuLocked(boolean locked) {
        menuLocked = locked;
    }

    public boolean isMenuLocked() {
        return menuLocked;
    }

    @Override
    public boolean isMenuOpened() {
        return menuOpened;
    }

    /** 1 opens the menu, 0 closes it. The state changes at once; the slide follows. */
    public void changeMenuVisibility(boolean animated, float target) {
        if (animator != null) {
            animator.cancel();
        }
        boolean opening = target == 1f;
        menuOpened = opening;
        for (DragStateListener listener : dragStateListeners) {
            listener.onDragStart();
        }
        if (!animated) {
            setDragProgress(target);
            endDrag(opening);
            return;
        }
        animator = ValueAnimator.ofFloat(dragProgress, target);
        animator.addUpdateListener(animation -> setDragProgress((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endDrag(opening);
            }
        });
        animator.start();
    }

    private void setDragProgress(float progress) {
        dragProgress = progress;
        if (rootTransformation != null) {
            rootTransformation.transform(progress, rootView);
        }
        rootView.setTranslationX(gravity.sign * maxDragDistance * progress);
        for (DragListener listener : dragListeners) {
            listener.onDrag(progress);
        }
    }

    private void endDrag(boolean opened) {
        for (DragStateListener listener : dragStateListeners) {
            listener.onDragEnd(opened);
        }
    }

    // While the menu is open and the content takes no clicks, a tap on the content closes the menu.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menuOpened && !contentClickableWhenMenuOpened && isOnContent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuOpened && !contentClickableWhenMenuOpened && isOnContent(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                changeMenuVisibility(true, 0f);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        Rect bounds = new Rect();
        rootView.getHitRect(bounds);
        return bounds.contains((int) ev.getX(), (int) ev.getY());
    }
}
