/*
 * Connects the app's accounts to the Android AccountManager. addAccount, and getAuthToken when it
 * cannot produce a token, return an intent for AuthenticatorActivity instead of a result, so the
 * system shows the login screen. getAuthToken first returns a cached token, then tries to fetch
 * one with the stored password through the shared SessionManager API client. If both fail, it
 * flags the account with REQUIRES_LOGIN, which makes later calls skip both steps. The other
 * operations return null, or false for features.
 */
package app.account.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.ui2.SessionManager;

import com.zallatra.centinel.account.AuthenticatorActivity;
import com.zallatra.centinel.api.ApiClient;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to build the login intents and to get the AccountManager.
     */
    public final Context context;
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options)  {
        
        // The account type, the token type and the AccountAuthenticatorResponse go to the login
        // activity, so it can report the new account back through that response.
        final Intent intent = new Intent(context, AuthenticatorActivity.class);
        intent.putExtra("ACCOUNT_TYPE", accountType);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("IS_ADDING_NEW_ACCOUNT", true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of account data tells AccountManager to launch that
        // activity.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
    
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
            Bundle options) {
        return null;
    }
    
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }
    
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }
    
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options)  {

        final Bundle bundle = new Bundle();
        // Only this one token type is served; any other type gets an error bundle and no login
        // intent.
        if (!"CarCentinel Personal".equals(authTokenType)) {
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return bundle;
        }

        final AccountManager am = AccountManager.get(context);

        String authToken = null;
        // Once the flag reads TRUE, the cache and the password retry are both skipped and control
        // goes straight to the login intent.
        if (!"TRUE".equals(am.getUserData(account, "REQUIRES_LOGIN"))) {
            // Reads the token AccountManager already holds for this account without a network
            // call; a null or empty value falls through.
            authToken = am.peekAuthToken(account, authTokenType);
            if (!TextUtils.isEmpty(authToken)) {
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
                return bundle;
            }

            // no cached token: request a new one with the stored password
            if(am.getPassword(account) != null) {
                ApiClient apiClient = SessionManager.getInstance().apiClient;
                // Fetches the token synchronously, because this method must hand back its bundle
                // directly rather than through a callback.
                authToken = apiClient.getAuthTokenSync(account.name, am.getPassword(account));
            }
            if (!TextUtils.isEmpty(authToken)) {
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
                return bundle;
            }

            // Marks the account so later calls go straight to the login screen instead of retrying
            // the stored password.
            am.setUserData(account, "REQUIRES_LOGIN", "TRUE");
        }
        
        // fall back to the login screen
        final Intent intent = new Intent(context, AuthenticatorActivity.class);
        // Unlike addAccount, this intent carries the account name and does not set
        // IS_ADDING_NEW_ACCOUNT, so the login targets the existing account.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("ACCOUNT_TYPE", account.type);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("ACCOUNT_NAME", account.name);
        final Bundle loginBundle = new Bundle();
        loginBundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return loginBundle;
    }
    
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
            String[] features)  {
        final Bundle result = new Bundle();
        // Reports false for every feature list.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
    
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
