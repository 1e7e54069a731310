package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui2.SessionManager;

/**
 * For any broadcast it receives, this runs the session singleton's connectivity check with the
 * given context and does not read the intent.
 */
public class ServiceStarterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager.getInstance().checkConnectivity(context);
    }

}
