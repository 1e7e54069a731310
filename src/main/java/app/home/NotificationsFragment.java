/*
 * Notification settings screen for the device SessionManager has selected. onCreateView registers
 * a keyboard listener on the host activity. onViewCreated wires the vibration, tone, calibration,
 * threshold, forced-notification and speed-limit controls and requests the device's settings. The
 * static helpers, called from the listener classes, edit shared fields: toggleAlert keeps
 * alertList and selectedAlerts in step, applySpeedLimit writes settings.maxSpeed, and the changed
 * flag records edits. onPause packs the selected alert codes into a bit mask and saves the
 * settings only when changed is true.
 */
package app.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.ui2.SessionManager;
import app.alerts.AlertCodes;
import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.DeviceSettings;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Locale;

public class NotificationsFragment extends BaseFragment {
    /**
     * Set in onCreateView; every view lookup in onViewCreated searches this activity, so it must
     * be assigned first.
     */
    public Activity hostActivity;

    /**
     * Null until loaded settings are assigned; the threshold listeners, calibrate, sendThresholds,
     * applySpeedLimit and onPause all dereference it.
     */
    public DeviceSettings settings = null;
    public SharedPreferences prefs;
    /**
     * Indexes 0 to 3 stand for disable, default, short and long, in both onViewCreated and
     * VibrateModeListener.
     */
    public String[] vibrateValues;
    public RadioGroup eventGroup;
    public RadioGroup impactGroup;
    public EditText speedLimitInput;
    public CheckedTextView speedLimitCheck;
    /**
     * applySpeedLimit attaches this to the speed input only while a limit is checked, so tapping
     * the locked input shows the text_type_speed_limit notice.
     */
    public View.OnClickListener speedLimitClickListener;
    public FrameLayout fragmentContainer;
    /**
     * Selected alert codes as decimal strings; toggleAlert and onPause both use it without a null
     * check.
     */
    public ArrayList<String> alertList;
    /**
     * Set by alert toggles and by applySpeedLimit; while false, onPause saves nothing.
     */
    public boolean changed = false;

    /**
     * Array copy of alertList, rebuilt after each toggle and on pause; toggleAlert searches this
     * array rather than the list.
     */
    public String[] selectedAlerts;

    /**
     * View ids of the twelve alert checkmarks: notification1 to 8, then 19 to 22.
     */
    public int[] alertIds = new int[]{
            R.id.ctv_notification1,
            R.id.ctv_notification2,
            R.id.ctv_notification3,
            R.id.ctv_notification4,
            R.id.ctv_notification5,
            R.id.ctv_notification6,
            R.id.ctv_notification7,
            R.id.ctv_notification8,
            R.id.ctv_notification19,
            R.id.ctv_notification20,
            R.id.ctv_notification21,
            R.id.ctv_notification22,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before anything else because prefs and vibrateValues are both read through this
        // activity.
        this.hostActivity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);
        vibrateValues = hostActivity.getResources().getStringArray(R.array.pref_vibrate_values);

