/*
 * Saves the forced-notifications switch state through SessionManager, but only for changes the
 * user makes by pressing it, so changes made in code are never written back.
 */
package app.home;

import android.widget.CompoundButton;

import app.ui2.SessionManager;

public class AlertSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationsFragment fragment;

    public AlertSwitchListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!buttonView.isPressed())
            return;
        SessionManager.setForceNotifications(fragment.hostActivity, isChecked);
    }
}
