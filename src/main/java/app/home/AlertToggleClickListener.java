/*
 * Handles a tap on an alert row. It flips the row's checkmark and toggles the alert whose
 * KNOWN_CODES index is the row's tag, which must be an Integer or the cast fails. It then marks
 * the fragment changed so onPause saves the selection.
 */
package app.home;

import android.view.View;
import android.widget.CheckedTextView;

public class AlertToggleClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;
    public final CheckedTextView checkedView;

    public AlertToggleClickListener(NotificationsFragment fragment, CheckedTextView checkedView) {
        this.fragment = fragment;
        this.checkedView = checkedView;
    }

    @Override
    public void onClick(View v) {
        checkedView.setChecked(!checkedView.isChecked());
        NotificationsFragment.toggleAlert(fragment, (Integer) checkedView.getTag());
        fragment.changed = true;
    }
}
