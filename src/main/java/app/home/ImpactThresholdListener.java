/*
 * Maps the checked impact-sensitivity button to a threshold of 0, 50 or 100. When that differs
 * from the stored value, it sends it to the device together with the current event threshold.
 */
package app.home;

import android.widget.RadioGroup;

import com.zallatra.centinel.R;

public class ImpactThresholdListener implements RadioGroup.OnCheckedChangeListener {
    public final NotificationsFragment fragment;

    public ImpactThresholdListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches none of the three buttons leaves the value at 0, the low level.
        int impact = 0;
        if (checkedId == R.id.rb_impact_low) {
            impact = 0;
        } else if (checkedId == R.id.rb_impact_medium) {
            impact = 50;
        } else if (checkedId == R.id.rb_impact_high) {
            impact = 100;
        }
        // Equal values send no command, so re-selecting the saved level costs no device round
        // trip.
        if (fragment.settings.thImpact != impact) {
            NotificationsFragment.sendThresholds(fragment, fragment.settings.thSuspicious, impact);
        }
    }
}
