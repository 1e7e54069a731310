/*
 * Runs once AccountManager has finished removing the old account. It starts adding a new personal
 * account, and AddAccountResultCallback fetches a token after sign-in. The removal result in the
 * future is not read.
 */
package app.ui2;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;

public class AddAccountCallback implements AccountManagerCallback<Boolean> {

    public final AuthTokenCallback authTokenCallback;

    public AddAccountCallback(AuthTokenCallback authTokenCallback) {
        this.authTokenCallback = authTokenCallback;
    }

    @Override
    public void run(AccountManagerFuture<Boolean> future) {

        // The AuthTokenCallback context must be an Activity, or this cast throws. addAccount uses
        // that activity to open the sign-in screen itself.
        Activity activity = (Activity) this.authTokenCallback.context;
        AccountManager am = AccountManager.get(activity);

        // The old account was removed, let the user sign in again
        am.addAccount("com.zallatra.centinel.account.personal", "CarCentinel Personal", null, null, activity, new AddAccountResultCallback(this, activity), null);

    }


}
