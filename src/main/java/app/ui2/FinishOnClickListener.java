/*
 * Click listener that closes the given ResetPassword screen, whatever view was clicked.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.ResetPassword;

public class FinishOnClickListener implements View.OnClickListener {

    public final ResetPassword activity;

    public FinishOnClickListener(ResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
