/*
 * Shows a one-field form for the name on a referral invite. The send button hands this dialog and
 * the field to InviteClickListener, which acts only when targetFragment is a ReferralFragment.
 * Callers must set targetFragment before showing, or send does nothing beyond checking the field.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zallatra.centinel.R;

public class InviteDialog extends BaseDialogFragment {

    /**
     * Set by the caller; InviteClickListener acts on it only when it is a ReferralFragment.
     */
    public Fragment targetFragment;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dlg_name_invite, null);

        EditText nameInput = view.findViewById(R.id.et_name);

        View send = view.findViewById(R.id.bt_send);
        send.setOnClickListener(new InviteClickListener(this, nameInput));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);

        return dialogBuilder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the window background; a missing dialog or window throws here, and the exception
        // is printed and ignored.
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
