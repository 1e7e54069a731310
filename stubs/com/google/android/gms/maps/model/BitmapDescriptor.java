// Stand-in for the Maps SDK's BitmapDescriptor: the drawable resource or bitmap of an icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    // 0 when the icon is a bitmap.
    public final int resourceId;
    /**
     * These fields are public here, while the real BitmapDescriptor exposes neither.
     */
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
