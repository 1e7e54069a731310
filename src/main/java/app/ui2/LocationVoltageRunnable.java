/*
 * Shows the oldest queued voltage reading in the location screen's battery label, as a posted
 * task. It consumes that reading when a newer one is waiting.
 */
package app.ui2;

import android.widget.TextView;

import app.alerts.CrashReporter;

import com.zallatra.centinel.LocationActivity;

import java.util.Locale;

public class LocationVoltageRunnable implements Runnable {

    public final LocationActivity activity;

    public LocationVoltageRunnable(LocationActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView batteryText = activity.batteryText;
        String voltageText = "-";
        try {
            if (activity.lastPositionValues != null) {
                if (activity.lastPositionValues.size() > 0) {
                    // The reading gets one decimal and a V suffix in the device locale; for
                    // example, 12.46 gives "12.5V", with a comma separator in some locales. "-"
                    // stays when nothing is queued.
                    voltageText = String.format(Locale.getDefault(), "%.1fV", activity.lastPositionValues.get(0));
                }
                // Drop the shown reading while more are queued
                if (activity.lastPositionValues.size() > 1) {
                    // With [12.4, 12.6], this run shows 12.4V and leaves [12.6]. The last reading
                    // is never removed, so later runs keep showing it.
                    activity.lastPositionValues.remove(0);
                }
            }
        } catch (Exception ex) {
            // On any failure the exception is logged, and the label still gets "-" or whatever
            // text was already built.
            new CrashReporter(activity.activity).logException(ex);
        }
        batteryText.setText(voltageText);
    }
}
