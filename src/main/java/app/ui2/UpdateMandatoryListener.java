/*
 * Single-button listener for the mandatory update dialog that sends the user to the app store
 * through MainPrincipal.openAppStore when accepted.
 */
package app.ui2;

import app.dialog.AlertDialog1Btn;

public class UpdateMandatoryListener implements AlertDialog1Btn.AlertDialogListener {
    public UpdateMandatoryListener(MainPrincipalUpdateCallback owner) { this.owner = owner; }
    public final MainPrincipalUpdateCallback owner;
    @Override
    public void onAccept(AlertDialog1Btn dialog) {
        this.owner.principal.openAppStore();
    }
}
