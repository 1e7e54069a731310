/*
 * Service bound by the system account framework; each bind creates an AccountAuthenticator for
 * this service and returns that authenticator's binder.
 */
package com.zallatra.centinel.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.account.auth.AccountAuthenticator;

public class AuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
