/*
 * First step of login in AuthenticatorActivity. On an OK status it keeps the returned hash, saves
 * the first customer from the infoClient JSON, stores the username under userlogin and, unless a
 * login is pending, requests a token through AuthTokenCallback. Any other status text is shown as
 * the message itself. The error reason FAILED means wrong credentials; any other reason is shown
 * as a connection error.
 */
package app.account.auth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui2.SessionManager;

import com.google.gson.Gson;
import com.zallatra.centinel.R;
import com.zallatra.centinel.account.AuthenticatorActivity;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.models.InfoCustomer;

import app.alerts.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class LoginCallback implements ApiClient.Callback {

    public final AuthenticatorActivity activity;

    public LoginCallback(AuthenticatorActivity activity) { this.activity = activity; }

    @Override
    public void onError(String reason) {
        activity.loginButton.setEnabled(true);
        activity.dismissLoading();

        if ("FAILED".equals(reason)) {
            AppUtils.showMessage(activity.context, activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.wrong_user_pass));
        } else {
            AppUtils.showMessage(activity.context, activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.connection_error));
        }
    }

    @Override
    public void onResponse(Object result) {
        ApiClient.Response response = (ApiClient.Response) result;
        response.toString();

        // The comparison ignores case, so "ok" or "Ok" also count as success.
        if (response.status.equalsIgnoreCase("OK")) {

            activity.storedAccount = response.result.optString("hash");

            // Any parse failure, such as malformed infoClient JSON, is printed and skipped, so
            // login goes on without a saved customer.
            try {
                Type type = new InfoCustomerListType().getType();
                Gson gson = new Gson();

                // A missing infoClient key gives an empty string, which Gson turns into null, and
                // the null check below catches that.
                List<InfoCustomer> clientInfo = gson.fromJson(response.result.optString("infoClient"), type);

                // Only the first customer in the list is saved; an empty list saves none.
                if (clientInfo != null && clientInfo.size() > 0) {
                    SessionManager.saveCustomer(activity.context, clientInfo.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userlogin", activity.username);
            editor.apply();

            if (!activity.loginPending) {
                // The token request sends the hash, not the typed password, the same value
                // AccountAuthenticator later sends from the stored account password.
                activity.apiClient.getAuthToken(activity.username, activity.storedAccount, new AuthTokenCallback(activity));
            }
        } else {
            AppUtils.showMessage(activity.context, activity.getResources().getString(R.string.error), response.status);
        }
    }
}
