package app.home;

import com.zallatra.centinel.widget.CursorWheelLayout;

/**
 * Only holds the HomeFragment reference and overrides no wheel callbacks.
 */
public class CursorWheelListener implements CursorWheelLayout.WheelListener {
    public final HomeFragment owner;

    public CursorWheelListener(HomeFragment owner) {
        this.owner = owner;
    }
}
