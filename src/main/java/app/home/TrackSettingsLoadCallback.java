/*
 * Applies the server's DeviceSettings to the track settings screen. It stores them on the fragment
 * and checks the minimum-length and timeout buttons whose values match. It then attaches the
 * change listeners and hides loading. A null reply or a failed call hides loading and shows a
 * one-button connection error.
 */
package app.home;

import android.widget.RadioGroup;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceSettings;

public class TrackSettingsLoadCallback implements ApiClient.Callback {
    public final TrackSettingsFragment fragment;

    public TrackSettingsLoadCallback(TrackSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.hideLoading();
        AlertDialog1Btn alertDialog = new AlertDialog1Btn(fragment.hostActivity, fragment.hostActivity.getString(R.string.error),
                fragment.getResources().getString(R.string.wizard_connection_error));
        alertDialog.dialog.show();
    }

    @Override
    public void onResponse(Object response) {
        DeviceSettings deviceSettings = (DeviceSettings) response;
        if (deviceSettings == null) {
            // A null body is handled like a failed call and shows the same alert.
            onError(null);
        } else {
            fragment.settings = deviceSettings;
            RadioGroup group = (RadioGroup) fragment.hostActivity.findViewById(R.id.rg_min_trip_length);
            // Buttons map to minLengthValues by index 0 to 6, each entry parsed as an int. For
            // example, if trackMinLength equals the value parsed from minLengthValues[2],
            // rb_ten_km is checked. A value that matches no entry leaves the group as it was.
            if (fragment.settings.trackMinLength == Integer.parseInt(fragment.minLengthValues[0])) {
                group.check(R.id.rb_two_five_km);
            } else if (fragment.settings.trackMinLength == Integer.parseInt(fragment.minLengthValues[1])) {
                group.check(R.id.rb_five_km);
            } else if (fragment.settings.trackMinLength == Integer.parseInt(fragment.minLengthValues[2])) {
                group.check(R.id.rb_ten_km);
            } else if (fragment.settings.trackMinLength == Integer.parseInt(fragment.minLengthValues[3])) {
                group.check(R.id.rb_twentyfive_km);
            } else if (fragment.settings.trackMinLength == Integer.parseInt(fragment.minLengthValues[4])) {
                group.check(R.id.rb_fifty_km);
            } else if (fragment.settings.trackMinLength == Integer.parseInt(fragment.minLengthValues[5])) {
                group.check(R.id.rb_hundred_km);
            } else if (fragment.settings.trackMinLength == Integer.parseInt(fragment.minLengthValues[6])) {
                group.check(R.id.rb_not_register);
            }

            // As with the timeout group below, the listener is attached only after the loaded
            // value is checked, so it does not fire for that value.
            group.setOnCheckedChangeListener(new MapDistanceChangeListener(fragment));
            // The same variable is reused for the elapsed-time group, whose five buttons map to
            // timeoutValues 0 to 4 in the order TimeoutCheckListener writes.
            group = (RadioGroup) fragment.hostActivity.findViewById(R.id.rg_elapsed_time);
            if (fragment.settings.trackTimeout == Integer.parseInt(fragment.timeoutValues[0])) {
                group.check(R.id.rb_fifteen_minutes);
            } else if (fragment.settings.trackTimeout == Integer.parseInt(fragment.timeoutValues[1])) {
                group.check(R.id.rb_thirty_minutes);
            } else if (fragment.settings.trackTimeout == Integer.parseInt(fragment.timeoutValues[2])) {
                group.check(R.id.rb_one_hours);
            } else if (fragment.settings.trackTimeout == Integer.parseInt(fragment.timeoutValues[3])) {
                group.check(R.id.rb_four_hours);
            } else if (fragment.settings.trackTimeout == Integer.parseInt(fragment.timeoutValues[4])) {
                group.check(R.id.rb_eight_hours);
            }

            // TimeoutCheckListener saves on every change. Attaching it before the check above
            // would send the just-loaded settings straight back to the server.
            group.setOnCheckedChangeListener(new TimeoutCheckListener(fragment));
            fragment.hideLoading();
        }
    }
}
