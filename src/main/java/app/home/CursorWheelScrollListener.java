package app.home;

import com.zallatra.centinel.widget.CursorWheelLayout;

/**
 * Only holds the HomeFragment reference and overrides no scroll callbacks.
 */
public class CursorWheelScrollListener implements CursorWheelLayout.ScrollListener {
    public final HomeFragment owner;

    public CursorWheelScrollListener(HomeFragment owner) {
        this.owner = owner;
    }
}
