/*
 * Shows a password-change form with current, new and repeated fields, and raises the soft keyboard
 * when it is built. A shared focus listener records which field has focus, so each button can hide
 * the keyboard from that field's window. Accept checks the new and repeated values in a fixed
 * order and shows a one-button alert on the first failure, keeping the form open. Once every check
 * passes, it dismisses and starts the change through the host's session API client, with a
 * PasswordChangeCallback to receive the outcome.
 */
package app.dialog2;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.dialog.AlertDialog1Btn;
import app.home.PasswordChangeCallback;
import app.home.ProfileCallbackHolder;
import app.ui2.SessionManager;

import com.zallatra.centinel.R;

import java.util.ArrayList;

public class ChangePasswordDialog {

    public final Dialog dialog;

    public interface PasswordHost {}

    public Context context;
    public ArrayList<EditText> passwordFields;

    public Button acceptButton;
    public Button cancelButton;

    /**
     * Tracks the field holding focus, or null when none does; both buttons skip hiding the
     * keyboard when it is null.
     */
    public EditText focusedField;
    public EditText currentPassword;
    public EditText newPassword;
    public EditText repeatPassword;


    public ChangePasswordDialog(final Context ctx, final PasswordHost host) {

        context = ctx;
        dialog = new Dialog(context);

        // Standard stuff...
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.modal_change_password);
        dialog.setCanceledOnTouchOutside(false);

        acceptButton = (Button) dialog.findViewById(R.id.accept);
        cancelButton = (Button) dialog.findViewById(R.id.cancel);
        currentPassword = (EditText) dialog.findViewById(R.id.act_pass);
        newPassword = (EditText) dialog.findViewById(R.id.new_pass);
        repeatPassword = (EditText) dialog.findViewById(R.id.new_pass_repeat);

        // Lets one loop attach the same focus listener to all three fields.
        passwordFields = new ArrayList<>();
        passwordFields.add(currentPassword);
        passwordFields.add(newPassword);
        passwordFields.add(repeatPassword);

        for(EditText field : passwordFields) {
            // focusListener is a field initializer, so it is already set when the constructor body
            // reaches this loop.
            field.setOnFocusChangeListener(focusListener);
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
        // Forces the keyboard up so typing can start at once in the current-password field, which
        // is focused just below.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        currentPassword.requestFocus();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(focusedField != null) {
                    InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(focusedField.getWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SessionManager sm = SessionManager.getInstance();
                sm.getAccountName(context);
                String act_pass = currentPassword.getText().toString();
                String new_pass = newPassword.getText().toString();
                String rep_pass = repeatPassword.getText().toString();

                // Checks run in order and only the first failure is reported: new length, then
                // repeat length, then equality, and both length checks share one message. For
                // example, new "abcdefgh" and repeat "abcdefgi" pass both length checks at 8
                // characters each and stop at the mismatch.
                if(new_pass.length() < 8) {
                    String errorTitle = context.getString(R.string.error);
                    String errorMessage = context.getResources().getString(R.string.wizard_step_1_field_3_error);

                    AlertDialog1Btn alertDialog = new AlertDialog1Btn(context, errorTitle, errorMessage);
                    alertDialog.dialog.show();

                } else if(rep_pass.length() < 8) {

                    String errorTitle = context.getString(R.string.error);
                    String errorMessage = context.getResources().getString(R.string.wizard_step_1_field_3_error);

                    AlertDialog1Btn alertDialog = new AlertDialog1Btn(context, errorTitle, errorMessage);
                    alertDialog.dialog.show();

                } else if(!new_pass.equals(rep_pass)) {

                    String errorTitle = context.getString(R.string.error);
                    String errorMessage = context.getResources().getString(R.string.wizard_step_1_field_4_error);

                    AlertDialog1Btn alertDialog = new AlertDialog1Btn(context, errorTitle, errorMessage);
                    alertDialog.dialog.show();

                } else {

                    // Hides the keyboard before dismissing, while the focused field is still
                    // attached to the window.
                    if(focusedField != null) {
                        InputMethodManager imm3 = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm3.hideSoftInputFromWindow(focusedField.getWindowToken(), 0);
                    }

                    dialog.dismiss();

                    // Stuff for change password
                    ProfileCallbackHolder holder = (ProfileCallbackHolder) host;
                    // The host must be a ProfileCallbackHolder, and the cast runs only after
                    // validation passes. The raw current, new and repeated strings go to the API,
                    // and the callback also receives the account and the new password.
                    String account = holder.fragment.session.getAccountName(holder.fragment.activity);
                    // Loading is shown before the request so it covers the wait for the callback.
                    holder.fragment.showLoading();
                    holder.fragment.session.apiClient.changePassword(account, act_pass, new_pass, rep_pass,
                            new PasswordChangeCallback(holder, account, new_pass));
                }

            }
        });

    }


    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if(hasFocus) {
                // The cast holds because the constructor attaches this listener to the three
                // EditText fields.
                focusedField = (EditText) v;
            } else {
                // A field losing focus clears the record.
                focusedField = null;
            }

        }
    };
}
