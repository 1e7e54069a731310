package app.ui2;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Handles the addAccount result. When an account name comes back, fetches a token for the original
 * context and callback. A user cancel finishes the activity; IO and authenticator errors go to
 * the original callback.
 */
public class AddAccountResultCallback implements AccountManagerCallback<Bundle> {

    public final AddAccountCallback addAccountCallback;
    public final Activity activity;


    public AddAccountResultCallback(AddAccountCallback addAccountCallback, Activity activity) {
        this.addAccountCallback = addAccountCallback;
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {

        try {
            Bundle bundle = future.getResult();

            String accountName = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);

            if(!TextUtils.isEmpty(accountName)) {
                SessionManager.getInstance().fetchAuthToken(addAccountCallback.authTokenCallback.context, addAccountCallback.authTokenCallback.callback);
            }

        } catch (OperationCanceledException e) {

            activity.finish();

        } catch (IOException | AuthenticatorException e) {

            // The original callback still gets the future and reads the failure from it.
            if(addAccountCallback.authTokenCallback.callback != null) {
                addAccountCallback.authTokenCallback.callback.run(future);
            }
        }
    }
}
