/*
 * Completes a password change started from ChangePasswordActivity. On success the returned hash
 * becomes the personal account's stored password, the auth token is refreshed,
 * RegistrationIntentService is started and the activity closes. On error a toast tells a
 * connection failure apart from other failures.
 */
package app.account.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.Toast;

import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.ChangePasswordActivity;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.services.RegistrationIntentService;

public class ChangePasswordCallback implements ApiClient.Callback {

    public final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity) { this.activity = activity; }

    @Override
    public void onError(String reason) {
        ChangePasswordActivity.dismissDialog(activity);

        // CONNECT_ERROR selects the connection message; every other reason, null included, shows
        // the generic change-password error.
        final int errorRes = ("CONNECT_ERROR".equals(reason)) ? R.string.connection_error : R.string.change_password_error;
        Toast.makeText(activity, errorRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object result) {
        final String hash = ((ApiClient.Response) result).result.optString("hash");

        SessionManager sessionManager = SessionManager.getInstance();
        // store the new hash as the account password
        AccountManager accountManager = AccountManager.get(activity);
        Account account = sessionManager.findPersonalAccount(accountManager);
        // With no personal account found, the password update is skipped, but the token refresh
        // and service start still run.
        if (account != null) {
            // This stored password is the value AccountAuthenticator sends to getAuthTokenSync
            // when no cached token exists.
            accountManager.setPassword(account, hash);
        }
        SessionManager.getInstance().refreshAuthToken(activity, null);
        final Intent serviceIntent = new Intent(activity, RegistrationIntentService.class);
        activity.startService(serviceIntent);

        ChangePasswordActivity.dismissDialog(activity);
        activity.finish();
    }
}
