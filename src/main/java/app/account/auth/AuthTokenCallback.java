/*
 * Receives the reply to the token request that LoginCallback starts. An error or an empty token
 * re-enables the login button, hides the loading dialog and shows a message. A token is set on the
 * API client, and the device list is then requested with the activity's devicesCallback.
 */
package app.account.auth;

import android.text.TextUtils;

import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.AuthenticatorActivity;
import com.zallatra.centinel.api.ApiClient;

import app.alerts.AppUtils;

public class AuthTokenCallback implements ApiClient.Callback {

    public final AuthenticatorActivity activity;

    public AuthTokenCallback(AuthenticatorActivity activity) { this.activity = activity; }

    @Override
    public void onError(String reason) {
        activity.dismissLoading();
        activity.loginButton.setEnabled(true);

        AppUtils.showMessage(activity.context, activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.error_get_authtoken_login));
    }

    @Override
    public void onResponse(Object result) {
        ApiClient.Response response = (ApiClient.Response) result;
        // The token is kept in storedPassword, which DeviceStatusCallback later saves as the
        // account's auth token; a missing token key gives an empty string.
        activity.storedPassword = response.result.optString("token");
        if (TextUtils.isEmpty(activity.storedPassword)) {
            activity.loginButton.setEnabled(true);
            activity.dismissLoading();

            AppUtils.showMessage(activity.context, activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.wrong_user_pass));
        } else {
            // The token is set before the device request so that request is sent with it.
            activity.apiClient.__setAuthToken(activity.storedPassword);
            SessionManager.getInstance();
            activity.apiClient.getUserDevices(activity.devicesCallback);
        }
    }
}
