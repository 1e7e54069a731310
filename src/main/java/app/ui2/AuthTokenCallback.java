package app.ui2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

/**
 * Handles getAuthToken during a refresh. A returned token goes to the session and its apiClient,
 * and only then is callback run; a failed getResult runs callback too. A null token with an intent
 * triggers account removal and re-adding.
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

        }catch (OperationCanceledException | IOException | AuthenticatorException aex) {

            // getResult failed: callback still gets the future, as from AccountManager itself, so
            // the waiting caller goes on and reads the failure from it.
            if(callback != null) {
                callback.run(future);
            }

        }catch (Exception aex) {

            Log.getStackTraceString(aex);

        }
    }

}
