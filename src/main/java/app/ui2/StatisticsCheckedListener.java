/*
 * Reacts to the unit radio buttons on the statistics screen. It sets activity.unit to time,
 * distance or speed, then redraws, with data already loaded, the chart that fits the current
 * statistics type: a line chart for tracks, a pie chart for driving and a bar chart for vehicles.
 * No data is fetched here.
 */
package app.ui2;

import android.widget.RadioGroup;

import com.zallatra.centinel.R;
import com.zallatra.centinel.StatisticsActivity;
import com.zallatra.centinel.models.Statistics;
import com.zallatra.centinel.models.StatisticsType;

import java.util.List;

public class StatisticsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final StatisticsActivity activity;

    public StatisticsCheckedListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves unit unchanged, but the chart is still redrawn with it.
        if (checkedId == R.id.rb_time) {
            activity.unit = StatisticsType.UNIT_TIME;
        } else if (checkedId == R.id.rb_distance) {
            activity.unit = StatisticsType.UNIT_DISTANCE;
        } else if (checkedId == R.id.rb_speed) {
            activity.unit = StatisticsType.UNIT_SPEED;
        }

        // Tracks and vehicles read statisticsList, while driving reads statistics. When the needed
        // one is null, nothing is redrawn.
        if ((activity.statisticsType == StatisticsType.STATS_TRACKS && activity.statisticsList != null)) {
            List values = activity.helper.toChartPoints(activity.statisticsList, activity.unit);
            // The chart title is the tracks label followed by the unit suffix in parentheses.
            activity.renderLineChart(values, activity.getResources().getString(R.string.st_tracks) + " (" + activity.helper.unitSuffix(activity.unit) + ")");
        } else if (activity.statisticsType == StatisticsType.STATS_DRIVING && activity.statistics != null) {
            activity.renderPieChart(activity.statistics, activity.unit);
        } else if (activity.statisticsType == StatisticsType.STATS_VEHICLES && activity.statisticsList != null) {
            List values = activity.helper.toIndexedPoints(activity.statisticsList, activity.unit);
            activity.renderBarChart(values, activity.unit);
        }
    }
}
