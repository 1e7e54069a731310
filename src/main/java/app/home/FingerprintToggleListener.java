/*
 * Saves a switch's checked state as the boolean "fingerprint_state" in the default shared
 * preferences of the fragment's activity.
 */
package app.home;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.preference.PreferenceManager;

/**
 * Guarda el estado del Switch en shared preferences
 */
public class FingerprintToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final DevicesFragment settingsFragment;

    public FingerprintToggleListener(DevicesFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only while the user is touching the switch, so setChecked calls made
        // from code are not written back.
        if (buttonView.isPressed()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingsFragment.activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("fingerprint_state", isChecked);
            editor.apply();
        }
    }
}
