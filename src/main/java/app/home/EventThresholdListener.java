/*
 * Maps the checked event-sensitivity button to a threshold of 0, 50 or 100. When that differs from
 * the stored value, it sends it to the device together with the current impact threshold.
 */
package app.home;

import android.widget.RadioGroup;

import com.zallatra.centinel.R;

public class EventThresholdListener implements RadioGroup.OnCheckedChangeListener {
    public final NotificationsFragment fragment;

    public EventThresholdListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches none of the three buttons leaves the value at 0, the low level.
        int event = 0;
        if (checkedId == R.id.rb_event_low) {
            event = 0;
        } else if (checkedId == R.id.rb_event_medium) {
            event = 50;
        } else if (checkedId == R.id.rb_event_high) {
            event = 100;
        }
        // Equal values send no command, so re-selecting the saved level costs no device round
        // trip.
        if (fragment.settings.thSuspicious != event) {
            NotificationsFragment.sendThresholds(fragment, event, fragment.settings.thImpact);
        }
    }
}
