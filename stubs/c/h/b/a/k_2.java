// Stands in for the image picker library's R.layout; the layout lives in the app's resources.
package c.h.b.a;

public final class k_2 {
    public static final int dialog_choose_app = com.zallatra.centinel.R.layout.dialog_choose_app;
}
