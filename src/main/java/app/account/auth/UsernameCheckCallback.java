/*
 * Checks whether the login chosen in the first wizard step is free. If the available flag is true,
 * the login, both passwords and the phone go into registrationCache and the wizard advances.
 * Otherwise both user fields are cleared and the first one gets focus and an already-exists error.
 * Connection errors stop the progress bar and show a toast.
 */
package app.account.auth;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.WizardActivity;
import com.zallatra.centinel.api.ApiClient;

public class UsernameCheckCallback implements ApiClient.Callback {

    public final WizardActivity wizard;
    public final View view;
    /**
     * Values entered in the step, cached only after the server reports the login as available.
     */
    public final String username;
    public final String password;
    public final String confirmPassword;
    public final String phone;
    public final Fragment fragment;

    public UsernameCheckCallback(WizardActivity wizard, View view, String username, String password, String confirmPassword, String phone, Fragment fragment) {
        this.wizard = wizard;
        this.view = view;
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.phone = phone;
        this.fragment = fragment;
    }

    @Override
    public void onError(String reason) {
        ((ProgressBar)view.findViewById(R.id.progress)).setIndeterminate(false);
        ((ProgressBar)view.findViewById(R.id.progress)).postInvalidate();

        Context context = wizard.getApplicationContext();
        CharSequence text = wizard.getResources().getString(R.string.wizard_connection_error);
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        fragment.setUserVisibleHint(true);
    }

    @Override
    public void onResponse(Object result) {
        ApiClient.Response response = (ApiClient.Response) result;
        ((ProgressBar)view.findViewById(R.id.progress)).setIndeterminate(false);
        ((ProgressBar)view.findViewById(R.id.progress)).postInvalidate();
        // A missing available key reads as false, so it is handled as a login that is already
        // taken.
        boolean isAvailable = response.result.optBoolean("available");
        if (isAvailable) {
            wizard.registrationCache.login = username;
            wizard.registrationCache.password = password;
            // Both password entries are cached as typed; this callback does not compare them.
            wizard.registrationCache.password2 = confirmPassword;
            wizard.registrationCache.phoneNumber = phone;
            WizardActivity.nextPage(wizard);
        } else {
            EditText user = view.findViewById(R.id.user);
            user.setText(null);
            user.requestFocus();
            user.setError(wizard.getResources().getString(R.string.wizard_step_1_error_user_already_exists));
            ((EditText)view.findViewById(R.id.user2)).setText(null);
            // Both user fields end up empty before the fragment's visible hint is set back to
            // true.
            fragment.setUserVisibleHint(true);
        }
    }
}
