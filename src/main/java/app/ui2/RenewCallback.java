/*
 * Handles the renewal check for MainPrincipal. On success it walks the list of RenewInfo entries
 * and opens the renew screen for each expired one. On a null or FORBIDDEN error it signs the user
 * out by invalidating the cached token and removing the personal account.
 */
package app.ui2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.RenewInfo;

import java.util.List;

public class RenewCallback implements ApiClient.Callback {
    public RenewCallback(MainPrincipal activity) {
        this.principal = activity;
    }
    public final MainPrincipal principal;
    @Override
    public void onResponse(Object response) {
        List<RenewInfo> pending = (List<RenewInfo>) response;
        // A null list is skipped, and with several expired entries openRenewInfo runs once per
        // entry.
        if (pending != null) {
            for (RenewInfo info : pending) {
                if (info.expired) {
                    MainPrincipal.openRenewInfo(principal, info);
                }
            }
        }
    }
    @Override
    public void onError(String error) {
        // The comparison ignores case, so "forbidden" also triggers sign-out, while any other
        // error text leaves the session alone.
        if (error == null || error.equalsIgnoreCase("FORBIDDEN")) {
            SessionManager manager = SessionManager.getInstance();
            Activity activity = this.principal.activity;
            AccountManager accountManager = AccountManager.get(activity);
            Account account = manager.findPersonalAccount(accountManager);
            if (account != null) {
                manager.invalidateAuthToken2(activity, manager.authToken);
                manager.authToken = null;
                accountManager.removeAccount(account, new SignOutCallback(manager, activity), null);
            }
        }
    }
}
