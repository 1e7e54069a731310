// Stand-in for the Maps SDK's CameraUpdate: the requested target, zoom or bounds, applied by
// GoogleMap against its current camera and size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    // A null target or a NaN zoom keeps the camera's own; bounds win over both.
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    // A width of 0 means the map's own size.
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
