package app.home;

import android.view.View;

import com.zallatra.centinel.widget.CursorWheelLayout;

/**
 * The item the wheel settles on gets its text option highlighted.
 */
public class CursorWheelScrollListener implements CursorWheelLayout.ScrollListener {
    public final HomeFragment owner;

    public CursorWheelScrollListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(CursorWheelLayout parent, View view, int position) {
        HomeFragment.applyHighlight(owner, position);
    }
}
