// Stands in for the sliding root menu library's DrawerListenerAdapter: passes the menu's slide to
// the toolbar's drawer toggle so its icon follows.
package c.n.b.i;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

public class b implements c.n.b.g.a, c.n.b.g.b {
    private final ActionBarDrawerToggle toggle;
    private final View drawer;

    public b(ActionBarDrawerToggle toggle, View drawer) {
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
