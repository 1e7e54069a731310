/*
 * The cast to Modes happens only in run, so a host activity that does not implement it fails with
 * ClassCastException when the task runs, not at construction.
 */
package app.referral.prize;

import com.zallatra.centinel.Modes;

/**
 * Tells the hosting activity that a command started; the activity must implement Modes.
 */
public class CommandStartedTask implements Runnable {
    public final ControlPanelAdapter adapter;

    public CommandStartedTask(ControlPanelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Modes modes = (Modes) adapter.activity;
        modes.onCommandStarted();
    }
}
