package app.ui2;

import android.content.Intent;

import com.zallatra.centinel.MainPrincipal;

/**
 * host.handler.activity must be a MainPrincipal. Its session is cleared before the activity
 * restarts with the same intent.
 */
public class MainLogoutListener implements SessionManager.LogoutListener {

    public final SelectionAdapter host;

    public MainLogoutListener(SelectionAdapter host) {
        this.host = host;
    }

    @Override
    public void onLoggedOut() {

        MainPrincipal mainPrincipal = (MainPrincipal) host.handler.activity;
        mainPrincipal.clearSession();

        // Restart the activity so it shows the signed out state
        Intent intent = host.handler.activity.getIntent();
        host.handler.activity.finish();
        host.handler.activity.startActivity(intent);

    }

}
