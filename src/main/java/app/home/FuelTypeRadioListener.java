/*
 * Stores the fuel type chosen in the gas station screen under a preference key that includes the
 * device, so each device keeps its own choice.
 */
package app.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.PreferenceManager;

public class FuelTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final GasStationFragment fragment;

    public FuelTypeRadioListener(GasStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioButtonID) {
        RadioButton btn = (RadioButton) this.fragment.hostActivity.findViewById(radioButtonID);
        Activity activity = this.fragment.hostActivity;
        String fuelType = btn.getTag().toString();
        int deviceId = this.fragment.deviceId;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // The key ends in the fragment's deviceId, e.g. device 7 writes "fuel_type_7". deviceId is
        // set in onViewCreated before this listener is attached.
        editor.putString("fuel_type_" + deviceId, fuelType);
        editor.apply();
    }
}
