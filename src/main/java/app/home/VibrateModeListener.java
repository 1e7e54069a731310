/*
 * Saves the vibration mode picked in the radio group to the pref_vibrate preference. The value
 * stored is the pref_vibrate_values entry whose position matches the button: disable, default,
 * short and long map to 0 to 3.
 */
package app.home;

import android.widget.RadioGroup;

import com.zallatra.centinel.R;

public class VibrateModeListener implements RadioGroup.OnCheckedChangeListener {
    public final NotificationsFragment fragment;

    public VibrateModeListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id matching none of the four buttons saves nothing, so the stored mode stays as it
        // was.
        if (checkedId == R.id.rb_disable)
            NotificationsFragment.saveVibrateMode(fragment, fragment.vibrateValues[0]);
        else if (checkedId == R.id.rb_default)
            NotificationsFragment.saveVibrateMode(fragment, fragment.vibrateValues[1]);
        else if (checkedId == R.id.rb_short)
            NotificationsFragment.saveVibrateMode(fragment, fragment.vibrateValues[2]);
        else if (checkedId == R.id.rb_long)
            NotificationsFragment.saveVibrateMode(fragment, fragment.vibrateValues[3]);
    }
}
