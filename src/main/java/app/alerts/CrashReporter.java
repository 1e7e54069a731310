/*
 * Wraps the Crashlytics instance. The constructor tags reports with the "mail_login" preference
 * and the selected device's id, or 0 when no device is selected. The other methods forward
 * exceptions and keys and print any exception the calls raise instead of throwing.
 */
package app.alerts;

import android.content.Context;

import app.ui2.SessionManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.api.Device;

public class CrashReporter {

public FirebaseCrashlytics crashlytics;

public CrashReporter(Context context) {
    try {
        // If getInstance throws, crashlytics stays null and later calls fail inside their own try
        // blocks.
        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey( "User", androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("mail_login","") );
        Device device = SessionManager.getInstance().selectedDevice;
        crashlytics.setCustomKey("DeviceID", device!=null ? device.deviceId : 0 );
    } catch (Exception e) {
        logException(e);
    }
}

public void logException(Exception e) {
    try {
        crashlytics.recordException(e);
        e.printStackTrace();
    } catch (Exception x) {
        x.printStackTrace();
    }
}

public void setCustomKey(String key, String value) {
    try {
        crashlytics.setCustomKey(key, value );
    } catch (Exception e) {
        e.printStackTrace();
    }
}
}
