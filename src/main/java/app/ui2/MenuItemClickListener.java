/*
 * Click listener bound to one menu entry id. Each tap passes that id to
 * MainMenuController.selectMenuItem, which highlights, navigates and closes the menu.
 */
package app.ui2;

import android.view.View;

public class MenuItemClickListener implements View.OnClickListener {
    public final MainMenuController controller;
    public final Integer menuId;

    public MenuItemClickListener(MainMenuController controller, Integer menuId) {
        this.controller = controller;
        this.menuId = menuId;
    }

    @Override
    public void onClick(View view) {
        controller.selectMenuItem(menuId);
    }
}
