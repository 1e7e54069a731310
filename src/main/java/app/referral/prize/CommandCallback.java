/*
 * Handles the server's reply to a mode command sent from the control panel. An OK reply with a
 * deviceStatus object is parsed into a DeviceStatusItem and handed to StatusUpdateTask on the UI
 * thread. A WAITING value, a parse failure or any other reply goes to onError instead. Both paths
 * clear the adapter's busy flag, so the list can refresh and the switches react again.
 */
package app.referral.prize;

import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceStatusItem;

import org.json.JSONException;

public class CommandCallback implements ApiClient.Callback{
    public final ControlPanelAdapter adapter;
    public final int position;


    public CommandCallback(ControlPanelAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResponse(Object o) {
        // Cleared first: the reply arrives on the UI thread, where the posted task runs at once
        // and its refresh does nothing while busy.
        adapter.busy = false;
        // The do/while(false) lets each handled case leave with break; any case that does not
        // break falls through to the generic onError(null) at the end.
        do{
            ApiClient.Response response = (ApiClient.Response) o;

            if ("OK".equals(response.status) && response.result != null &&
                    response.result.has("deviceStatus")) {
                DeviceStatusItem item = new DeviceStatusItem();
                try{
                    item.fromJSON(response.result.optJSONObject("deviceStatus"));
                    // WAITING is sent to onError so that the row's waiting message is shown
                    // instead of a status update.
                    if(item.value.equalsIgnoreCase("WAITING")){
                        onError(item.value);
                        break;
                    }
                    StatusUpdateTask statusTask = new StatusUpdateTask(this, item);
                    adapter.activity.runOnUiThread(statusTask);
                    break;
                }catch (JSONException e){ }
            }
            // Reached when the reply is not OK, lacks deviceStatus, or its item failed to parse; a
            // null error keeps the generic failure message.
            onError(null);
        }while(false);
    }

    @Override
    public void onError(final String error) {
        adapter.busy = false;
        Runnable errorTask;

        // Posts CommandFinishedTask and a list refresh; busy is already false here, so the refresh
        // is not skipped.
        adapter.activity.runOnUiThread(new Runnable() { @Override public void run() {
            adapter.activity.runOnUiThread(new CommandFinishedTask(adapter));
            adapter.refresh();
        }});

        // FORBIDDEN logs the session out, then clears it and restarts as a forced sign-out does.
        if ("FORBIDDEN".equals(error)) {
            if (adapter.activity != null) SessionManager.getInstance().logout(adapter.activity, () -> new app.ui2.SignOutCallback(SessionManager.getInstance(), adapter.activity).run(null));
            return;
        } else if ("WAITING".equalsIgnoreCase(error)) {
            // Example: a WAITING reply for the DIAGNOSIS row, position 3, shows
            // waitingMessages[3].
            adapter.showError(adapter.waitingMessages[position]);
        } else if (adapter.activity != null) {
            errorTask = new Runnable() { @Override public void run() {
                String message = adapter.context.getResources().getString(R.string.control_panel_fail);

                // Timeouts and temporary errors share one message; any other code, including null,
                // keeps the generic failure text.
                if ("TEMP_ERROR".equals(error) || "TIMEOUT_ERROR".equals(error))
                    message = adapter.context.getResources().getString(R.string.control_panel_temp_err);
                else if ("PERMISSION_DENIED".equals(error))
                    message = adapter.context.getResources().getString(R.string.control_panel_permission_denied);

                adapter.showError(message);
            }};
            adapter.activity.runOnUiThread(errorTask);
        }
    }
}
