/*
 * Handles the send button of the invite dialog. An empty name puts an error on the field;
 * otherwise, if the dialog's target fragment is a ReferralFragment, the name becomes its share
 * text, its sendReferral runs, a share request with the referring user id, device id, method 0 and
 * the name is enqueued, and the dialog closes. With any other target nothing is sent and the
 * dialog stays open.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.home.ReferralFragment;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.api.RetroFitService;

import java.util.HashMap;

public class InviteClickListener implements View.OnClickListener {
    public final InviteDialog dialog;
    public final EditText nameInput;

    @Override
    public void onClick(View v) {
        if (this.nameInput.getText().toString().equals("")) {
            nameInput.setError(this.dialog.getResources().getString(R.string.refs_dlg_error));
        } else {
            this.nameInput.getText();
            Fragment targetFragment = this.dialog.targetFragment;
            if (targetFragment instanceof ReferralFragment) {
                ((ReferralFragment) targetFragment).shareText = this.nameInput.getText().toString();
                ReferralFragment referral = (ReferralFragment) this.dialog.targetFragment;
                referral.sendReferral();
                RetroFitService service = RetroFitClient.getService();
                // The "values" entry carries the name just stored in shareText.
                HashMap<String, Object> params = new HashMap<>();
                params.put("refferred", referral.user.getId());
                params.put("deviceId", referral.device.deviceId);
                params.put("method", 0);
                params.put("values", referral.shareText);
                service.getURLShare(params).enqueue(referral.new InviteCallback(null));
                // Closes right after enqueueing; the result goes to the referral fragment's
                // InviteCallback.
                this.dialog.getDialog().dismiss();
            }
        }
    }

    public InviteClickListener(InviteDialog dialog, EditText nameInput) {
        this.dialog = dialog;
        this.nameInput = nameInput;
    }
}
