/*
 * Sets the engine icon of a LocationActivity to its on or off image, chosen by the state given at
 * construction. It touches views, so it must run on the UI thread.
 */
package app.ui2;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class EngineIconUpdater implements Runnable{

    public final LocationActivity activity;
    public final boolean enabled;

    public EngineIconUpdater(LocationActivity activity, boolean state) {
        this.activity = activity;
        this.enabled = state;
    }

    @Override
    public void run() {

        if(enabled)
            this.activity.engineIcon.setImageResource(R.drawable.ic_engine_on);
        else {
            activity.engineIcon.setImageResource(R.drawable.ic_engine_off);
        }

    }

}
