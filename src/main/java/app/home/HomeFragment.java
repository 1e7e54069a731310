/*
 * Drives the home screen for the selected vehicle. It paints an anti-theft shield and status texts
 * from statuses kept in a local database, shows the vehicle title, and offers six sections through
 * both text options and a cursor wheel that share the indices 0 to 5. loadUserDevices fetches the
 * device list, keeps the previous selection by id, and repaints through refreshStatus on the UI
 * thread. Picking a device in the selection dialog returns through onActivityResult with request
 * code 6, which requests a fresh status and reloads the list. highlightOption moves an indicator
 * view and recolors the option texts, tracking the current one in selectedIndex.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui2.SessionManager;
import app.alerts.AppUtils;
import app.alerts.CrashReporter;
import app.db.DeviceStatusDatabase;
import app.dialogs.DeviceSelectDialog;
import app.referral.prize.ImageAdapter;

import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.MaintenanceActivity;
import com.zallatra.centinel.Modes;
import com.zallatra.centinel.R;
import com.zallatra.centinel.StatisticsActivity;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.DeviceStatus;
import com.zallatra.centinel.api.DeviceStatusItem;
import com.zallatra.centinel.models.ImageData;
import com.zallatra.centinel.widget.CursorWheelLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    public TextView carName;
    public TextView carStatusText;
    public TextView descStatusText;
    public ImageView shieldImage;
    public LinearLayout shieldTextLayout;
    public MainPrincipal mainActivity;
    public TextView notificationsOption;
    public TextView tracksOption;
    public TextView modesOption;
    public TextView locationsOption;
    public TextView statisticsOption;
    public TextView maintenanceOption;
    public ConstraintLayout shieldLayout;
    /**
     * Set while painting when the ENABLE status is EXPIRED, and read at the end of the same
     * updateStatus call to choose the expired description.
     */
    public boolean expired = false;
    public CrashReporter errorHandler = null;
    /**
     * When true, the next updateStatus reloads the device list instead of painting; the reload
     * then paints through refreshStatus.
     */
    public boolean pendingRefresh = false;
    public DeviceStatusDatabase statusRepository = null;
    public CursorWheelLayout cursorWheel;
    public View selectItemView;
    /**
     * Index of the option currently drawn in white; highlightOption resets this one to black when
     * another option is chosen.
     */
    public int selectedIndex = 0;

    public void refreshStatus(Device device) {
        // Forwards to updateStatus; loadUserDevices calls this on the UI thread after a reload.
        updateStatus(device);
    }

    public void updateStatus(Device device) {
        // The flag is cleared before reloading, so the repaint that follows the reload paints
        // instead of reloading again.
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            loadUserDevices();
        } else {
            // Reset on every paint so that a device which is no longer expired does not keep the
            // expired texts.
            this.expired = false;
            if (device != null) {
                // Created on first paint and reused afterwards; HomeStatusCallback saves
                // fetched statuses through this same field.
                if (this.statusRepository == null) {
                    this.statusRepository = new DeviceStatusDatabase(this.mainActivity, "deviceStatus", null, 1);
                }
                // Reads the stored status for this device; its status map is keyed by names such
                // as DIAGNOSIS and ENABLE.
                DeviceStatus currentStatus = this.statusRepository.getDeviceStatus(device.deviceId);
                int craColor = R.color.carcentinel_color;
                // With an empty map, the shield image and status text keep whatever an earlier
                // paint left; only the lines after this block apply.
                if (currentStatus.status.size() > 0) {
                    DeviceStatusItem item = (DeviceStatusItem) currentStatus.status.get("DIAGNOSIS");
                    DeviceStatusItem item2 = (DeviceStatusItem) currentStatus.status.get("ENABLE");
                    // DIAGNOSIS picks the shield: ON gives the red warning state, UNSUPPORTED
                    // gives a gray shield with the texts hidden and the shield anchored to the
                    // parent, and any other value gives the green protected state.
                    if (item != null) {
                        if (item.value.equalsIgnoreCase("ON")) {
                            this.shieldImage.setImageResource(R.drawable.ic_shield_red);
                            this.carStatusText.setText(this.mainActivity.getResources().getString(R.string.antitheff_off));
                            this.descStatusText.setText(this.mainActivity.getResources().getString(R.string.mp_desc_status_car_off));
                            this.carStatusText.setTextColor(this.mainActivity.getResources().getColor(R.color.red_color_alert));
                            this.descStatusText.setTextColor(this.mainActivity.getResources().getColor(R.color.red_color_alert));
                            this.shieldLayout.setBackgroundColor(this.mainActivity.getResources().getColor(R.color.principal_red_color_alpha_40));
                            this.shieldTextLayout.setVisibility(View.VISIBLE);
                            this.carStatusText.setVisibility(View.VISIBLE);
                            setShieldConstraints(true);
                        } else if (item.value.equalsIgnoreCase("UNSUPPORTED")) {
                            this.shieldImage.setImageResource(R.drawable.ic_shield_gray);
                            this.carStatusText.setText(this.mainActivity.getResources().getString(R.string.vacio));
                            this.descStatusText.setText("");
                            this.carStatusText.setVisibility(View.GONE);
                            this.shieldLayout.setBackgroundColor(this.mainActivity.getResources().getColor(R.color.principal_shield_back_color_alpha));
                            this.shieldTextLayout.setVisibility(View.GONE);
                            setShieldConstraints(false);
                        } else {
                            this.shieldImage.setImageResource(R.drawable.ic_shield_green);
                            this.carStatusText.setText(this.mainActivity.getResources().getString(R.string.antitheff_on));
                            this.descStatusText.setText(this.mainActivity.getResources().getString(R.string.mp_desc_status_car_ok));
                            this.carStatusText.setVisibility(View.VISIBLE);
                            this.carStatusText.setTextColor(this.mainActivity.getResources().getColor(R.color.carcentinel_color));
                            this.descStatusText.setTextColor(this.mainActivity.getResources().getColor(R.color.carcentinel_color));
                            this.shieldLayout.setBackgroundColor(this.mainActivity.getResources().getColor(R.color.white_color_alpha_85));
                            this.shieldTextLayout.setVisibility(View.VISIBLE);
                            setShieldConstraints(true);
                        }
                    }
                    // ENABLE EXPIRED is applied after DIAGNOSIS, so it overrides the shield image,
                    // status text and colors chosen there.
                    if (item2 != null) {
                        if (item2.value.equalsIgnoreCase("EXPIRED")) {
                            this.expired = true;
                            this.carStatusText.setText(this.mainActivity.getResources().getString(R.string.expired));
                            this.shieldImage.setImageResource(R.drawable.ic_shield_red);
                            this.descStatusText.setText(this.mainActivity.getResources().getString(R.string.mp_desc_status_car_off));
                            this.carStatusText.setTextColor(this.mainActivity.getResources().getColor(R.color.red_color_alert));
                            this.descStatusText.setTextColor(this.mainActivity.getResources().getColor(R.color.red_color_alert));
                            this.shieldLayout.setBackgroundColor(this.mainActivity.getResources().getColor(R.color.principal_red_color_alpha_40));
                            this.carStatusText.setVisibility(View.VISIBLE);
                            setShieldConstraints(true);
                        }
                    }
                }
                // From here on, the lines run for every non-null device, whatever the map held.
                this.carName.setText(buildDeviceTitle(device));
                // The description is replaced by the CRA activated or deactivated text, read from
                // MainPrincipal.currentDevice rather than from the device passed in.
                this.descStatusText.setText(this.mainActivity.getResources().getString(MainPrincipal.currentDevice.isCRA.booleanValue() ? R.string.cra_activated : R.string.cra_deactivated));
                Resources resources = this.mainActivity.getResources();
                if (!MainPrincipal.currentDevice.isCRA.booleanValue()) {
                    craColor = R.color.disabled_text;
                }
                this.descStatusText.setTextColor(resources.getColor(craColor));
                // These two lines run after the DIAGNOSIS branch, so even in the UNSUPPORTED case
                // the text layout ends up visible and the shield is anchored to the guideline.
                setShieldConstraints(true);
                this.shieldTextLayout.setVisibility(View.VISIBLE);
                if (this.expired) {
                    this.descStatusText.setText(this.mainActivity.getResources().getString(R.string.mp_desc_status_car_off));
                    // Converts 16 dp to pixels for the current density and sets the size in pixel
                    // units; at density 2.0 that is 32 px. Expired devices stop here with the red
                    // "off" description.
                    this.descStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.mainActivity.getResources().getDisplayMetrics()));
                    this.descStatusText.setTextColor(this.mainActivity.getResources().getColor(R.color.red_color_alert));
                    return;
                }
                // Non-expired devices get an 18 dp description, which is 36 px at density 2.0.
                this.descStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, this.mainActivity.getResources().getDisplayMetrics()));
            }
        }
    }

    /**
     * Rebuilds the shield image constraints inside shieldLayout. With a title the shield is
     * anchored to R.id.guideline4, leaving room for the text; without one, to the parent.
     */
    public void setShieldConstraints(boolean showTitle) {
        if (!showTitle) {
            ConstraintSet constraints = new ConstraintSet();
            // Cloning copies every current constraint of shieldLayout, so applyTo changes only the
            // shield's end connection.
            constraints.clone(this.shieldLayout);
            constraints.connect(R.id.shield, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraints.applyTo(this.shieldLayout);
            return;
        }

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this.shieldLayout);
        constraints.connect(R.id.shield, ConstraintSet.END, R.id.guideline4, ConstraintSet.START);
        constraints.applyTo(this.shieldLayout);
    }

    /**
     * Builds the title from brand and model, starting from a fixed default and skipping empty
     * values and the literal text "null". Brand "A" with model "B" gives "A B"; no brand with
     * model "B" gives the default plus " B"; with neither, a usable device.name is returned,
     * otherwise the default. Any exception, such as one from a null device, is logged and the
     * title built so far is returned.
     */
    public String buildDeviceTitle(Device device) {
        String displayTitle = "CarCentinel";
        try {
            if (!AppUtils.isEmpty(device.brand) && !device.brand.equals("null")) {
                displayTitle = device.brand;
            }
            if (!AppUtils.isEmpty(device.model) && !device.model.equals("null")) {
                displayTitle = displayTitle + " " + device.model;
            }
            // The name is used only when neither brand nor model has changed the default title.
            if (displayTitle.equals("CarCentinel") && !AppUtils.isEmpty(device.name) && !device.name.equals("null")) {
                return device.name;
            }
        } catch (Exception e2) {
            this.errorHandler.logException(e2);
        }
        return displayTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 comes from the device selection dialog, and request 20 only reloads devices;
        // any other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6) {
                Device device;
                // The chosen device is read from SessionManager and made the current device before
                // the title and image use it.
                MainPrincipal.currentDevice = SessionManager.getInstance().getSelectedDevice();
                try {
                    device = SessionManager.getInstance().getSelectedDevice();
                    if (device != null) {
                        // HomeStatusCallback receives the status result for this device.
                        SessionManager.getInstance().apiClient.getDeviceStatus(device.deviceId, new HomeStatusCallback(this, device));
                    }
                    ImageView currentCar = (ImageView) this.mainActivity.findViewById(R.id.icon_image_car);
                    this.carName.setText(buildDeviceTitle(MainPrincipal.currentDevice));
                    // Loads the device's image with Glide and falls back to the default car
                    // drawable on error. Disk caching is kept but the memory cache is skipped, so
                    // each selection reads the image again instead of reusing an in-memory copy.
                    com.bumptech.glide.Glide.with(this.mainActivity).load(AppUtils.getDeviceImage(this.mainActivity, SessionManager.getInstance().getSelectedDevice().deviceId)).error(R.drawable.car_default_image).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true).into(currentCar);
                    String brand = SessionManager.getInstance().getSelectedDevice().brand;
                    String model = SessionManager.getInstance().getSelectedDevice().model;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (requestCode != 20) {
                return;
            }
            // Reached for request codes 6 and 20; both reload the device list.
            loadUserDevices();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_v2, container, false);
        // The host must be a MainPrincipal, or this cast fails.
        this.mainActivity = (MainPrincipal) getActivity();
        this.errorHandler = new CrashReporter(this.mainActivity);
        this.shieldImage = (ImageView) rootView.findViewById(R.id.shield);
        this.carStatusText = (TextView) rootView.findViewById(R.id.car_status);
        this.descStatusText = (TextView) rootView.findViewById(R.id.desc_car_status);
        this.shieldTextLayout = (LinearLayout) rootView.findViewById(R.id.ll_text_shield);
        this.carName = (TextView) rootView.findViewById(R.id.car_name);
        this.modesOption = (TextView) rootView.findViewById(R.id.option_modes);
        this.locationsOption = (TextView) rootView.findViewById(R.id.option_locations);
        this.notificationsOption = (TextView) rootView.findViewById(R.id.option_notifications);
        this.tracksOption = (TextView) rootView.findViewById(R.id.option_tracks);
        this.statisticsOption = (TextView) rootView.findViewById(R.id.option_statistics);
        this.maintenanceOption = (TextView) rootView.findViewById(R.id.option_Maintenance);
        this.shieldLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_shield);
        // Each text option passes the same index that the wheel and createIntentFor use: 0
        // locations, 1 notifications, 2 tracks, 3 modes, 4 statistics, 5 maintenance.
        this.modesOption.setOnClickListener(v -> selectMenuItem(3));

        this.locationsOption.setOnClickListener(v -> selectMenuItem(0));

        this.statisticsOption.setOnClickListener(v -> selectMenuItem(4));

        this.maintenanceOption.setOnClickListener(v -> selectMenuItem(5));

        this.notificationsOption.setOnClickListener(v -> selectMenuItem(1));

        this.tracksOption.setOnClickListener(v -> selectMenuItem(2));

        this.carName.setOnClickListener(v -> {
            DeviceSelectDialog dialog = new DeviceSelectDialog();
            // Request code 6 is the one onActivityResult handles for a device change; the dialog
            // also gets this fragment directly through targetFragment.
            dialog.setTargetFragment(getParentFragment(), 6);
            dialog.devices = SessionManager.getInstance().getDevices();
            dialog.targetFragment = HomeFragment.this;
            dialog.show(HomeFragment.this.getFragmentManager().beginTransaction(), "SelectDeviceDlg");
        });
        // Starts the device reload as soon as the views it paints are bound.
        loadUserDevices();
        cursorWheel = rootView.findViewById(R.id.test_circle_menu);
        selectItemView = rootView.findViewById(R.id.select_item);
        ArrayList<ImageData> images = new ArrayList<>();
        // The image order must match the option indices, since the wheel position doubles as the
        // section index.
        images.add(new ImageData(R.drawable.ic_menu_localizacion, String.valueOf(0)));
        images.add(new ImageData(R.drawable.ic_menu_notificaciones, String.valueOf(1)));
        images.add(new ImageData(R.drawable.ic_menu_trayectos, String.valueOf(2)));
        images.add(new ImageData(R.drawable.ic_menu_modos, String.valueOf(3)));
        images.add(new ImageData(R.drawable.ic_menu_estadisticas, String.valueOf(4)));
        images.add(new ImageData(R.drawable.ic_menu_mantenimientos, String.valueOf(5)));

        ImageAdapter adapter = new ImageAdapter(mainActivity, images);
        cursorWheel.setAdapter(adapter);
        cursorWheel.setOnMenuItemClickListener(new CursorWheelListener(this));
        cursorWheel.setOnMenuSelectedListener(new CursorWheelScrollListener(this));
        // Starts with locations highlighted; because selectedIndex is already 0, no other option
        // is reset.
        highlightOption(0);
        return rootView;
    }

    public void selectMenuItem(int selection) {
        // The wheel and the text highlight are updated at once; the section opens 200 ms later on
        // the main looper.
        cursorWheel.setSelection(selection);
        highlightOption(selection);

        new Handler(mainActivity.getMainLooper())
                .postDelayed(() -> openSection(selection), 200);
    }

    public void openSection(int selection) {
        // Indices outside 0 to 5 produce no intent, and nothing is started.
        if (createIntentFor(selection) == null) return;
        startActivity(createIntentFor(selection));
    }

    /**
     * Maps an index to its section activity. Notifications and tracks share GenericDataActivity
     * and differ only by the type extra, 0 and 1. Any other index returns null.
     */
    public Intent createIntentFor(int selection) {
        Intent intent;
        if (selection == 0) {
            return new Intent(mainActivity, LocationActivity.class);
        }
        if (selection == 1) {
            intent = new Intent(mainActivity, GenericDataActivity.class);
            int pending = GenericDataActivity.sPendingOperation;
            intent.putExtra("type", 0);
            return intent;
        }
        if (selection == 2) {
            intent = new Intent(mainActivity, GenericDataActivity.class);
            int types = GenericDataActivity.sTypeNotifications;
            intent.putExtra("type", 1);
            return intent;
        }
        if (selection == 3) {
            return new Intent(mainActivity, Modes.class);
        }
        if (selection == 4) {
            return new Intent(mainActivity, StatisticsActivity.class);
        }
        if (selection == 5) {
            return new Intent(mainActivity, MaintenanceActivity.class);
        }
        return null;
    }


    /**
     * Places the selection indicator by setting its top margin to the position times one option
     * step, then recolors the option texts.
     */
    public void highlightOption(int position) {
        float scale = mainActivity.getResources().getDisplayMetrics().density;
        // Dimensions come back in pixels and are divided by the density and truncated, giving
        // dp-like integers; at density 2.0, 25 px becomes 12.
        int gapDpLike = (int) (getResources().getDimension(R.dimen.roulette_selected_margin_bottom_between_options) / scale);
        int optionHeightDpLike = (int) (getResources().getDimension(R.dimen.roulette_selected_option_size) / scale);
        String.valueOf(getResources().getDimension(R.dimen.roulette_selected_margin_bottom_between_options));
        String.valueOf(getResources().getDimension(R.dimen.roulette_selected_option_size));
        // Example: with a gap of 8 and an option height of 40 after conversion, position 3 gives a
        // top offset of 3 × 48 = 144.
        int totalOffsetDpLike = position * (gapDpLike + optionHeightDpLike);
        View indicator = selectItemView;
        ViewGroup.LayoutParams rawParams = indicator.getLayoutParams();
        // The margin changes only when the indicator uses margin layout params; otherwise the
        // indicator stays where it is, but the texts are still recolored.
        if (rawParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) rawParams;
            margins.setMargins(
                    AppUtils.dpToPx(0, mainActivity),
                    AppUtils.dpToPx(totalOffsetDpLike, mainActivity),
                    AppUtils.dpToPx(0, mainActivity),
                    AppUtils.dpToPx(0, mainActivity));
            indicator.requestLayout();
        }

        // The previous option is reset to black only when it differs from the new one.
        getOptionView(position).setTextColor(Color.WHITE);
        if (selectedIndex != position) {
            getOptionView(selectedIndex).setTextColor(Color.BLACK);
        }
        selectedIndex = position;
    }

    /**
     * Returns the text for an option index; 0 and any index outside 1 to 5 give the locations
     * option.
     */
    public TextView getOptionView(int position) {
        if (position == 1) {
            return this.notificationsOption;
        }
        if (position == 2) {
            return this.tracksOption;
        }
        if (position == 3) {
            return this.modesOption;
        }
        if (position == 4) {
            return this.statisticsOption;
        }
        if (position == 5) {
            return this.maintenanceOption;
        }
        return this.locationsOption;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadUserDevices() {
        // Fetches the user's devices. onError is empty, so a failed request leaves the session
        // list and the screen as they were.
        SessionManager.getInstance().apiClient.getUserDevices(new ApiClient.Callback() {
            @Override
            public void onResponse(Object response) {
                List<Device> deviceList = (List) response;
                try {
                    SessionManager sm = SessionManager.getInstance();
                    Device selected = sm.getSelectedDevice();
                    // The previous selection's id is captured before the list is cleared; with no
                    // selected device this throws, and control goes to the catch below.
                    int previousId = selected.deviceId.intValue();
                    sm.devices.clear();
                    sm.devices.addAll(deviceList);
                    // The selection moves to the fresh object with the same id. If several entries
                    // share that id, the last one wins; if none does, the selection is not
                    // reassigned.
                    for (Device candidate : sm.devices) {
                        if (candidate.deviceId.intValue() == previousId) {
                            sm.selectedDevice = candidate;
                        }
                    }
                    sm.notifySessionChanged();
                    MainPrincipal.currentDevice = sm.getSelectedDevice();
                    final Device current = MainPrincipal.currentDevice;
                    // Repainting touches views, so it is posted to the UI thread with the device
                    // captured here.
                    mainActivity.runOnUiThread(() -> HomeFragment.this.refreshStatus(current));
                } catch (Exception ex) {
                    if (errorHandler != null) {
                        errorHandler.logException(ex);
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Static entry point that forwards to highlightOption for the given fragment.
     */
    public static void applyHighlight(HomeFragment fragment, int position) {
        fragment.highlightOption(position);
    }
}
