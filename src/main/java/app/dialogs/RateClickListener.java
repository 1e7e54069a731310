/*
 * Checks that the rating dialog's comment is not empty. If it is empty, an error is put on the
 * field; otherwise the comment is stored on the owner and RateDialogFragment.sendRating runs with
 * the owner's current step.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;

import com.zallatra.centinel.R;

public final class RateClickListener implements View.OnClickListener {
    public final RateDialogFragment owner;
    public final EditText commentInput;

    public RateClickListener(RateDialogFragment rateDialogFragment, EditText editText) {
        owner = rateDialogFragment;
        commentInput = editText;
    }

    @Override
    public final void onClick(View nothing) {

        if (commentInput.getText().toString().equals("")) {
            this.commentInput.setError(owner.getResources().getString(R.string.rate_dlg_error));
        } else {
            // Stored before sendRating, which receives the owner.
            owner.comment = commentInput.getText().toString();
            RateDialogFragment.sendRating(owner, owner.currentStep);
        }
    }
}
