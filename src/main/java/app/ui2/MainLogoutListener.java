package app.ui2;

import android.content.Intent;

import com.zallatra.centinel.MainPrincipal;

/**
 * host.controller.activity must be a MainPrincipal. Its session is cleared before the activity
 * restarts with the same intent.
 */
public class MainLogoutListener implements SessionManager.LogoutListener {

    public final MenuCloseSessionHost host;

    public MainLogoutListener(MenuCloseSessionHost host) {
        this.host = host;
    }

    @Override
    public void onLoggedOut() {

        MainPrincipal mainPrincipal = (MainPrincipal) host.controller.activity;
        mainPrincipal.clearSession();

        // Restart the activity so it shows the signed out state
        Intent intent = host.controller.activity.getIntent();
        host.controller.activity.finish();
        host.controller.activity.startActivity(intent);

    }

}
