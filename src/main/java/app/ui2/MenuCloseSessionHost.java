package app.ui2;

import app.dialog2.CloseSessionDialog;

/**
 * Gives MainLogoutListener access to the menu controller and its activity.
 */
public class SelectionAdapter implements CloseSessionDialog.CloseSessionHost {

    public final MainMenuController handler;

    public SelectionAdapter(MainMenuController handler) {

        this.handler = handler;

    }


}
