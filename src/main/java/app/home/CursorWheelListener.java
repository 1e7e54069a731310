package app.home;

import android.view.View;

import com.zallatra.centinel.widget.CursorWheelLayout;

/**
 * A tapped wheel item opens its section, as the matching text option does.
 */
public class CursorWheelListener implements CursorWheelLayout.WheelListener {
    public final HomeFragment owner;

    public CursorWheelListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        owner.selectMenuItem(position);
    }
}
