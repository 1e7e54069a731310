/*
 * Drives a nine-row control panel list: rows 0, 2, 4, 6 and 8 are separators, and rows 1, 3, 5 and
 * 7 each bind a mode switch to the matching entry of DeviceStatus. The static arrays and the
 * string arrays loaded from resources are all indexed by row position, so one index ties together
 * a mode's name, commands, icon and messages. A toggle goes through ModeSwitchListener and
 * sendCommand, which sets busy until CommandCallback clears it. While busy, refresh() does nothing
 * and getView leaves the switches alone. The updating flag, raised by refresh() until the next
 * layout pass, keeps switch callbacks during rebinding from sending commands.
 */
package app.referral.prize;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui2.SessionManager;
import app.alerts.CrashReporter;
import app.db.DeviceStatusDatabase;
import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.DeviceStatus;
import com.zallatra.centinel.api.DeviceStatusItem;

public class ControlPanelAdapter extends BaseAdapter {

    /**
     * Must stay in step with the empty entries of modeNames: getView finds separators here while
     * getItemViewType uses modeNames, so a mismatch would recycle a view of the wrong layout.
     */
    public static final int[] separatorPositions = new int[] { 0, 2, 4, 6, 8 };

    /**
     * Empty names mark separator rows; the non-empty ones are the keys looked up in
     * deviceStatus.status.
     */
    public static final String modeNames[] = new String[] { "", "SILENT", "", "DIAGNOSIS", "", "PARANOID", "", "ECO", "" };

    /**
     * Sent when a switch turns on; index 3, for example, gives diagnosis_on.
     */
    public static final String onCommands[] = new String[] { "", "silent_on", "", "diagnosis_on", "" ,"paranoid_on", "", "eco_on", "" };

    public static final String offCommands[] = new String[] { "", "silent_off", "", "diagnosis_off", "", "paranoid_off", "", "eco_off", "" };

    /**
     * Zero means no icon, and getView then clears the image so a recycled row drops its old icon.
     */
    public static final int[] modeIcons = new int[] { 0, R.drawable.ic_modo_silencioso, 0,  R.drawable.ic_modo_taller, 0,  R.drawable.ic_panic, 0, R.drawable.ic_modo_eco, 0 };

    public static String stateOn = "ON";
    public Activity activity;
    public Context context;
    public LayoutInflater inflater;
    /**
     * True from sendCommand until CommandCallback answers; while set, it blocks refresh(), new
     * switch commands and the rebinding of switch states.
     */
    public boolean busy = false;
    public Device device;
    /**
     * Indexed by row position, so each array needs entries at least up to index 7, the last mode
     * row.
     */
    public String[] titles = null, descriptions = null, waitingMessages = null, unsupportedMessages = null, confirmMessages = null;
    public DeviceStatus deviceStatus;
    public CompoundButton.OnCheckedChangeListener modeListener;
    public SwitchCompat modeSwitch;
    public ListView listView;
    public boolean updating = false;

    public DeviceStatusDatabase dbHelper = null;

