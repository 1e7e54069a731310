/*
 * Saves the search radius picked in the gas station screen's distance group to default shared
 * preferences under "distance_gas_station". GasStationFragment reads this key back to preselect
 * the button.
 */
package app.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.PreferenceManager;

public class DistanceRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final GasStationFragment fragment;

    public DistanceRadioListener(GasStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioButtonID) {
        RadioButton btn = (RadioButton) this.fragment.hostActivity.findViewById(radioButtonID);
        Activity activity = this.fragment.hostActivity;
        // Each distance button holds its radius as tag text, which is parsed as a float, e.g. tag
        // "25000" becomes 25000.0f.
        float radius = Float.parseFloat(btn.getTag().toString());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putFloat("distance_gas_station", radius);
        editor.apply();
    }
}
