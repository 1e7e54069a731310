/*
 * Saves the relative position picked in the gas station screen under "radio_relative_position".
 * The value is the checked button's tag text, the same text GasStationFragment searches for to
 * reselect that button.
 */
package app.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.PreferenceManager;

public class PositionRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final GasStationFragment fragment;

    public PositionRadioListener(GasStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioButtonID) {
        RadioButton btn = (RadioButton) this.fragment.hostActivity.findViewById(radioButtonID);
        Activity activity = this.fragment.hostActivity;
        String position = btn.getTag().toString();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("radio_relative_position", position);
        editor.apply();
    }
}
