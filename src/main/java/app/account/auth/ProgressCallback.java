/*
 * Generic callback for a wizard step. Whether the request fails or succeeds, it stops the
 * indeterminate progress bar in the step's view. Success advances the wizard; failure shows a
 * connection-error toast and sets the fragment's user-visible hint back to true.
 */
package app.account.auth;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.WizardActivity;
import com.zallatra.centinel.api.ApiClient;

public class ProgressCallback implements ApiClient.Callback {

    public final WizardActivity wizard;
    public final View view;
    public final Fragment fragment;

    public ProgressCallback(WizardActivity wizard, View view, Fragment fragment) {
        this.wizard = wizard;
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * The bar leaves indeterminate mode and is redrawn with postInvalidate, which may be called
     * from outside the UI thread.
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
        ((ProgressBar)view.findViewById(R.id.progress)).setIndeterminate(false);
        ((ProgressBar)view.findViewById(R.id.progress)).postInvalidate();

        // The response content is ignored; any reply moves to the next page.
        WizardActivity.nextPage(wizard);
    }
}
