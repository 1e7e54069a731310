// Stands in for the image picker library's R.id; the ids live in the app's resources.
package c.h.b.a;

public final class j_2 {
    public static final int lytCameraPick = com.zallatra.centinel.R.id.lytCameraPick;
    public static final int lytGalleryPick = com.zallatra.centinel.R.id.lytGalleryPick;
}
