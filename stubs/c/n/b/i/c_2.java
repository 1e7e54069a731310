// Stands in for the sliding root menu library's HiddenMenuClickConsumer: keeps touches away from
// the menu while it is closed.
package c.n.b.i;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import c.n.b.f_2;

public class c_2 extends View {
    private f_2 menuHost;

    public c_2(Context context) {
        super(context);
    }

    public void setMenuHost(f_2 host) {
        menuHost = host;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !menuHost.isMenuOpened();
    }
}