    public ControlPanelAdapter(Context context, DeviceStatus deviceStatus, ListView listView) {
        this.context = context;
        // The context must be an Activity, and CommandStartedTask and CommandFinishedTask also
        // need it to be a Modes.
        this.activity = (Activity) context;
        this.listView = listView;

        if (dbHelper == null) {
            dbHelper = new DeviceStatusDatabase(activity, "deviceStatus", null, 1);
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once at construction; commands target this device's id, and a null device makes
        // ModeSwitchListener ignore every toggle.
        device = SessionManager.getInstance().getSelectedDevice();
        waitingMessages = this.context.getResources().getStringArray(R.array.control_panel_msg_waiting);
        unsupportedMessages = this.context.getResources().getStringArray(R.array.control_panel_msg_unsupported);
        confirmMessages =  this.context.getResources().getStringArray(R.array.control_panel_confirm_messages);
        titles = this.context.getResources().getStringArray(R.array.control_panel_titles);
        descriptions = this.context.getResources().getStringArray(R.array.control_panel_descs);

        this.deviceStatus = deviceStatus;

        // The first bind also runs with updating raised, before any user toggle can be handled.
        refresh();
    }


    public static void sendCommand(final ControlPanelAdapter adapter, int position, String command) {
        // Raised before the request, so a refresh or another toggle cannot act until
        // CommandCallback clears it.
        adapter.busy = true;
        adapter.context.getResources().getString(R.string.wait_command_complete);

        adapter.activity.runOnUiThread(new CommandStartedTask(adapter));
// sendCommandToDevice
        int deviceId = adapter.device.deviceId;
        // The callback keeps the row position so that errors and replies can pick that mode's
        // messages.
        SessionManager.getInstance().apiClient.sendCommandToDevice(deviceId, command,
                new CommandCallback(adapter, position));
    }

    public final void showError(String message) {
        AlertDialog1Btn alert1Btn = new AlertDialog1Btn(context, context.getResources().getString(R.string.error), message);
        alert1Btn.dialog.show();
    }

    @Override
    public int getCount() {
        // Fixed at nine rows to match the length of the static arrays.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Separator and mode rows inflate different layouts, so each is only recycled as its own kind.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return modeNames[position].equals("") ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isSeparator = false;
        // A linear scan over the five separator positions.
        for(int point : separatorPositions) {
            if(point == position) {
                isSeparator = true;
                break;
            }
        }

        if(isSeparator) {
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.separator_cell, null);
            }
        } else {
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.cell_two_lines_switch_compact_image_v2, null);
            }
            TextView textTitle = convertView.findViewById(R.id.text_title);
            TextView textDescription = convertView.findViewById(R.id.text_description);
            // The field keeps only the switch of the most recently bound row.
            modeSwitch = convertView.findViewById(R.id.switch_compat);
            ImageView imageView = convertView.findViewById(R.id.imageResId);

            // While a command is pending, the switch keeps the state the user left it in, so it
            // does not flip back before the reply arrives.
            if(!busy){
                String modeName = "NOT VALUE";
                try {
                    modeListener = new ModeSwitchListener(this, position);
                    if(deviceStatus != null){
                        // With no status entries yet, the switch keeps its current check state but
                        // still gets a listener.
                        if (deviceStatus.status.size() > 0){
                            modeName = modeNames[position];
                            if(!modeNames[position].equals("")) {
                                // If the lookup yields null, reading item.value throws, and the
                                // exception is reported below.
                                DeviceStatusItem item = deviceStatus.status.get(modeName);
                                // The listener is detached first, so restoring the stored state
                                // does not fire ModeSwitchListener.
                                modeSwitch.setOnCheckedChangeListener(null);
                                // Only ON, in any letter case, checks the switch; OFF, null or any
                                // other value leaves it unchecked.
                                modeSwitch.setChecked(item.value != null && item.value.equalsIgnoreCase("ON"));
                            }
                        }
                    }
                    // Attached on every bind, even when no stored state was applied.
                    modeSwitch.setOnCheckedChangeListener(modeListener);
                }catch (Exception error){
                    // modeName is still "NOT VALUE" if the failure came before a mode name was
                    // read.
                    new CrashReporter(activity).setCustomKey("KEY ERROR", modeName);
                    new CrashReporter(activity).logException(error);

                }
            }

            textTitle.setText(titles[position]);
            textDescription.setText(descriptions[position]);
            if(modeIcons[position] > 0){
                imageView.setImageResource(modeIcons[position]);
            }else{
                imageView.setImageResource(0);
            }
        }

        return convertView;
    }

    public void refresh() {
        // Skipped while busy; CommandCallback clears busy before its own refresh so that one goes
        // through.
        if(busy) return;
        // Switch callbacks are ignored until the list has been laid out again
        updating = true;
        // The listener removes itself after the first layout change, so updating covers only the
        // layout pass that follows notifyDataSetChanged.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                listView.removeOnLayoutChangeListener(this);
                ControlPanelAdapter.this.updating = false;
            }
        });
        notifyDataSetChanged();
    }

}
