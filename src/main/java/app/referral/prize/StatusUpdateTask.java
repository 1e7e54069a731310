/*
 * Applies, on the UI thread, a device status item returned for a mode command, after posting
 * CommandFinishedTask.
 */
package app.referral.prize;

import com.zallatra.centinel.api.DeviceStatusItem;

public class StatusUpdateTask implements Runnable {
    public final CommandCallback callback;

    public final DeviceStatusItem item;

    public StatusUpdateTask(CommandCallback callback, DeviceStatusItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        callback.adapter.activity.runOnUiThread(new CommandFinishedTask(callback.adapter));
        ControlPanelAdapter adapter = callback.adapter;
        int position = callback.position;

        // UNSUPPORTED shows that row's message and refreshes, so the switch is redrawn from the
        // stored state.
        if ("UNSUPPORTED".equalsIgnoreCase(item.value)) {
            adapter.showError(adapter.unsupportedMessages[position]);
            adapter.refresh();
        } else if ("ON".equalsIgnoreCase(item.value) || "OFF".equalsIgnoreCase(item.value)) {
            adapter.deviceStatus.updateDeviceStatus(item);
            adapter.dbHelper.saveDeviceStatusItem(item);
        }
    }
}
