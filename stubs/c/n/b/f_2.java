// Stands in for the sliding root menu library's SlidingRootNavLayout: holds the menu under the
// content and slides the content aside to open it.
package c.n.b;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import c.n.b.g.a;
import c.n.b.g.b;
import c.n.b.h.c_2;

import java.util.ArrayList;
import java.util.List;

public class f_2 extends FrameLayout implements d_2 {
    public final List<a> p = new ArrayList<>();
    public final List<b> q = new ArrayList<>();
    private c_2 rootTransformation;
    private int maxDragDistance;
    private c gravity = c.LEFT;
    private View rootView;
    private boolean contentClickableWhenMenuOpened = true;
    private boolean menuLocked;
    private boolean menuOpened;
    private float dragProgress;
    private ValueAnimator animator;

    public f_2(Context context) {
        super(context);
    }

    public void setRootTransformation(c_2 transformation) {
        rootTransformation = transformation;
    }

    public void setMaxDragDistance(int distance) {
        maxDragDistance = distance;
    }

    public void setGravity(c gravity) {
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

    /** changeMenuVisibility: 1 opens the menu, 0 closes it. The state changes at once; the slide follows. */
    public void a(boolean animated, float target) {
        if (animator != null) {
            animator.cancel();
        }
        boolean opening = target == 1f;
        menuOpened = opening;
        for (b listener : q) {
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
        for (a listener : p) {
            listener.onDrag(progress);
        }
    }

    private void endDrag(boolean opened) {
        for (b listener : q) {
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
                a(true, 0f);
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
