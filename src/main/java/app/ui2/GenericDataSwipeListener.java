/*
 * It only keeps the activity in a final field and declares no SwipeListener callbacks itself.
 */
package app.ui2;

import app.referral.prize.SwipeCallback;

import com.zallatra.centinel.GenericDataActivity;

/**
 * Holds the activity for the listeners that take this as their owner.
 */
public class GenericDataSwipeListener implements SwipeCallback.SwipeListener {
    public GenericDataSwipeListener(GenericDataActivity activity) { this.activity = activity; }
    public final GenericDataActivity activity;

}
