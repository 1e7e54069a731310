/*
 * Runnable that switches the LocationActivity move icon: state 0 shows the off drawable, and any
 * other value, such as 1 or -1, shows the on drawable.
 */
package app.ui2;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class MoveIconUpdater implements Runnable {

    public final LocationActivity activity;
    public final int state;

    public MoveIconUpdater(LocationActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        if (state == 0) {
            activity.moveIcon.setImageResource(R.drawable.ic_move_off);
        } else {
            activity.moveIcon.setImageResource(R.drawable.ic_move_on);
        }
    }
}
