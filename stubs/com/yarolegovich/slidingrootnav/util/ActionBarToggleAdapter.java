// Stands in for the sliding root menu library's ActionBarToggleAdapter: lets the toolbar's drawer
// toggle open and close the sliding menu as if it were a drawer.
package com.yarolegovich.slidingrootnav.util;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

import com.yarolegovich.slidingrootnav.SlidingRootNavLayout;

public class ActionBarToggleAdapter extends DrawerLayout {
    private SlidingRootNavLayout adaptee;

    public ActionBarToggleAdapter(Context context) {
        super(context);
    }

    public void setAdaptee(SlidingRootNavLayout adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void openDrawer(int gravity) {
        adaptee.changeMenuVisibility(true, 1f);
    }

    @Override
    public void closeDrawer(int gravity) {
        adaptee.changeMenuVisibility(true, 0f);
    }

    @Override
    public boolean isDrawerVisible(int drawerGravity) {
        return adaptee.isMenuOpened();
    }

    @Override
    public boolean isDrawerOpen(int drawerGravity) {
        return adaptee.isMenuOpened();
    }

    @Override
    public int getDrawerLockMode(int edgeGravity) {
        if (!adaptee.isMenuLocked()) {
            return LOCK_MODE_UNLOCKED;
        }
        return adaptee.isMenuOpened() ? LOCK_MODE_LOCKED_OPEN : LOCK_MODE_LOCKED_CLOSED;
    }
}
