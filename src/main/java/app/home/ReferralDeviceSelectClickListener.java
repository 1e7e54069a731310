/*
 * A click on the referral screen opens the device picker once a promo is ready. The dialog gets
 * two targets: the parent fragment through setTargetFragment with request code 6, and the referral
 * fragment itself through the targetFragment field.
 */
package app.home;

import android.view.View;

import app.ui2.SessionManager;
import app.dialogs.DeviceSelectDialog;

import com.zallatra.centinel.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ReferralDeviceSelectClickListener implements View.OnClickListener {
    public final ReferralFragment fragment;

    public ReferralDeviceSelectClickListener(ReferralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until the promo has loaded. A missing or empty promo name shows a
        // warning instead of the device picker.
        if (!this.fragment.promoLoaded) {
            return;
        }
        if (this.fragment.promo == null || this.fragment.promo.getName() == null || this.fragment.promo.getName().equals("")) {
            this.fragment.showError(R.string.warning, R.string.refs_no_promo);
            return;
        }
        DeviceSelectDialog dialog = new DeviceSelectDialog();
        // Request code 6 matches the device selection result handling, and the dialog lists the
        // session's devices.
        dialog.setTargetFragment(this.fragment.getParentFragment(), 6);
        dialog.devices = SessionManager.getInstance().devices;
        dialog.targetFragment = this.fragment;
        // The dialog is shown through the referral fragment's own fragment manager under the tag
        // SelectDeviceDlg.
        FragmentManager manager = this.fragment.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        dialog.show(transaction, "SelectDeviceDlg");
    }
}
