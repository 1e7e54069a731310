package app.ui2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Handles getAuthToken during a refresh. A returned token goes to the session and its apiClient,
 * and only then is callback run. A null token with an intent triggers account removal and
 * re-adding.
 */
public class AuthTokenCallback implements AccountManagerCallback<Bundle> {

    public final SessionManager session;
    public final AccountManager manager;
    public final Account account;
    public final Context context;
    public final AccountManagerCallback callback;

    public AuthTokenCallback(SessionManager session, AccountManager manager, Account account, Context context, AccountManagerCallback callback) {
        this.session=session;
        this.manager=manager;
        this.account=account;
        this.context=context;
        this.callback=callback;
    }


    @Override
    public void run(AccountManagerFuture<Bundle> future) {

        try {

            Bundle bundle = future.getResult();

            session.authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);

            if(session.authToken != null && session.apiClient != null ){
                session.apiClient.__setAuthToken(session.authToken);
            }

            // A null token without an intent leaves the session without a token, and callback is
            // not run.
            if(session.authToken == null) {

                // The account needs user interaction: remove it and add it again
                if(bundle.containsKey(AccountManager.KEY_INTENT)) {

                    // AddAccountCallback re-adds the account after removal.
                    // AddAccountResultCallback then fetches a token for the original callback.
                    manager.removeAccount(account, new AddAccountCallback(AuthTokenCallback.this),null);

                }
            } else {
                if(callback != null) {
                    callback.run(future);
                }
            }

        }catch (Exception aex) {

            Log.getStackTraceString(aex);

        }
    }

}
