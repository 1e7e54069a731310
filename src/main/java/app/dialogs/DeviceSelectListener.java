/*
 * Handles a tap on a device row. It stores the tapped Device on a ReferralFragment or HelpFragment
 * target, or for any other target makes it the session's selected device and saves its id. It then
 * reports RESULT_OK to the target and closes the dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.home.HelpFragment;
import app.home.ReferralFragment;
import app.referral.prize.BaseListAdapter;
import app.ui2.SessionManager;

import com.zallatra.centinel.api.Device;

public class DeviceSelectListener implements BaseListAdapter.OnItemClickListener {
    public final DeviceSelectDialog dialog;

    public DeviceSelectListener(DeviceSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(Object item, int position) {
        Device device = (Device) item;
        if(dialog.targetFragment instanceof ReferralFragment){
            ReferralFragment fragment = (ReferralFragment) dialog.targetFragment ;
            fragment.device = device ;
        }else if(dialog.targetFragment instanceof HelpFragment){
            HelpFragment fragment = (HelpFragment) dialog.targetFragment ;
            fragment.device = device ;
        }else{
            // Only this branch persists the choice. The id under "selectedDeviceId" is written
            // with apply(), which saves asynchronously.
            SessionManager.getInstance().selectedDevice = device ;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog.getContext()).edit();
            editor.putInt("selectedDeviceId", device.deviceId);
            editor.apply();
        }

        // The device is stored before this call so the target can read it in onActivityResult.
        // targetFragment must be non-null here.
        dialog.targetFragment.onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, dialog.getActivity().getIntent());
        dialog.getDialog().dismiss();
    }
}
