/*
 * Turns a choice in the elapsed-time radio group into trackTimeout on the fragment's settings and
 * saves them at once. Each of the five buttons maps to the same index of timeoutValues that
 * TrackSettingsLoadCallback uses when it checks a button. Each entry must parse as an int.
 */
package app.home;

import android.widget.RadioGroup;

import com.zallatra.centinel.R;

public class TimeoutCheckListener implements RadioGroup.OnCheckedChangeListener {
   public final TrackSettingsFragment fragment;

    public TimeoutCheckListener(TrackSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedRadioId) {
        if (checkedRadioId == R.id.rb_fifteen_minutes) {
            this.fragment.settings.trackTimeout = Integer.parseInt(this.fragment.timeoutValues[0]);
        } else if(checkedRadioId == R.id.rb_thirty_minutes) {
            this.fragment.settings.trackTimeout = Integer.parseInt(this.fragment.timeoutValues[1]);
        } else if(checkedRadioId == R.id.rb_one_hours) {
            this.fragment.settings.trackTimeout = Integer.parseInt(this.fragment.timeoutValues[2]);
        } else if(checkedRadioId == R.id.rb_four_hours) {
            this.fragment.settings.trackTimeout = Integer.parseInt(this.fragment.timeoutValues[3]);
        } else if(checkedRadioId == R.id.rb_eight_hours) {
            this.fragment.settings.trackTimeout = Integer.parseInt(this.fragment.timeoutValues[4]);
        }
        TrackSettingsFragment.saveSettings(this.fragment,this.fragment.settings);
    }
}
