/*
 * Click handler for the statistics screen's month button. It keeps the same StatisticsActivity and
 * Button for every click.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;

import com.zallatra.centinel.StatisticsActivity;
import com.zallatra.centinel.models.StatisticsDates;

/**
 * Selects this button, passing lastButton as the previous one, then applies the MONTH period.
 * Selection happens before changePeriod.
 */
public class StatisticsMonthClickListener implements View.OnClickListener {
    public StatisticsMonthClickListener(StatisticsActivity activity, Button b) {
        this.activity = activity;
        this.button = b;
    }
    public final StatisticsActivity activity;
    public final Button button;
    @Override public void onClick(View v) {
        // lastButton is read at click time, so selectPeriodButton receives both the new button and
        // the one chosen before it.
        this.activity.selectPeriodButton(this.button, this.activity.lastButton);
        StatisticsActivity.changePeriod(this.activity, StatisticsDates.MONTH);
    }
}
