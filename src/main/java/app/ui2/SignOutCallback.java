/*
 * After the account is removed, wipes the stored preferences and the session's cached devices on
 * the UI thread. It then opens MainPrincipal for a result with request code 10001. The context
 * passed in must be an Activity.
 */
package app.ui2;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallatra.centinel.MainPrincipal;

public class SignOutCallback implements AccountManagerCallback<Boolean> {

    public final Context context;

    public SignOutCallback(SessionManager sessionManager, Context activity) {

        this.context = activity;

    }

    @Override
    public void run(AccountManagerFuture<Boolean> future) {

        final Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SessionManager sessionMgr = SessionManager.getInstance();

                // Forget all stored preferences and devices of the signed out user
                SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
                // This removes every key in the default preferences, including the device entries,
                // the selected id and the customer fields saved by SessionManager.
                editor.clear();
                editor.apply();
                // The in-memory list and selection are reset as well, because SessionManager would
                // otherwise keep serving them.
                sessionMgr.devices.clear();
                sessionMgr.selectedDevice = null;

                Intent loginIntent = new Intent(context, MainPrincipal.class);

                activity.startActivityForResult(loginIntent, 10001);

            }
        });

    }

}
