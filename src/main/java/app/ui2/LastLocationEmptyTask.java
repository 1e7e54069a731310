/*
 * Runnable that tells the user, under the error title, that no last location is available.
 */
package app.ui2;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class LastLocationEmptyTask implements Runnable {

    public final LocationActivity activity;

    public LastLocationEmptyTask(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reuses the activity's single alertDialog and overwrites whatever texts it last showed.
        activity.alertDialog.setTexts(
                activity.context.getResources().getString(R.string.error),
                activity.context.getResources().getString(R.string.location_last_loc_empty));

        activity.alertDialog.dialog.show();
    }
}
