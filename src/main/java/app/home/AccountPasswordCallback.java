/*
 * Finishes a password change once the follow-up login replies. On success it hides loading, saves
 * the returned "hash" as the password of the personal account, refreshes the session token and
 * starts RegistrationIntentService. On failure it hides loading and shows a one-button alert. The
 * alert uses the connection message for "CONNECT_ERROR" and the password-change message otherwise.
 */
package app.home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.services.RegistrationIntentService;

public class AccountPasswordCallback implements ApiClient.Callback {

    public final DevicesFragment owner;

    public AccountPasswordCallback(DevicesFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onResponse(Object data) {
        ApiClient.Response response = (ApiClient.Response) data;
        this.owner.hideLoading();
        String hash = response.result.optString("hash");
        // Store the new password hash on the app's account
        AccountManager manager = AccountManager.get(owner.activity);
        Account account = owner.session.findPersonalAccount(manager);
        // Without a matching account the hash is dropped, but the token refresh and the service
        // start still run.
        if (account != null) {
            manager.setPassword(account, hash);
        }
        this.owner.session.refreshAuthToken(owner.activity, null);
        Intent intent = new Intent(this.owner.activity, RegistrationIntentService.class);
        this.owner.activity.startService(intent);
    }

    @Override
    public void onError(String error) {
        this.owner.hideLoading();
        AlertDialog1Btn alertDialog;
        if ("CONNECT_ERROR".equals(error)) {
             alertDialog = new AlertDialog1Btn(this.owner.activity, this.owner.activity.getString(R.string.error), this.owner.activity.getResources().getString(R.string.connection_error));
        } else {
             alertDialog = new AlertDialog1Btn(this.owner.activity, this.owner.activity.getString(R.string.error), this.owner.activity.getResources().getString(R.string.change_password_error));
        }

        alertDialog.dialog.show();
    }
}
