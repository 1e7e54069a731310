/*
 * On click, passes the checked state of the fragment's speedLimitCheck, read at click time, to
 * NotificationsFragment.applySpeedLimit.
 */
package app.home;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;

    public ToggleClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NotificationsFragment.applySpeedLimit(fragment,fragment.speedLimitCheck.isChecked());
    }
}
