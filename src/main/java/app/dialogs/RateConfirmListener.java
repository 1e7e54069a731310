/*
 * Runs when the user accepts the prompt shown after a top rating. It opens the app's store page
 * through the rating dialog, then closes the prompt and the rating dialog itself.
 */
package app.dialogs;

import android.app.Activity;

import app.dialog.CheckboxAlertDialog;

public final class RateConfirmListener implements CheckboxAlertDialog.CheckboxAlertListener {
  public final RateDialogFragment rateDialog;
  public final Activity activity;

  @Override
  public final void onAccept(CheckboxAlertDialog alertDialog, boolean checked) {
    this.rateDialog.openPlayStore(this.activity);
    alertDialog.dialog.dismiss();
    this.rateDialog.dismiss();
  }

  public RateConfirmListener(RateDialogFragment rateDialog, Activity activity) {
    this.rateDialog = rateDialog;
    this.activity = activity;
  }
}
