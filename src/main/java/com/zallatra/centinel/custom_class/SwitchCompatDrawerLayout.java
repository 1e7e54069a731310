/*
 * Switch that, once given a drawer layout, locks that drawer open for as long as a touch on the
 * switch lasts and unlocks it when the touch ends or is cancelled; with no drawer set, touches
 * only reach the switch.
 */
package com.zallatra.centinel.custom_class;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class SwitchCompatDrawerLayout extends SwitchCompat {
    public DrawerLayout drawerLayout;

    public SwitchCompatDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the lock mode; other actions leave
        // it as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
        // The switch still gets every event, so toggling works as usual.
        return super.onTouchEvent(event);
    }
    /**
     * A null argument is ignored, keeping any drawer set before.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout){
        if(drawerLayout !=null){
            this.drawerLayout = drawerLayout;
        }
    }
}
