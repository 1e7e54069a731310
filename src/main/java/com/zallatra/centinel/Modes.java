/*
 * Shows a control-panel list for the selected vehicle, built first from a locally stored status
 * and then from the server. onCreate fetches the auth token through the session and opens the
 * local device-status store. It closes at once if no vehicle is selected; otherwise it fills
 * ControlPanelAdapter with the stored status and asks the API for the live status through
 * ModesStatusCallback. onCommandStarted and onCommandFinished cover the list with the loading
 * overlay while a command runs and then uncover it.
 */
package com.zallatra.centinel;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.LoadingActivity;
import app.ui2.ModesStatusCallback;
import app.ui2.SessionManager;
import app.referral.prize.ControlPanelAdapter;
import app.db.DeviceStatusDatabase;

import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.DeviceStatus;

/*
Modes
 */
public class Modes extends LoadingActivity {

    public Context context;
    public ListView listView;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public DeviceStatus unitStatus;
    public int deviceId;
    public ControlPanelAdapter lAdapter;
    public SessionManager deviceManager;
    public DeviceStatusDatabase deviceStatusData = null;
    public ApiClient apiClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_list);
        context = this;
        deviceManager = SessionManager.getInstance();
        // The apiClient and the token are read from the session right after this call.
        deviceManager.fetchAuthToken(context, null);
        apiClient = deviceManager.apiClient;
        String authToken = deviceManager.authToken;
        // Opened under the name deviceStatus with version 1. getDeviceStatus below reads this
        // vehicle's stored status from it.
        if (deviceStatusData == null) deviceStatusData = new DeviceStatusDatabase(activity, "deviceStatus", null, 1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.modes));
        // A screen restored in a new process has no vehicle selected yet, and its switches would
        // send commands for none, so it closes, as the live map does.
        Device selected = SessionManager.getInstance().getSelectedDevice();
        if (selected == null) {
            finish();
            return;
        }
        this.deviceId = selected.deviceId;
        // The adapter shows this stored status first, and the live status arrives later through
        // ModesStatusCallback.
        this.unitStatus = deviceStatusData.getDeviceStatus(this.deviceId);
        String [] msgArray = getResources().getStringArray(R.array.control_panel_msg_waiting);
        String [] msgErrArray = getResources().getStringArray(R.array.control_panel_msg_unsupported);
        String [] confirmArray = getResources().getStringArray(R.array.control_panel_confirm_messages);

        //inicializar ListView
        listView = findViewById(R.id.lista);
        lAdapter = new ControlPanelAdapter(context,this.unitStatus , listView);
        listView.setAdapter(lAdapter);
        Device device = SessionManager.getInstance().getSelectedDevice();
        if (device != null) {
            apiClient.getDeviceStatus(device.deviceId, new ModesStatusCallback(this));
        }
    }

    /**
     * The loading overlay covers the list while a command runs, posted by ControlPanelAdapter.
     */
    public void onCommandStarted() {
        showLoading();
    }

    public void onCommandFinished() {
        hideLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes the screen before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
