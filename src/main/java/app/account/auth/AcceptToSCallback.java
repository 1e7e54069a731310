/*
 * Handles the reply to a terms-of-service acceptance request from AcceptToSActivity. A failure
 * shows a connection-error toast and hides the progress dialog; success hides the dialog and
 * finishes the activity with RESULT_OK.
 */
package app.account.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.AcceptToSActivity;
import com.zallatra.centinel.api.ApiClient;

public class AcceptToSCallback implements ApiClient.Callback {

    public final AcceptToSActivity activity;

    public AcceptToSCallback(AcceptToSActivity activity) { this.activity = activity; }

    @Override
    public void onError(String reason) {
        Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
        AcceptToSActivity.dismissDialog(activity);
    }

    @Override
    public void onResponse(Object result) {
        AcceptToSActivity.dismissDialog(activity);

        Intent data = new Intent();
        // Passes the accepted version back to the activity that started this one, under the
        // tosVersion extra.
        data.putExtra("tosVersion", activity.tosVersion);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
