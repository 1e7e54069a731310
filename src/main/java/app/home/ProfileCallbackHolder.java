package app.home;

import app.dialog2.ChangePasswordDialog;

/**
 * Gives ChangePasswordDialog access to DevicesFragment through settings, which
 * PasswordChangeCallback uses.
 */
public class ProfileCallbackHolder implements ChangePasswordDialog.PasswordHost {

    public final DevicesFragment settings;


    public ProfileCallbackHolder(DevicesFragment settings) {
        this.settings = settings;
    }



}
