package app.referral.prize;

import com.zallatra.centinel.Modes;

/**
 * Counterpart of ModesRefreshTask, posted when a command reply or error is handled.
 */
public class ModesRedrawTask implements Runnable {
    public final ControlPanelAdapter adapter;

    public ModesRedrawTask(ControlPanelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Modes modes = (Modes) adapter.activity;
        modes.onCommandFinished();
    }
}
