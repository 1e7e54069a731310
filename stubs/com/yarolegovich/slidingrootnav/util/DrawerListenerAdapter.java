// Stands in for the sliding root menu library's DrawerListenerAdapter: passes the menu's slide to
// the toolbar's drawer toggle so its icon follows.
package com.yarolegovich.slidingrootnav.util;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.yarolegovich.slidingrootnav.callback.DragListener;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;

public class DrawerListenerAdapter implements DragListener, DragStateListener {
    private final ActionBarDrawerToggle toggle;
    private final View drawer;

    public DrawerListenerAdapter(ActionBarDrawerToggle toggle, View drawer) {
        this.toggle = toggle;
        this.drawer = drawer;
    }

    @Override
    public void onDrag(float progress) {
        toggle.onDrawerSlide(drawer, progress);
    }

    @Override
    public void onDragStart() {
        toggle.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
    }

    @Override
    public void onDragEnd(boolean isMenuOpened) {
        if (isMenuOpened) {
            toggle.onDrawerOpened(drawer);
        } else {
            toggle.onDrawerClosed(drawer);
        }
        toggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
    }
}
