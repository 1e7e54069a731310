package app.home;

import app.dialog2.ChangePasswordDialog;

/**
 * Gives ChangePasswordDialog access to DevicesFragment through fragment, which
 * PasswordChangeCallback uses.
 */
public class ProfileCallbackHolder implements ChangePasswordDialog.PasswordHost {

    public final DevicesFragment fragment;


    public ProfileCallbackHolder(DevicesFragment fragment) {
        this.fragment = fragment;
    }



}
