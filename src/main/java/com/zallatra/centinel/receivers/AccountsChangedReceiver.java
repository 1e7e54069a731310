/*
 * Reacts to account changes by checking whether an account of the app's personal type still
 * exists. If none remains while the session still holds an auth token, it kills the app's own
 * process so that session does not keep running.
 */
package com.zallatra.centinel.receivers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui2.SessionManager;

public class AccountsChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = "com.zallatra.centinel.account.personal";
        AccountManager accountManager = AccountManager.get(context);
        Account account = null;
        Account[] accounts = accountManager.getAccountsByType(type);
        // Only presence matters: with several accounts of that type the first one is taken, and
        // with none, account stays null.
        if(accounts.length > 0){
            account = accounts[0];
        }

        // No account and no token means the session is already logged out, so nothing happens.
        if(account == null){
            if(SessionManager.getInstance().getAuthToken() != null){
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

}
