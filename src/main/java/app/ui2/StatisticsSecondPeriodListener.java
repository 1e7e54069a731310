package app.ui2;

import android.view.View;
import android.widget.Button;

import com.zallatra.centinel.StatisticsActivity;

/**
 * Selects this button, passing lastButton as the previous one, then applies period 2. Selection
 * happens before changePeriod.
 */
public class StatisticsSecondPeriodListener implements View.OnClickListener {
    public StatisticsSecondPeriodListener(StatisticsActivity activity, Button b) {
        this.activity = activity;
        this.button = b;
    }
    public final StatisticsActivity activity;
    public final Button button;
    @Override public void onClick(View v) {
        this.activity.selectPeriodButton(this.button, this.activity.lastButton);
        StatisticsActivity.changePeriod(this.activity, 2);
    }
}
