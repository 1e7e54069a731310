/*
 * Updates the km-notice label whenever its seek bar moves, filling the mt_notify_before_km format
 * with the config value at the one-based progress.
 */
package app.dialogs;

import com.zallatra.centinel.R;
import com.xw.repo.BubbleSeekBar;

public class KmNotifyProgressListener extends BubbleSeekBar.OnProgressChangedListenerAdapter {
    public final MaintenanceDialog owner;

    public KmNotifyProgressListener(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Progress 1 reads element 0 of getKmNotify, matching the section labels keyed from 0.
        String text = String.format(this.owner.getResources().getString(R.string.mt_notify_before_km), this.owner.config.getKmNotify().get(progress - 1).toString());
        this.owner.kmNotifyText.setText(text);
    }
}
