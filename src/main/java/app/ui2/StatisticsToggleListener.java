/*
 * Click handler that expands or collapses the statistics options panel through AppUtils, depending
 * on whether the panel is visible now. It also turns the arrow image to match.
 */
package app.ui2;

import android.view.View;

import app.alerts.AppUtils;

import com.zallatra.centinel.StatisticsActivity;

public class StatisticsToggleListener implements View.OnClickListener {
    public StatisticsToggleListener(StatisticsActivity activity) { this.activity = activity; }
    public final StatisticsActivity activity;
    @Override public void onClick(View v) {
        if (this.activity.optionsLayout.getVisibility() == View.VISIBLE) {
            AppUtils.collapse(this.activity.optionsLayout);
            // 360 degrees draws the arrow at rest, the same as 0, and 180 flips it while the panel
            // is open.
            this.activity.arrowImage.setRotation(360);
        } else {
            AppUtils.expand(this.activity.optionsLayout);
            this.activity.arrowImage.setRotation(180);
        }
    }
}
