/*
 * Reacts to fingerprint authentication on API 23 and later. Errors and help hints appear as long
 * toasts with the system's text, a match finishes the given activity, and a non-matching finger
 * does nothing.
 */
package app.account.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    public CancellationSignal cancellationSignal;
    public Activity activity;

    public FingerprintAuthCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(activity, "Authentication error\n" + errString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(activity, "Authentication help\n" + helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Finishing the activity is the only effect of a match; the result object is not read.
        activity.finish();
    }

    @Override
    public void onAuthenticationFailed() {
    }
}
