/*
 * Receives an integer version-check code from ApiClient and shows a non-cancelable dialog on
 * MainPrincipal. The optional case uses a two-button dialog wired to UpdateOptionalListener, and
 * the mandatory case uses a one-button dialog wired to UpdateMandatoryListener. Both listeners
 * send the user to the app store through openAppStore, and errors are ignored.
 */
package app.ui2;

import app.dialog.AlertDialog1Btn;
import app.dialog.AlertDialog2Btn;

import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;

/**
 * Shows an update prompt for the version code: UPDATE_OPTIONAL or UPDATE_MANDATORY; any other
 * code shows nothing.
 */
public class MainPrincipalUpdateCallback implements ApiClient.Callback {
    public MainPrincipalUpdateCallback(MainPrincipal activity) {
        this.principal = activity;
    }
    public final MainPrincipal principal;
    @Override public void onResponse(Object o) {
        // The cast assumes the response is an Integer, and equals compares it to the constants by
        // value rather than by reference.
        Integer code = ((Integer)o);
        if (code.equals(NumericConstants.UPDATE_OPTIONAL)) {
            String title = this.principal.activity.getResources().getString(R.string.update_available);
            String message = this.principal.activity.getResources().getString(R.string.app_update_msj_not_obligatory);
            // The dialog is built once and cached on MainPrincipal, so a repeated response shows
            // the same dialog again instead of stacking new ones. setCancelable(false) keeps back
            // presses and outside taps from closing it.
            if (this.principal.alertHelper == null) {
                this.principal.alertHelper = new AlertDialog2Btn(this.principal.activity, title, message, new UpdateOptionalListener(this));
                this.principal.alertHelper.dialog.setCancelable(false);
            }
            this.principal.alertHelper.dialog.show();
        } else if (code.equals(NumericConstants.UPDATE_MANDATORY)) {
            String title = this.principal.activity.getResources().getString(R.string.update_available);
            String message = this.principal.activity.getResources().getString(R.string.app_update_msj_obligatory);
            // Same caching as the optional case, kept in confirmDialog for the mandatory prompt.
            if (this.principal.confirmDialog == null) {
                this.principal.confirmDialog = new AlertDialog1Btn(this.principal.activity, title, message, new UpdateMandatoryListener(this));
                this.principal.confirmDialog.dialog.setCancelable(false);
            }
            this.principal.confirmDialog.dialog.show();
        }
    }
    @Override public void onError(String error) { }
}
