/*
 * Screen for changing the signed-in account's password. The new password is checked locally, then
 * sent with the current one to the session's API client. On success it logs in again with the
 * account name and new password, handing the reply to a ChangePasswordCallback. On failure it
 * removes any fragment tagged "dialog" and shows a toast that separates connection problems from
 * rejected changes.
 */
package com.zallatra.centinel.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui2.SessionManager;
import app.account.auth.ChangePasswordCallback;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ChangePasswordActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_logo);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.carcentinel_ic_ab_back_holo_light);

        setContentView(R.layout.change_password);

        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account name and new password are final because the anonymous callback below
                // reuses them for the follow-up login.
                final String accountName = SessionManager.getInstance().getAccountName(ChangePasswordActivity.this);

                // The current password is not checked locally; only the server judges it.
                String pass = ((EditText)findViewById(R.id.pass)).getText().toString();

                final String newPass = ((EditText)findViewById(R.id.new_pass)).getText().toString();
                String newPass2 = ((EditText)findViewById(R.id.new_pass2)).getText().toString();

                // At least 8 characters, counted by String.length: "abc12345" passes, "abc1234"
                // fails.
                if (newPass.length() < 8) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.wizard_step_1_field_2_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation must match exactly, case included.
                if(!newPass.equals(newPass2)){
                    Toast.makeText(ChangePasswordActivity.this, R.string.wizard_step_1_field_3_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                showProgress(ChangePasswordActivity.this);

                // Both new-password entries are sent along with the current password and the
                // account name.
                SessionManager.getInstance().apiClient.changePassword(accountName, pass, newPass, newPass2, new ApiClient.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        ApiClient.Response r = (ApiClient.Response) response;

                        // login
                        loginWithCredentials(ChangePasswordActivity.this, accountName, newPass);
                    }

                    @Override
                    public void onError(String error) {
                        dismissDialog(ChangePasswordActivity.this);
                        // "CONNECT_ERROR".equals(error) also copes with a null error, which then
                        // gets the generic change-password message.
                        Toast.makeText(
                            ChangePasswordActivity.this,
                            "CONNECT_ERROR".equals(error) ? R.string.connection_error : R.string.change_password_error,
                            Toast.LENGTH_SHORT
                        ).show();
                    }
                });

            }
        });


    }

    public static void showProgress(final ChangePasswordActivity activity){

    }

    /**
     * Logs in again with the given credentials, passing true as the third argument like the main
     * login screen; the reply goes to a ChangePasswordCallback holding this activity.
     */
    public static void loginWithCredentials(final ChangePasswordActivity activity, String user, String pass){
        SessionManager.getInstance().apiClient.login(user, pass, true, new ChangePasswordCallback(activity));
    }

    /**
     * Removes the fragment tagged "dialog" if present, using commitAllowingStateLoss so a late
     * error callback does not throw after the activity has saved its state.
     */
    public static void dismissDialog(final ChangePasswordActivity activity){
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if(fragment != null) {
            DialogFragment df = (DialogFragment) fragment;
            FragmentManager fm = activity.getSupportFragmentManager();


            if (fm == null) {
                throw null;
            }

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(df);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow is handled as Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
