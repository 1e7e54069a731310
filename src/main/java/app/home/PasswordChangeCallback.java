/*
 * Follows a successful password change by logging in again with the email and password it was
 * built with. It chains AccountPasswordCallback on the owner's DevicesFragment to save the result.
 * On failure it hides loading and shows a one-button alert with a connection or password-change
 * message.
 */
package app.home;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;

public class PasswordChangeCallback implements ApiClient.Callback {

    public final ProfileCallbackHolder owner;
    public final String email;
    public final String password;

    public PasswordChangeCallback(ProfileCallbackHolder owner, String email, String password) {
        this.owner = owner;
        this.email = email;
        this.password = password;

    }

    @Override
    public void onResponse(Object data) {
        ApiClient.Response response = (ApiClient.Response) data;
        // Loading is not hidden here; it stays up until AccountPasswordCallback handles the login
        // reply.
        owner.fragment.session.apiClient.login(email, password, true, new AccountPasswordCallback(owner.fragment));
    }

    @Override
    public void onError(String error) {
        owner.fragment.hideLoading();
        AlertDialog1Btn alertDialog;
        if ("CONNECT_ERROR".equals(error)) {
             alertDialog = new AlertDialog1Btn(owner.fragment.activity, owner.fragment.activity.getString(R.string.error), owner.fragment.activity.getResources().getString(R.string.connection_error));
        }else {
             alertDialog = new AlertDialog1Btn(owner.fragment.activity, owner.fragment.activity.getString(R.string.error), owner.fragment.activity.getResources().getString(R.string.change_password_error));
        }
        alertDialog.dialog.show();
    }
}
