// Stands in for the sliding root menu library's R.string; the strings live in the app's resources.
package c.n.b;

public final class b {
    public static final int srn_ex_bad_content_view = com.zallatra.centinel.R.string.srn_ex_bad_content_view;
    public static final int srn_ex_no_menu_view = com.zallatra.centinel.R.string.srn_ex_no_menu_view;
    public static final int srn_drawer_open = com.zallatra.centinel.R.string.srn_drawer_open;
    public static final int srn_drawer_close = com.zallatra.centinel.R.string.srn_drawer_close;
}
