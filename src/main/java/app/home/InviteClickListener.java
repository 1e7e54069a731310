/*
 * Opens the invite dialog on click. The dialog targets the referral fragment's parent with request
 * code 6, also keeps the referral fragment in its targetFragment field, and is shown through a new
 * transaction of that fragment's manager.
 */
package app.home;

import android.view.View;

import app.dialogs.InviteDialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class InviteClickListener implements View.OnClickListener {
    public final ReferralFragment fragment;

    public InviteClickListener(ReferralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        InviteDialog dialog = new InviteDialog();
        dialog.setTargetFragment(fragment.getParentFragment(), 6);
        dialog.targetFragment = fragment;
        FragmentManager manager = fragment.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        dialog.show(transaction, "InviteDialogFragment");

    }
}
