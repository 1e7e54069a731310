/*
 * Supplies the km-travel seek bar's section labels, one per config value, each written as the
 * number followed by " km".
 */
package app.dialogs;

import android.util.SparseArray;

import com.xw.repo.BubbleSeekBar;

public class KmTravelSectionTexts implements BubbleSeekBar.CustomSectionTextArray {
    public final MaintenanceDialog owner;

    public KmTravelSectionTexts(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
        // Cleared first so only the config's labels remain, keyed from 0.
        array.clear();

        for(int i = 0; i < this.owner.config.getKmTravel().size(); ++i) {
            array.put(i, Integer.toString(this.owner.config.getKmTravel().get(i)) + " km");
        }

        return array;
    }
}
