/*
 * The activity and the flag are captured at construction, so run applies the choice made then,
 * even if coverage changes before the task runs.
 */
package app.core.ui;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

/**
 * Switches only the coverage icon; coverage picks the on or off drawable.
 */
public class CoverageIconUpdater implements Runnable {

    public final LocationActivity activity;
    public final boolean coverage;

    public CoverageIconUpdater(LocationActivity activity, boolean coverage) {
        this.activity = activity;
        this.coverage = coverage;
    }

    @Override
    public void run() {
        activity.coverageIcon.setImageResource(coverage ? R.drawable.ic_coverage_on : R.drawable.ic_coverage_off);
    }
}
