/*
 * Posts the top rating. The assignment inside the call sets currentStep to finalStep first, so
 * RatingCallback later sees a match and offers the store prompt.
 */
package app.dialogs;

import android.view.View;

public final class RateYesClickListener implements View.OnClickListener {
  public final RateDialogFragment rateDialog;

  @Override
  public final void onClick(View view) {
    RateDialogFragment.sendRating(rateDialog, rateDialog.currentStep = rateDialog.finalStep);
  }

  public RateYesClickListener(RateDialogFragment rateDialog) {
    this.rateDialog = rateDialog;
  }
}
