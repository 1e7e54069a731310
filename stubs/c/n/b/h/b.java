// Stands in for the sliding root menu library's ElevationTransformation.
package c.n.b.h;

import android.view.View;

public class b implements c_2 {
    public final float endElevation;

    public b(float endElevationPx) {
        endElevation = endElevationPx;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        rootView.setElevation(endElevation * dragProgress);
    }
}
