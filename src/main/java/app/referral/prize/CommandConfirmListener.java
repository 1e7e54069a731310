/*
 * Answers the confirmation dialog shown before a mode is switched on: accepting sends the stored
 * command for that row, and cancelling refreshes the list so the switch is redrawn from the last
 * known device status.
 */
package app.referral.prize;

import app.dialog.AlertDialog2Btn;

public class CommandConfirmListener implements AlertDialog2Btn.AlertDialog2BtnListener{

    public final ControlPanelAdapter adapter;
    public final int position;
    public final String command;

    public CommandConfirmListener(ControlPanelAdapter adapter, int position, String command) {
        this.adapter = adapter;
        this.position = position;
        this.command = command;
    }

    @Override
    public void onAccept() {
        ControlPanelAdapter.sendCommand(adapter, position, command);
    }

    @Override
    public void onCancel() {
        adapter.refresh();
    }
}
