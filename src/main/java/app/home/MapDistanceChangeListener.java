/*
 * Maps the seven track-length radio buttons to owner.minLengthValues indices 0 to 6, stores the
 * parsed value as settings.trackMinLength and saves the settings.
 */
package app.home;

import android.widget.RadioGroup;

import com.zallatra.centinel.R;

/** {@link RadioGroup.OnCheckedChangeListener} reacting to map track length changes. */
public class MapDistanceChangeListener implements RadioGroup.OnCheckedChangeListener {

  public final TrackSettingsFragment owner;

  public MapDistanceChangeListener(TrackSettingsFragment owner){
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    if (checkedId == R.id.rb_two_five_km) {
      // Each entry is parsed with Integer.parseInt, so a non-numeric entry throws
      // NumberFormatException and nothing is saved.
      owner.settings.trackMinLength = Integer.parseInt(owner.minLengthValues[0]);
    } else if (checkedId == R.id.rb_five_km) {
      owner.settings.trackMinLength = Integer.parseInt(owner.minLengthValues[1]);
    } else if (checkedId == R.id.rb_ten_km) {
      owner.settings.trackMinLength = Integer.parseInt(owner.minLengthValues[2]);
    } else if (checkedId == R.id.rb_twentyfive_km) {
      owner.settings.trackMinLength = Integer.parseInt(owner.minLengthValues[3]);
    } else if (checkedId == R.id.rb_fifty_km) {
      owner.settings.trackMinLength = Integer.parseInt(owner.minLengthValues[4]);
    } else if (checkedId == R.id.rb_hundred_km) {
      owner.settings.trackMinLength = Integer.parseInt(owner.minLengthValues[5]);
    } else if (checkedId == R.id.rb_not_register) {
      owner.settings.trackMinLength = Integer.parseInt(owner.minLengthValues[6]);
    } else {
      TrackSettingsFragment.saveSettings(owner, owner.settings);
      return;
    }

    TrackSettingsFragment.saveSettings(owner, owner.settings);
  }
}
