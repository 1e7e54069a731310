/*
 * Maps the four map-type radio buttons to a type name on the owner and stores it in preferences
 * under pref_map_type.
 */
package app.home;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.zallatra.centinel.R;

/** {@link RadioGroup.OnCheckedChangeListener} reacting to map preference changes. */
public class MapTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
  public final TrackSettingsFragment owner;

  public MapTypeChangeListener(TrackSettingsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    if (checkedId == R.id.rb_map) {
      owner.mapType = "NORMAL";
    } else if (checkedId == R.id.rb_satelite) {
      owner.mapType = "SATELLITE";
    } else if (checkedId == R.id.rb_hybrid) {
      owner.mapType = "HYBRID";
    } else if (checkedId == R.id.rb_terrain) {
      owner.mapType = "TERRAIN";
    }

    String mapType = owner.mapType;

    SharedPreferences.Editor e = owner.preferences.edit();
    e.putString("pref_map_type", mapType);
    // apply commits to memory at once and writes to disk in the background.
    e.apply();
  }
}
