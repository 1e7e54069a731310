/*
 * Runs when AccountManager finishes removing the account. It posts a LogoutRunnable to the UI
 * thread so the logout listener runs there. The removal result is not read.
 */
package app.ui2;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;

public class RemoveAccountCallback implements AccountManagerCallback<Boolean> {

    public final Context context;
    public final SessionManager.LogoutListener listener;


    public RemoveAccountCallback(SessionManager sessionManager, Context context, SessionManager.LogoutListener listener) {

        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run(AccountManagerFuture<Boolean> future) {

        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new LogoutRunnable(this));
    }

}
