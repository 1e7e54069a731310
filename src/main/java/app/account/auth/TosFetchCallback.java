/*
 * Wraps another callback around a terms-of-service fetch. A non-null ToS is stored in the wizard's
 * registrationCache and passed on to next. A null result becomes a WRONG_TOS error for next. A
 * request error shows a connection toast and then forwards the same reason.
 */
package app.account.auth;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.WizardActivity;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.ToS;

public class TosFetchCallback implements ApiClient.Callback {

    public final WizardActivity wizard;
    public final ApiClient.Callback next;
    public final Fragment fragment;

    public TosFetchCallback(WizardActivity wizard, ApiClient.Callback next, Fragment fragment) {
        this.wizard = wizard;
        this.next = next;
        this.fragment = fragment;
    }

    @Override
    public void onError(String reason) {
        Context context = wizard.getApplicationContext();
        CharSequence text = wizard.getResources().getString(R.string.wizard_connection_error);
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        fragment.setUserVisibleHint(true);
        // Each path makes exactly one call on next, so next is told of every outcome.
        next.onError(reason);
    }

    @Override
    public void onResponse(Object result) {
        final ToS tos = (ToS) result;
        if (tos != null) {
            wizard.registrationCache.tos = tos;
            next.onResponse(tos);
        } else {
            // A null ToS reaches next as an error without the toast that a request error shows.
            next.onError("WRONG_TOS");
        }
    }
}
