// Stands in for the sliding root menu library's SlidingRootNavBuilder: the settings its caller
// reads when it builds the root layout.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.yarolegovich.slidingrootnav.callback.DragListener;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;
import com.yarolegovich.slidingrootnav.transform.RootTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's builder takes its settings through with… methods ending in inject(); here callers
 * set these public fields themselves.
 */
public class SlidingRootNavBuilder {
    public Activity activity;
    public ViewGroup contentView;
    public View menuView;
    public int menuLayoutRes;
    public final List<RootTransformation> transformations = new ArrayList<>();
    public final List<DragListener> dragListeners = new ArrayList<>();
    public final List<DragStateListener> dragStateListeners = new ArrayList<>();
    // in pixels
    public int dragDistance;
    public Toolbar toolbar;
    public SlideGravity gravity = SlideGravity.LEFT;
    public boolean isContentClickableWhenMenuOpened = true;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
        dragDistance = dpToPx(180);
    }

    public int dpToPx(int dp) {
        return Math.round(activity.getResources().getDisplayMetrics().density * dp);
    }
}
