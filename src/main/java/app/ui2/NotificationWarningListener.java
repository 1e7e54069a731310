/*
 * Accept handler for a checkbox alert on MainPrincipal. When the box is checked it stores
 * no_show_notification_warning as true in preferences, and in every case it dismisses the dialog.
 */
package app.ui2;

import app.dialog.CheckboxAlertDialog;

import com.zallatra.centinel.MainPrincipal;

public class NotificationWarningListener implements CheckboxAlertDialog.CheckboxAlertListener {
    public NotificationWarningListener(MainPrincipal activity) { this.principal = activity; }
    public final MainPrincipal principal;
    @Override
    public void onAccept(CheckboxAlertDialog dialog, boolean isChecked) {
        if (isChecked) {
            principal.preferences.edit().putBoolean("no_show_notification_warning", true).apply();
        }
        dialog.dialog.dismiss();
    }
}
