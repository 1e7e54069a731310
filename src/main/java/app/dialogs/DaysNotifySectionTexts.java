/*
 * Supplies the section labels of the days-notice seek bar, one per config value, each written as
 * the number followed by the localized day word.
 */
package app.dialogs;

import android.util.SparseArray;

import com.zallatra.centinel.R;
import com.xw.repo.BubbleSeekBar;

public class DaysNotifySectionTexts implements BubbleSeekBar.CustomSectionTextArray {
    public final MaintenanceDialog owner;

    public DaysNotifySectionTexts(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
        // Cleared first so only the config's labels remain; keys start at 0, while the progress
        // listener reads progress minus one.
        array.clear();

        String dayText = this.owner.getResources().getString(R.string.mt_sb_text_day);

        for(int i = 0; i < this.owner.config.getDaysNotify().size(); ++i) {
            array.put(i, Integer.toString(this.owner.config.getDaysNotify().get(i)) + " " + dayText);
        }

        return array;
    }
}
