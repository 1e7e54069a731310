// Stands in for the sliding root menu library's R.id; the id lives in the app's resources.
package c.n.b;

public final class a {
    public static final int srn_root_layout = com.zallatra.centinel.R.id.srn_root_layout;
}
