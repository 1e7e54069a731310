/*
 * Checks the vehicle serial entered in a wizard step. The reply's valid flag decides the outcome.
 * If true, serial, brand, model, year and name go into the wizard's registrationCache and the
 * wizard moves on. If false, the serial field is marked with an error and the step stays. The
 * progress bar stops in every case, and connection errors also show a toast.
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

public class SerialCheckCallback implements ApiClient.Callback {

    public final WizardActivity wizard;
    public final View view;
    /**
     * The values entered in the step are held here and copied into the cache only after the server
     * accepts the serial.
     */
    public final String serial;
    public final String brand;
    public final String model;
    public final String year;
    public final String name;
    public final Fragment fragment;

    public SerialCheckCallback(WizardActivity wizard, View view, String serial, String brand, String model, String year, String name, Fragment fragment) {
        this.wizard = wizard;
        this.view = view;
        this.serial = serial;
        this.brand = brand;
        this.model = model;
        this.year = year;
        this.name = name;
        this.fragment = fragment;
    }

    /**
     * Same as ProgressCallback's error path: stop the bar, show a toast, and set the visible hint
     * back to true.
     */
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

        // optBoolean gives false when the valid key is absent, so a missing flag counts as an
        // invalid serial.
        boolean isValid = response.result.optBoolean("valid");
        if (isValid) {
            // The cache is written only for a valid serial, so a rejected attempt leaves earlier
            // values in place.
            wizard.registrationCache.serial = serial;
            wizard.registrationCache.brand = brand;
            wizard.registrationCache.model = model;
            wizard.registrationCache.year = year;
            wizard.registrationCache.name = name;

            WizardActivity.nextPage(wizard);
        } else {
            // Focus moves to the serial field, and the error text is shown on it.
            EditText user = view.findViewById(R.id.serial);
            user.requestFocus();
            user.setError(wizard.getResources().getString(R.string.wizard_step_2_field_1_error));
            // Both failure paths set the fragment's visible hint back to true.
            fragment.setUserVisibleHint(true);
        }
    }
}
