/*
 * Handles a device-status reply for AuthenticatorActivity. The login button is re-enabled and the
 * loading dialog hidden first, for every outcome. A non-null status is cached and, unless a login
 * is pending, the account is created in AccountManager, its name, type and token are returned to
 * the authenticator caller, and the login e-mail is saved. Errors and a null status show an error
 * message.
 */
package app.account.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.AuthenticatorActivity;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceStatus;

import androidx.preference.PreferenceManager;

public class DeviceStatusCallback implements ApiClient.Callback {

    public final AuthenticatorActivity activity;

    public DeviceStatusCallback(AuthenticatorActivity activity) { this.activity = activity; }

    @Override
    public void onError(String reason) {
        activity.showMessage(0, R.string.error_get_status_device);
        activity.loginButton.setEnabled(true);
        activity.dismissLoading();
    }

    @Override
    public void onResponse(Object result) {
        final DeviceStatus status = (DeviceStatus) result;

        activity.loginButton.setEnabled(true);
        activity.dismissLoading();

        if (status != null) {
            activity.deviceStatusCache.saveDeviceStatus(status);

            // When loginPending is true, the status is cached but no account is created and the
            // activity stays open.
            if (!activity.loginPending) {
                final Account account = new Account(activity.username, activity.accountType);
                // storedAccount holds the hash set by LoginCallback and storedPassword the token
                // set by AuthTokenCallback; the hash becomes the password and the token the auth
                // token.
                activity.accountManager.setPassword(account, activity.storedAccount);
                activity.accountManager.addAccountExplicitly(account, activity.storedAccount, null);
                activity.accountManager.setAuthToken(account, activity.authType, activity.storedPassword);

                final Intent intent = new Intent();
                intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, activity.username);
                intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, activity.accountType);
                intent.putExtra(AccountManager.KEY_AUTHTOKEN, activity.storedPassword);
                // setAccountAuthenticatorResult passes these extras to the
                // AccountAuthenticatorResponse that AccountAuthenticator placed in the launch
                // intent.
                activity.setAccountAuthenticatorResult(intent.getExtras());
                activity.setResult(Activity.RESULT_OK, intent);

                final String username = activity.username;
                // The login name is saved under mail_login here; LoginCallback also saves it under
                // userlogin.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString("mail_login", username);
                editor.apply();
                activity.finish();
            }
        } else {
            activity.showMessage(0, R.string.error_get_status_device);
        }
    }

}
