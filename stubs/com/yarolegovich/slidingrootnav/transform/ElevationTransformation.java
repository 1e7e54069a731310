// Stands in for the sliding root menu library's ElevationTransformation.
package com.yarolegovich.slidingrootnav.transform;

import android.view.View;

public class ElevationTransformation implements RootTransformation {
    public final float endElevation;

    public ElevationTransformation(float endElevationPx) {
        endElevation = endElevationPx;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        rootView.setElevation(endElevation * dragProgress);
    }
}
