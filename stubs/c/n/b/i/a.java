// Stands in for the sliding root menu library's ActionBarToggleAdapter: lets the toolbar's drawer
// toggle open and close the sliding menu as if it were a drawer.
package c.n.b.i;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

import c.n.b.f_2;

public class a extends DrawerLayout {
    private f_2 adaptee;

    public a(Context context) {
        super(context);
    }

    public void setAdaptee(f_2 adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void openDrawer(int gravity) {
        adaptee.a(true, 1f);
    }

    @Override
    public void closeDrawer(int gravity) {
        adaptee.a(true, 0f);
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
