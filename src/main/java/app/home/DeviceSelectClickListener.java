/*
 * Opens a device-selection dialog on click. The dialog gets the session's current device list and
 * this help fragment, and its framework target is the parent fragment with request code 6.
 */
package app.home;

import android.view.View;

import app.ui2.SessionManager;
import app.dialogs.DeviceSelectDialog;

import androidx.fragment.app.FragmentManager;

public class DeviceSelectClickListener implements View.OnClickListener {
    public final HelpFragment fragment;

    public DeviceSelectClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DeviceSelectDialog dialog = new DeviceSelectDialog();
        dialog.setTargetFragment(fragment.getParentFragment(), 6);
        dialog.devices = SessionManager.getInstance().devices;
        // The dialog keeps this help fragment in its own field, separate from the framework target
        // set above, which points at the parent fragment.
        dialog.targetFragment = fragment;
        FragmentManager fragmentManager = fragment.getFragmentManager();
        dialog.show(fragmentManager.beginTransaction(), "SelectDeviceDlg");
    }
}
