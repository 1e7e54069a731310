// Stands in for the image picker library's R.string; the strings live in the app's resources.
package c.h.b.a;

public final class l_2 {
    public static final int title_choose_image_provider = com.zallatra.centinel.R.string.title_choose_image_provider;
    public static final int action_cancel = com.zallatra.centinel.R.string.action_cancel;
}
