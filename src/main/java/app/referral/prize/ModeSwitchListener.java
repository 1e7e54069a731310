/*
 * Turns a toggle of a control panel switch into a device command. Toggles are ignored while a
 * command is pending, while no device is selected, or while the list is rebinding. Switching a
 * mode off, or switching the silent mode at position 1 on, sends the command at once. Switching
 * any other mode on first shows a non-cancelable confirmation dialog, whose listener then sends
 * the command or refreshes the list.
 */
package app.referral.prize;

import android.widget.CompoundButton;

import app.dialog.AlertDialog2Btn;

import com.zallatra.centinel.R;

public class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ControlPanelAdapter adapter;
    public final int position;

    public ModeSwitchListener(ControlPanelAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(final CompoundButton view, boolean isChecked) {
        if (adapter.busy || adapter.device == null || adapter.updating) {
            return;
        }

        // Example: checking row 5 picks paranoid_on, and unchecking it picks paranoid_off.
        final String command = view.isChecked() ?
                ControlPanelAdapter.onCommands[position] : ControlPanelAdapter.offCommands[position];

        // Switching a mode on asks for confirmation, except for the silent mode
        if (!view.isChecked() || position == 1) {
            ControlPanelAdapter.sendCommand(adapter, position, command);
            return;
        }

        String sWarning = adapter.context.getResources().getString(R.string.warning);
        AlertDialog2Btn mAlert2Btn = new AlertDialog2Btn(adapter.context, sWarning, adapter.confirmMessages[position],  new CommandConfirmListener(adapter, position, command));
        mAlert2Btn.dialog.setCancelable(false);
        mAlert2Btn.dialog.show();
    }
}
