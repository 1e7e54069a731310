/*
 * Item click handler for the statistics type list on StatisticsActivity. It records the chosen
 * type, hides all three charts and then loads the data set for that type over the current period.
 */
package app.ui2;

import android.view.View;

import app.referral.prize.BaseListAdapter;

import com.zallatra.centinel.StatisticsActivity;
import com.zallatra.centinel.models.Statistics;
import com.zallatra.centinel.models.StatisticsType;

public class StatisticsTypeSelectListener implements BaseListAdapter.OnItemClickListener {
    public StatisticsTypeSelectListener(StatisticsActivity activity) { this.activity = activity; }
    public final StatisticsActivity activity;
    @Override
    public void onItemClick(Object item, int position) {
        StatisticsType type = (StatisticsType) item;
        this.activity.statisticsType = type.getTypeGralStats();
        // All charts are hidden first so a chart from the previous type is not left on screen. A
        // type other than the three checked below hides them and loads nothing.
        this.activity.lineChart.setVisibility(View.GONE);
        this.activity.barChart.setVisibility(View.GONE);
        this.activity.pieChart.setVisibility(View.GONE);
        if (type.getTypeGralStats() == StatisticsType.STATS_TRACKS) {
            this.activity.loadStatistics(Statistics.TIME_DISTACE_SPEED_DAY, this.activity.period);
        } else if (type.getTypeGralStats() == StatisticsType.STATS_DRIVING) {
            this.activity.loadStatisticsPie(Statistics.ALL_DISTANCE_SPEED_TIME_ALL, this.activity.period);
        } else if (type.getTypeGralStats() == StatisticsType.STATS_VEHICLES) {
            this.activity.loadStatistics(Statistics.ALL_DEVICES_DISTANCE_SPEED_TIME_ALL, this.activity.period);
        }
    }
}
