/*
 * Two-button listener for the optional update dialog: accepting opens the app store through
 * MainPrincipal, while cancelling takes no action.
 */
package app.ui2;

import app.dialog.AlertDialog2Btn;

public class UpdateOptionalListener implements AlertDialog2Btn.AlertDialog2BtnListener {
    public UpdateOptionalListener(MainPrincipalUpdateCallback owner) { this.owner = owner; }
    public final MainPrincipalUpdateCallback owner;
    @Override
    public void onAccept() {
        this.owner.principal.openAppStore();
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
