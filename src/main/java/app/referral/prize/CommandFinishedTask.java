/*
 * adapter.activity is read each time the task runs rather than captured, so the task notifies
 * whatever activity the adapter holds at that moment, and that activity must implement Modes.
 */
package app.referral.prize;

import com.zallatra.centinel.Modes;

/**
 * Counterpart of CommandStartedTask, posted when a command reply or error is handled.
 */
public class CommandFinishedTask implements Runnable {
    public final ControlPanelAdapter adapter;

    public CommandFinishedTask(ControlPanelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Modes modes = (Modes) adapter.activity;
        modes.onCommandFinished();
    }
}
