/*
 * Updates the days-notice label whenever its seek bar moves, filling the mt_notify_before_time
 * format with the config value at the one-based progress.
 */
package app.dialogs;

import com.zallatra.centinel.R;
import com.xw.repo.BubbleSeekBar;

public class DaysNotifyProgressListener extends BubbleSeekBar.OnProgressChangedListenerAdapter {
    public final MaintenanceDialog owner;

    public DaysNotifyProgressListener(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Progress 1 maps to element 0 of getDaysNotify, so progress must stay between 1 and the
        // list size.
        String text = String.format(this.owner.getResources().getString(R.string.mt_notify_before_time), this.owner.config.getDaysNotify().get(progress - 1).toString());
        this.owner.daysNotifyText.setText(text);
    }
}
