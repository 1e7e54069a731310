// Stands in for the sliding root menu library's SlidingRootNavBuilder: the settings its caller
// reads when it builds the root layout.
package c.n.b;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import c.n.b.g.a;
import c.n.b.g.b;
import c.n.b.h.c_2;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    public Activity a;
    public ViewGroup b;
    public View c_4;
    public int d;
    public final List<c_2> e = new ArrayList<>();
    public final List<a> f = new ArrayList<>();
    public final List<b> g = new ArrayList<>();
    // drag distance in pixels
    public int h;
    public Toolbar i;
    public c j = c.LEFT;
    // content clickable when the menu is opened
    public boolean k = true;

    public e_2(Activity activity) {
        a = activity;
        h = a(180);
    }

    /** dpToPx */
    public int a(int dp) {
        return Math.round(a.getResources().getDisplayMetrics().density * dp);
    }
}
