/*
 * Applies device settings fetched from the server to the notifications screen. It stores them on
 * the fragment and turns the alert bitmask into the list of enabled codes. Then it labels, checks
 * and wires each alert toggle, sets up the speed limit toggle and input from maxSpeed, and
 * refreshes the event and impact groups before hiding the loading indicator. A null result or a
 * failed request ends in a connection error dialog.
 */
package app.home;

import android.widget.CheckedTextView;

import app.alerts.AlertCodes;
import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceSettings;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

public class SettingsLoadCallback implements ApiClient.Callback {
    public final NotificationsFragment settingsFragment;

    public SettingsLoadCallback(NotificationsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onResponse(Object result) {
        DeviceSettings settings = (DeviceSettings) result;
        if (settings != null) {
            this.settingsFragment.settings = settings;
            long checkedList = settings.alertsSettings;
            this.settingsFragment.alertList = new ArrayList();
            // Bit i set means alert code i is on, e.g. a mask of 10 (binary 1010) yields codes "1"
            // and "3".
            long i = 0;
            // Each set bit of the mask is an enabled alert code
            while (checkedList != 0) {
                if ((checkedList & 1) != 0) {
                    this.settingsFragment.alertList.add(Long.toString(i));
                }
                i++;
                checkedList >>= 1;
            }
            // Copies the codes into selectedAlerts, the array the loop below searches.
            this.settingsFragment.selectedAlerts = new String[this.settingsFragment.alertList.size()];
            this.settingsFragment.selectedAlerts = this.settingsFragment.alertList.toArray(this.settingsFragment.selectedAlerts);
            // alertIds and AlertCodes.KNOWN_CODES pair up by index, so view alertIds[i2] shows
            // code KNOWN_CODES[i2]. KNOWN_CODES must be at least as long as alertIds.
            for (int i2 = 0; i2 < this.settingsFragment.alertIds.length; i2++) {
               int code = AlertCodes.KNOWN_CODES[i2];
               CheckedTextView item = (CheckedTextView) this.settingsFragment.hostActivity.findViewById(this.settingsFragment.alertIds[i2]);
               // The label is looked up by resource name, e.g. code 5 reads the string
               // NOTIFICATION_5.
               item.setText(this.settingsFragment.hostActivity.getString(this.settingsFragment.hostActivity.getResources().getIdentifier("NOTIFICATION_" + code, "string", this.settingsFragment.hostActivity.getPackageName())));
                boolean checked = false;
                if (this.settingsFragment.selectedAlerts != null) {
                    for (int m = 0; m < this.settingsFragment.selectedAlerts.length; m++) {
                        // An item is checked when its code appears among the codes decoded from
                        // the mask.
                        if (Integer.parseInt(this.settingsFragment.selectedAlerts[m]) == code) {
                            checked = true;
                            break;
                        }
                    }
                }
                item.setChecked(checked);
                // The tag holds the index i2, not the alert code.
                item.setTag(Integer.valueOf(i2));
                item.setOnClickListener(new AlertToggleClickListener(this.settingsFragment, item));
            }
            // The speed limit toggle sits outside the bitmask: it is on only when maxSpeed is set
            // and non-zero.
            this.settingsFragment.speedLimitCheck = (CheckedTextView) this.settingsFragment.hostActivity.findViewById(R.id.ctv_notification9);
            this.settingsFragment.speedLimitCheck.setText(this.settingsFragment.hostActivity.getResources().getString(R.string.NOTIFICATION_12));
            boolean speedLimitEnabled = (this.settingsFragment.settings.maxSpeed == null || this.settingsFragment.settings.maxSpeed.intValue() == 0) ? false : true;
            this.settingsFragment.speedLimitCheck.setChecked(speedLimitEnabled);
            // When enabled, the input gets the plain border, cannot take focus by touch and opens
            // speedLimitClickListener on click. When disabled, it gets the filled border, can take
            // touch focus and has no click listener.
            this.settingsFragment.speedLimitInput.setBackground(ResourcesCompat.getDrawable(this.settingsFragment.getResources(), speedLimitEnabled ? R.drawable.border_stroke : R.drawable.border_stroke_fill, this.settingsFragment.getContext().getTheme()));
            this.settingsFragment.speedLimitInput.setFocusableInTouchMode(!speedLimitEnabled);
             this.settingsFragment.speedLimitInput.setOnClickListener(speedLimitEnabled ? this.settingsFragment.speedLimitClickListener : null);
             // Shows maxSpeed as text; a null maxSpeed leaves the toggle unchecked here, so the
             // field is left empty.
             this.settingsFragment.speedLimitInput.setText(this.settingsFragment.settings.maxSpeed == null ? this.settingsFragment.speedLimitCheck.isChecked() ? "--" : "" : this.settingsFragment.settings.maxSpeed.toString());
             this.settingsFragment.speedLimitCheck.setOnClickListener(new ToggleClickListener(this.settingsFragment));
             // These run last, once the fragment already holds the new settings.
             NotificationsFragment.updateEventGroup(this.settingsFragment);
             NotificationsFragment.updateImpactGroup(this.settingsFragment);
             this.settingsFragment.hideLoading();
             return;
        }
        onError(null);
    }

    @Override
    public void onError(String message) {
        this.settingsFragment.hideLoading();
        new AlertDialog1Btn(this.settingsFragment.hostActivity, this.settingsFragment.hostActivity.getString(R.string.error), this.settingsFragment.getResources().getString(R.string.wizard_connection_error)).dialog.show();
    }
}