        // The cast throws if the host is not a MainPrincipal; the exception is printed and the
        // screen runs without the keyboard hook.
        try {
            ((MainPrincipal) hostActivity).keyboardListener = new MainPrincipal.KeyboardListener() {
                @Override
                public void onKeyboardVisibilityChanged(boolean isVisible) {
                    // Closing the keyboard validates the typed limit with errorAlert false, which
                    // shows a notice for 0 or for values under 50.
                    if (!isVisible)
                        applySpeedLimit(NotificationsFragment.this, false);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!changed)
            return;
        // Rebuilt from alertList so the mask reflects every toggle made since loading.
        selectedAlerts = new String[alertList.size()];
        selectedAlerts = alertList.toArray(selectedAlerts);
        long values = 0;
        for (String alert : selectedAlerts) {
            // Each entry is a decimal code that sets one bit; for example, codes 2 and 5 set bits
            // 4 and 32, giving a mask of 36.
            int code = (int) Long.parseLong(alert.toString());
            values |= 1 << code;
        }
        settings.alertsSettings = values;
        // Saving happens on every pause after a change, so leaving the screen is the save point.
        SessionManager.getInstance().apiClient.setDeviceSettings(SessionManager.getInstance().getSelectedDevice().deviceId, settings, new SettingsSaveCallback(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From API 26 (Android 8.0) on, the vibration rows are hidden and no vibration listener is
        // attached.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            RelativeLayout relativeLayout = (RelativeLayout) hostActivity.findViewById(R.id.rl_vibrate);
            LinearLayout linearLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_vibration);
            relativeLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        else{
            RadioGroup radioGroup = hostActivity.findViewById(R.id.rg_vibration);
            // DEFAULT is only the fallback for a missing preference; a stored value matching none
            // of the four entries leaves every button unchecked.
            String currentValue = prefs.getString("pref_vibrate", "DEFAULT");

            if (currentValue.equals(vibrateValues[0]))
                radioGroup.check(R.id.rb_disable);
            else if (currentValue.equals(vibrateValues[1]))
                radioGroup.check(R.id.rb_default);
            else if (currentValue.equals(vibrateValues[2]))
                radioGroup.check(R.id.rb_short);
            else if (currentValue.equals(vibrateValues[3]))
                radioGroup.check(R.id.rb_long);
            // The listener is attached after the initial check, so restoring the saved mode does
            // not write it back.
            radioGroup.setOnCheckedChangeListener(new VibrateModeListener(this));
        }

        LinearLayout notification_tone = (LinearLayout)hostActivity.findViewById(R.id.ll_notification_tone);
        notification_tone.setOnClickListener(new StoragePermissionClickListener(this));
        LinearLayout calibrate = (LinearLayout) hostActivity.findViewById(R.id.ll_calibrate);
        calibrate.setOnClickListener(new InfoDialogClickListener(this));
        // The request goes to the device SessionManager currently has selected, the same device
        // onPause saves to.
        showLoading();
        SessionManager.getInstance().apiClient.getDeviceSettings(SessionManager.getInstance().getSelectedDevice().deviceId, new SettingsLoadCallback(this));
        eventGroup = hostActivity.findViewById(R.id.rg_event);
        // The threshold listeners are attached before any settings arrive; updateEventGroup and
        // updateImpactGroup detach them while they show the loaded levels.
        eventGroup.setOnCheckedChangeListener(new EventThresholdListener(this));
        impactGroup = hostActivity.findViewById(R.id.rg_impact);
        impactGroup.setOnCheckedChangeListener(new ImpactThresholdListener(this));

        SwitchCompat alerts = hostActivity.findViewById(R.id.sw_nt_compat);
        // The initial value is set before the listener is attached, so it is not saved back.
        alerts.setChecked(SessionManager.getForceNotifications(hostActivity));
        alerts.setOnCheckedChangeListener(new AlertSwitchListener(this));

        speedLimitInput = hostActivity.findViewById(R.id.et_speed_limit);
        speedLimitInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
            }
        });
        speedLimitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog1Btn alert = new AlertDialog1Btn(hostActivity, getResources().getString(R.string.notice), getResources().getString(R.string.text_type_speed_limit));
                alert.dialog.show();
            }
        };
        // applySpeedLimit uses this container's window token to hide the keyboard.
        fragmentContainer = hostActivity.findViewById(R.id.nt_fragment);
    }

    /**
     * apply() writes the preference asynchronously and returns at once.
     */
    public static void saveVibrateMode(NotificationsFragment fragment, String value) {
        SharedPreferences.Editor ed = fragment.prefs.edit();
        ed.putString("pref_vibrate", value);
        ed.apply();
    }

    /**
     * alertId indexes AlertCodes.KNOWN_CODES. The code is added when absent from selectedAlerts and
     * removed when present. The removal index comes from selectedAlerts but is applied to
     * alertList, which only works because both hold the same order.
     */
    public static void toggleAlert(NotificationsFragment fragment, int alertId) {
        int[] codes = AlertCodes.KNOWN_CODES;
        // An alertId outside KNOWN_CODES throws ArrayIndexOutOfBoundsException.
        int code = codes[alertId];
        int index = -1;
        // When there is no array yet, index stays -1 and the code is always added.
        if(fragment.selectedAlerts != null) {
            for (int i = 0; i < fragment.selectedAlerts.length; i++) {
                int alert = Integer.parseInt(fragment.selectedAlerts[i]);
                if(alert == code) {
                    index = i;
                    break;
                }
            }
        }

        if (index < 0) {
            fragment.alertList.add(String.valueOf(code));
        } else {
            fragment.alertList.remove(index);
        }
        String[]array = new String[fragment.alertList.size()];
        fragment.selectedAlerts = array;
        array = fragment.alertList.toArray(array);
        fragment.selectedAlerts = array;
    }

    /**
     * With errorAlert true the limit is cleared: the check is removed, the input is emptied and
     * made editable, and maxSpeed becomes null. With errorAlert false the typed value is
     * validated. A 0 or unparsable value shows dlg_set_speed_nt, 50 or more is locked in as
     * maxSpeed, and anything else, such as 30, shows dlg_min_speed.
     */
    public static void applySpeedLimit(NotificationsFragment fragment, boolean errorAlert) {
        int speedLimit = 0;
        try {
            // Empty or non-numeric text throws here and leaves speedLimit at 0.
            speedLimit = Integer.parseInt(fragment.speedLimitInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!errorAlert && speedLimit == 0) {
            AlertDialog1Btn alert = new AlertDialog1Btn(fragment.hostActivity, fragment.getResources().getString(R.string.notice), fragment.getResources().getString(R.string.dlg_set_speed_nt));
            alert.dialog.show();
        } else if (errorAlert || speedLimit >= 50) {
            // The check is set for an accepted limit and cleared when errorAlert asks for
            // clearing; the lines below read their state from it.
            fragment.speedLimitCheck.setChecked(!errorAlert);
            fragment.speedLimitInput.setBackground(ResourcesCompat.getDrawable(fragment.getResources(), fragment.speedLimitCheck.isChecked() ? R.drawable.border_stroke : R.drawable.border_stroke_fill, fragment.getContext().getTheme()));
            // A locked-in limit cannot take touch focus; a cleared one can be typed into again.
            fragment.speedLimitInput.setFocusableInTouchMode(!fragment.speedLimitCheck.isChecked());
            fragment.speedLimitInput.clearFocus();
            fragment.speedLimitInput.setOnClickListener(fragment.speedLimitCheck.isChecked() ? fragment.speedLimitClickListener : null);
            if (fragment.speedLimitCheck.isChecked()) {
                // The keyboard is hidden only when a limit has just been accepted.
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(fragment.fragmentContainer.getWindowToken(), 0);
            }

            fragment.changed = true;
            // null is stored whenever the check is off, so a cleared limit saves as no value.
            fragment.settings.maxSpeed = fragment.speedLimitCheck.isChecked() ? speedLimit : null;

            if (!fragment.speedLimitCheck.isChecked()) {
                fragment.speedLimitInput.setText("");
            }
        } else {
            AlertDialog1Btn alert = new AlertDialog1Btn(fragment.hostActivity, fragment.getResources().getString(R.string.notice), fragment.getResources().getString(R.string.dlg_min_speed));
            alert.dialog.show();
        }
    }

    /**
     * Sends accel_calib to the device named in the loaded settings, so settings must be loaded
     * first.
     */
    public static void calibrate(NotificationsFragment fragment) {
        fragment.showLoading();
        SessionManager.getInstance().apiClient.sendCommandToDevice(fragment.settings.deviceId, "accel_calib", new CalibrationCallback(fragment));
    }

    public static void updateEventGroup(NotificationsFragment fragment) {
        // The listener is removed first so that checking the loaded level does not send it
        // straight back as a new threshold.
        fragment.eventGroup.setOnCheckedChangeListener(null);
        // Stored values fall into three levels: 33 or less is low, 34 to 66 is medium, above 66 is
        // high; for example, 50 selects medium.
        if (fragment.settings.thSuspicious <= 33) {
            fragment.eventGroup.check(R.id.rb_event_low);
        } else if (fragment.settings.thSuspicious <= 66) {
            fragment.eventGroup.check(R.id.rb_event_medium);
        } else {
            fragment.eventGroup.check(R.id.rb_event_high);
        }
        // The group is looked up again before a fresh listener is attached.
        fragment.eventGroup = fragment.hostActivity.findViewById(R.id.rg_event);
        fragment.eventGroup.setOnCheckedChangeListener(new EventThresholdListener(fragment));
    }

    public static void updateImpactGroup(NotificationsFragment fragment) {
        // The listener is removed first so that checking the loaded level does not send it
        // straight back as a new threshold.
        fragment.impactGroup.setOnCheckedChangeListener(null);
        // The same bands apply as for events: 33 or less is low, up to 66 is medium, above is
        // high; for example, 100 selects high.
        if (fragment.settings.thImpact <= 33) {
            fragment.impactGroup.check(R.id.rb_impact_low);
        } else if (fragment.settings.thImpact <= 66) {
            fragment.impactGroup.check(R.id.rb_impact_medium);
        } else {
            fragment.impactGroup.check(R.id.rb_impact_high);
        }
        fragment.impactGroup = fragment.hostActivity.findViewById(R.id.rg_impact);
        fragment.impactGroup.setOnCheckedChangeListener(new ImpactThresholdListener(fragment));
    }

    public static void sendThresholds(NotificationsFragment fragment, int event, int impact) {
        fragment.showLoading();
        // Both thresholds go in one command body; Locale.ROOT keeps the digits ASCII. For example,
        // event 50 and impact 100 give th1=50&th2=100.
        SessionManager.getInstance().apiClient.sendCommandToDevice(fragment.settings.deviceId, "accel_thresholds", String.format(Locale.ROOT, "th1=%d&th2=%d", event, impact), new ThresholdCallback(fragment));
    }
}
