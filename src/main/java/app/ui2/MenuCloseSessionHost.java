/*
 * It keeps the menu controller in a final field and declares no methods of its own.
 */
package app.ui2;

import app.dialog2.CloseSessionDialog;

/**
 * Gives MainLogoutListener access to the menu controller and its activity.
 */
public class MenuCloseSessionHost implements CloseSessionDialog.CloseSessionHost {

    public final MainMenuController controller;

    public MenuCloseSessionHost(MainMenuController controller) {

        this.controller = controller;

    }


}
