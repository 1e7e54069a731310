/*
 * Settings screen for map tracks on the session's selected device. The map type comes from local
 * preferences. The minimum trip length and timeout are loaded from the server by
 * TrackSettingsLoadCallback, which fills settings and wires the remaining radio groups.
 * saveSettings sends settings back, and SaveSettingsCallback stores the reply.
 */
package app.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.DeviceSettings;

public class TrackSettingsFragment extends BaseFragment {

    public SharedPreferences preferences;
    public Activity hostActivity;
    public String[] minLengthValues;
    public String[] timeoutValues;
    public String mapType = "NORMAL";
    /**
     * Stays null until the server reply arrives; the listeners that edit it are attached only
     * after that.
     */
    public DeviceSettings settings = null;

    public TrackSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // hostActivity and both value arrays are set here, before any callback that reads them can
        // run.
        preferences = PreferenceManager.getDefaultSharedPreferences(hostActivity = getActivity());
        minLengthValues = this.hostActivity.getResources().getStringArray(R.array.pref_device_track_min_length_values);
        timeoutValues = this.hostActivity.getResources().getStringArray(R.array.pref_device_track_timeout_values);

      return inflater.inflate(R.layout.fragment_map_tracks_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RadioGroup rbGroup = hostActivity.findViewById(R.id.rbg_map_type);

        // An unrecognised stored value leaves no button checked; the default "NORMAL" selects
        // rb_map.
        final String value = preferences.getString("pref_map_type", "NORMAL");
        if("NORMAL".equals(value)){
            rbGroup.check(R.id.rb_map);
        }else if("SATELLITE".equals(value)){
            rbGroup.check(R.id.rb_satelite);
        }else if("HYBRID".equals(value)){
            rbGroup.check(R.id.rb_hybrid);
        }else if("TERRAIN".equals(value)){
            rbGroup.check(R.id.rb_terrain);
        }

        // The listener is set after the initial check, so restoring the saved choice does not fire
        // MapTypeChangeListener.
        rbGroup.setOnCheckedChangeListener(new MapTypeChangeListener(this));
        // Loading stays up until TrackSettingsLoadCallback hides it, on success or on error.
        showLoading();
        SessionManager.getInstance().apiClient.getDeviceSettings(SessionManager.getInstance().getSelectedDevice().deviceId, new TrackSettingsLoadCallback(this));
    }

    public static void saveSettings(final TrackSettingsFragment that, DeviceSettings settings) {
        // Save settings to the server
        that.showLoading();

        // The whole settings object is sent for the session's selected device;
        // SaveSettingsCallback hides the loading shown above.
        SessionManager.getInstance().apiClient.setDeviceSettings(SessionManager.getInstance().getSelectedDevice().deviceId, settings, new SaveSettingsCallback(that));
    }


}
