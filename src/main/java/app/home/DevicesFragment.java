/*
 * Shows the user's devices in a horizontal picker, with the chosen device's vehicle data, expiry
 * date and renewal button, plus a profile panel for the customer that can be edited. Loading
 * starts in onActivityCreated. loadDevices fetches all customer infos, and LoadDevicesCallback
 * copies their devices into this fragment and the session, binds the device views and builds the
 * picker. Each picker change lands in onCurrentItemChanged, which sets selectedInfo. That record
 * is what profile edits, vehicle saves and image changes act on. Saves are asynchronous calls
 * whose callbacks hide the loading indicator and show an error on failure, and returning from the
 * auto pay or add-device screens reloads the list.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.SessionManager;
import app.referral.prize.BaseListAdapter;
import app.referral.prize.DeviceCustomerInfoAdapter;
import app.db.DeviceStatusDatabase;
import app.dialog2.ChangePasswordDialog;
import app.alerts.ApiEndpoints;
import app.alerts.AppUtils;

import com.github.drjacky.imagepicker.ImagePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.zallatra.centinel.RecurrentPayWV;
import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.api.ApiRetroFitGetResponse;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.api.RetroFitService;
import com.zallatra.centinel.models.DeviceCustomerInfo;
import com.zallatra.centinel.models.InfoCustomer;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The picker reports its centred item through onCurrentItemChanged, which is what keeps the
 * labels, button and profile in step with the scroll position.
 */
public class DevicesFragment extends BaseFragment implements DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {

    /**
     * These are bound in LoadDevicesCallback only when the returned list is non-empty, so they
     * stay null before the first successful load or for a user with no devices.
     */
    public TextView tvCarName, tvCarPlate, tvCarSerial, tvDateExpiration, tvTitle;
    public ImageView ivEditCarName, ivCarImage;
    public Button btnRenew;

    public DiscreteScrollView itemPicker;
    public Activity activity;
    public SessionManager session;
    /**
     * The record every save, edit and image path works on. Both onCurrentItemChanged and picker
     * item clicks replace it.
     */
    public DeviceCustomerInfo selectedInfo;
    public List<Device> devices;
    /**
     * Filled from the server. A list index equals the picker position, which onCurrentItemChanged
     * depends on when it calls get(position).
     */
    public List<DeviceCustomerInfo> customerInfos;
    public View rootView;
    public RetroFitService retroFitService;

    public AppCompatEditText etName, etMail, etPhone, etCity, etAddress, etZipcode, etIdentityNumber;
    public ImageView ivEdit, ivSave;
    /**
     * The fields the edit toggle enables. etMail is not in this list, so the email stays
     * read-only.
     */
    public ArrayList<AppCompatEditText> editTexts;
    /**
     * True while the profile fields are editable. onScroll then keeps the panel open, and
     * onCloseClick restores the fields from the model.
     */
    public boolean editing = false;

    /**
     * Registered during construction, which meets the AndroidX rule that launchers be registered
     * before the fragment is created. Results arrive in onActivityResultReceived.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onActivityResultReceived);

    public void onActivityResultReceived(ActivityResult activityResult) {
        switch (activityResult.getResultCode()) {
            case Activity.RESULT_OK:
                Uri ivUri = activityResult.getData().getData();
                ivUri.toString();
                // The picked image's URI string is stored under the selected device id.
                // refreshCarImage then redraws from that stored value rather than from the URI
                // here.
                AppUtils.saveDeviceImage(activity, selectedInfo.getDevice().deviceId, ivUri.toString());
                refreshCarImage();
                break;
            // Any other result code, such as a cancel, falls through with no effect.
            case ImagePicker.RESULT_ERROR:
                ImagePicker.getError(activityResult.getData());
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here and used later as the Context for dialogs, intents,
        // resources and preferences.
        activity = getActivity();
        devices = new ArrayList<>();
        session = SessionManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        etName = rootView.findViewById(R.id.et_name);
        etMail = rootView.findViewById(R.id.et_mail);
        etPhone = rootView.findViewById(R.id.et_phone);
        etCity = rootView.findViewById(R.id.et_city);
        etAddress = rootView.findViewById(R.id.et_address);
        etZipcode = rootView.findViewById(R.id.et_zipcode);
        etIdentityNumber = rootView.findViewById(R.id.et_identity_number);
        ivEdit = rootView.findViewById(R.id.iv_edit);
        ivSave = rootView.findViewById(R.id.iv_save);
        editTexts = new ArrayList<>();
        // This order is only the loop order in setEditMode. Focus always goes to etName
        // regardless.
        Collections.addAll(editTexts, etIdentityNumber, etPhone, etCity, etAddress, etZipcode, etName);
        // The panel starts read-only. setEditMode walks editTexts, so the list must be built
        // before this call.
        setEditMode(false);

        ivEdit.setOnClickListener((View v) -> {
            setEditMode(true);
        });

        ivSave.setOnClickListener((View v) -> {
            setEditMode(false);
            // Copies the field text into selectedInfo's InfoCustomer, the same object saveCustomer
            // sends. Disabling the fields first does not clear their text.
            readCustomerFields();
            saveCustomer(selectedInfo.getInfoCustomer());

        });

        SwitchCompat swFingerPrint = rootView.findViewById(R.id.sw_fingerprint);
        // The listener is attached before the stored state is restored. If the saved
        // fingerprint_state differs from the switch's initial state, setChecked therefore fires
        // FingerprintToggleListener.
        swFingerPrint.setOnCheckedChangeListener(new FingerprintToggleListener(this));
        swFingerPrint.setChecked(androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("fingerprint_state", false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so rootView is already set when the load callback looks up
        // views in it.
        loadDevices();
    }

    public void loadDevices() {
        showLoading();
        retroFitService = RetroFitClient.getService();
        Call<ApiRetroFitGetResponse<DeviceCustomerInfo>> call = retroFitService.getDataClient();
        call.enqueue(new LoadDevicesCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 (auto pay) reloads on any result, even a cancel. Request 222 (add device)
        // reloads only when the result is not RESULT_CANCELED. Other request codes do nothing.
        if (resultCode != Activity.RESULT_CANCELED || requestCode == 11) {
            switch (requestCode) {
                case 11:
                    loadDevices();
                    break;
                case 222:
                    loadDevices();
            }
        }
    }

    public final void setupItemPicker() {
        itemPicker = (DiscreteScrollView) rootView.findViewById(R.id.item_picker);
        itemPicker.setOrientation(DSVOrientation.HORIZONTAL);
        // Adds a listener on each call rather than replacing the previous one.
        itemPicker.addOnItemChangedListener(this);

        DeviceCustomerInfoAdapter adapter = new DeviceCustomerInfoAdapter((MainPrincipal) activity, this);
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                DeviceCustomerInfo info = (DeviceCustomerInfo) item;
                // Tapping the device that is already the session's selected one does nothing. Ids
                // are compared with intValue because == on two Integer objects compares
                // references, not values.
                if (session.getSelectedDevice().deviceId.intValue() != info.getDevice().deviceId.intValue()) {
                    selectedInfo = info;
                    // The database and the tapped position go to DeviceStatusCallback, which
                    // handles the status reply after the loading indicator is shown.
                    DeviceStatusDatabase db = new DeviceStatusDatabase(activity, "deviceStatus", null, 1);
                    showLoading();
                    if (selectedInfo != null) {
                        session.apiClient.getDeviceStatus(selectedInfo.getDevice().deviceId, new DeviceStatusCallback(DevicesFragment.this, db, position));
                    }
                }
            }
        };
        // The adapter shows customerInfos in the same order as the list, which keeps picker
        // positions aligned with list indices.
        adapter.setItems(customerInfos);

        // the wrapper is created but never attached to the picker
        new InfiniteScrollAdapter<>(adapter);
        itemPicker.setAdapter(adapter);


        ScaleTransformer transformer = new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build();
        // Items away from the centre are drawn smaller, down to 0.8 of full size.
        itemPicker.setItemTransformer(transformer);
    }

    public void onChangePasswordClick(View v) {
        ChangePasswordDialog dialog = new ChangePasswordDialog(activity, new ProfileCallbackHolder(this));
        dialog.dialog.show();
    }

    public void onAddDeviceClick(View v) {
        String accName = SessionManager.getInstance().getAccountName(activity);

        // For the demo account the tap is ignored and no registration screen opens.
        if (!"demo@demo.example".equals(accName)) {
            Intent registerDeviceIntent = new Intent(activity, RegisterDeviceData.class);
            registerDeviceIntent.putExtra("mode", 1);
            // The account name is published through a static field before the registration
            // activity starts, so that screen can read it.
            ApiEndpoints.accountName = accName;
            // Request code 222 makes onActivityResult reload the devices unless the user
            // cancelled.
            startActivityForResult(registerDeviceIntent, 222);
        }
    }

    public void onScroll(FloatingActionButton fabProfile, FloatingActionButton fabAddDevice, RelativeLayout llContentUser, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only a downward scroll collapses the user panel and brings the buttons back. While
        // editing, the panel stays open so unsaved input is not hidden.
        if (scrollY > oldScrollY && !editing) {
            fabProfile.show();
            fabAddDevice.show();
            llContentUser.setVisibility(View.GONE);
        }


    }

    public void onCloseClick(FloatingActionButton fabProfile, FloatingActionButton fabAddDevice, RelativeLayout llContentUser, View v) {
        fabProfile.show();
        fabAddDevice.show();
        llContentUser.setVisibility(View.GONE);
        // Unsaved edits are discarded by rewriting the fields from the model, since
        // readCustomerFields has not run yet.
        if (editing) {
            showCustomerInfo(selectedInfo.getInfoCustomer());
        }
        setEditMode(false);
    }

    public static void hideFabs(FloatingActionButton fabProfile, FloatingActionButton fabAddDevice, RelativeLayout llContentUser, View v) {
        fabProfile.hide();
        fabAddDevice.hide();
        // The inverse of onCloseClick: the buttons hide and the user panel expands.
        AppUtils.expand(llContentUser);
    }

    public static void startAutoPay(DevicesFragment fragment, Device device) {
        if (device != null) {
            Intent intent = new Intent(fragment.activity, RecurrentPayWV.class);
            intent.putExtra("device_serial", device.serial);
            intent.putExtra("renew_auto_url", device.urlAutoPay);
            // Request code 11 makes onActivityResult reload the devices whatever the activity
            // returns.
            fragment.startActivityForResult(intent, 11);
        }
    }

    public static void openRenewUrl(DevicesFragment fragment, Device device) {
        String renewUrl = device.renewUrl;
        // The language is worked out from the current locale even when renewUrl is null, in which
        // case nothing is opened.
        String lang = AppUtils.languageFor(fragment.activity.getResources().getConfiguration().locale.toString());
        if (renewUrl != null) {
            boolean hasQuery = renewUrl.contains("?");
            // The separator depends on whether a query already exists. For example, base/renew
            // becomes base/renew?lang=L, while base/renew?id=7 becomes base/renew?id=7&lang=L.
            String url = renewUrl + (hasQuery ? "&lang=" : "?lang=") + lang;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.activity.startActivity(intent);
        }
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int position) {

        // The local selectedInfo shadows the field until it is copied over after the labels are
        // set.
        DeviceCustomerInfo selectedInfo = customerInfos.get(position);
        // Defaults shown when the device is null or a value is absent.
        String name = "CarCentinel", plate = "1234ABC", serie = "XXXX-XXXX-XXXX-XXXX-XXXX";
        try {
            if (selectedInfo != null && selectedInfo.getDevice() != null) {
                Device d = selectedInfo.getDevice();
                // A value AppUtils.isEmpty accepts, or the text "null", counts as absent.
                if (AppUtils.isEmpty(d.brand) || d.brand.equals("null")) {
                    name = "CarCentinel";
                } else {
                    name = d.brand;
                }

                // Brand and model trace: brand B with model M gives "B M". Without a brand, the
                // name is the default label, and a present model is still appended to it.
                if (AppUtils.isEmpty(d.model) || d.model.equals("null")) {
                } else {
                    name += " " + d.model;
                }
                // d.name is used only when neither brand nor model was usable, so the name still
                // equals the bare default label.
                if (name.equals("CarCentinel")) {
                    if (AppUtils.isEmpty(d.name) || d.name.equals("null")) {
                    } else {
                        name = d.name;
                    }
                }

                if (AppUtils.isEmpty(d.plate) || d.plate.equals("null")) {
                } else {
                    plate = d.plate;
                }

                if (AppUtils.isEmpty(d.serial) || d.serial.equals("null")) {
                } else {
                    serie = d.serial;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvCarName.setText(name);
        tvCarPlate.setText(plate);
        tvCarSerial.setText(serie);
        // The field is updated only here, so the listeners created below and later saves act on
        // the newly centred record.
        this.selectedInfo = selectedInfo;

        Device d = selectedInfo.getDevice();
        tvTitle.setText(activity.getResources().getString(R.string.basic_service));
        String dateAfterString;
        if (d != null) {
            // 'Z' is quoted, so it is matched as a literal letter rather than parsed as a zone.
            SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            // This fallback stays when parsing throws, for example because expirationTime is null
            // or does not match the pattern.
            dateAfterString = "26/06/2019";
            try {
                Date date = source.parse(d.expirationTime);
                // Reformats to day/month/year with the time dropped.
                SimpleDateFormat dest = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                dateAfterString = dest.format(date);

            } catch (Exception e) {
            }
        } else {
            // Shown when the record has no device.
            dateAfterString = "--";
        }
        String date = activity.getResources().getString(R.string.until_fec) + " " + dateAfterString;
        tvDateExpiration.setText(date);

        Integer autopayEnabled = d.autoPay;
        // Chooses the button: autoPay equal to 1 gives modify-payment with AutoPayClickListener.
        // Otherwise, renewable equal to 1 gives renew, and anything else gives
        // activate-automatic-renewal. The button is enabled in all three cases.
        if (autopayEnabled != null && autopayEnabled == 1) {
            btnRenew.setEnabled(true);
            btnRenew.setText(activity.getResources().getString(R.string.modify_pay));
            btnRenew.setOnClickListener(new AutoPayClickListener(this, d));
        } else {
            if (d.renewable == 1) {
                btnRenew.setEnabled(true);
                btnRenew.setText(activity.getResources().getString(R.string.renew));
                btnRenew.setOnClickListener(new DeviceEditClickListener(this, d));
            } else {
                btnRenew.setEnabled(true);
                btnRenew.setText(activity.getResources().getString(R.string.activate_automatic_renewal));
                btnRenew.setOnClickListener(new DeviceDeleteClickListener(this, d));
            }
        }

        // The profile fields are rewritten on every picker change, so they always show the centred
        // record's customer.
        showCustomerInfo(customerInfos.get(position).getInfoCustomer());

    }


    public final class LoadDevicesCallback implements Callback<ApiRetroFitGetResponse<DeviceCustomerInfo>> {

        @Override
        public void onResponse(Call<ApiRetroFitGetResponse<DeviceCustomerInfo>> call,
                      Response<ApiRetroFitGetResponse<DeviceCustomerInfo>> response) {
            if (response.body() != null && response.body().isStatusOK()) {
                // Replaces the whole list. Its order becomes the picker order.
                customerInfos = response.body().getResult();

                List<Device> aux = new ArrayList<>();
                // A null or empty result leaves aux empty, so the device lists below are just
                // cleared.
                if (customerInfos != null && customerInfos.size() > 0) {
                    for (DeviceCustomerInfo dci : customerInfos) {
                        aux.add(dci.getDevice());
                    }
                }

                // The fragment's list and the session's list are refilled with the same Device
                // objects, so later changes to a Device are seen through both.
                devices.clear();
                devices.addAll(aux);
                session.devices.clear();
                session.devices.addAll(aux);
                // Points the session's selected device at the freshly loaded object that has the
                // same id, so name changes made later reach it. Exceptions are caught and printed,
                // for example when there is no selected device.
                try {
                    for (Device d : aux) {
                        if (session.getSelectedDevice().deviceId.equals(d.deviceId)) {
                            session.selectedDevice = d;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no devices, no views are bound and the picker is not built, but the loading
                // indicator is still hidden below.
                if (aux.size() > 0) {
                    tvCarName = (TextView) rootView.findViewById(R.id.car_name_dv);
                    TextView tvCarBrand = (TextView) rootView.findViewById(R.id.car_brand);
                    TextView tvCarModel = (TextView) rootView.findViewById(R.id.car_model);
                    tvCarPlate = (TextView) rootView.findViewById(R.id.car_plate);
                    tvCarSerial = (TextView) rootView.findViewById(R.id.car_serial);
                    tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
                    tvDateExpiration = (TextView) rootView.findViewById(R.id.tv_date_expiration);
                    btnRenew = (Button) rootView.findViewById(R.id.btn_renew_car);
                    ivEditCarName = (ImageView) rootView.findViewById(R.id.iv_edit_car_name);
                    // Looked up in the host activity's view hierarchy, not in this fragment's
                    // rootView.
                    ivCarImage = (ImageView) activity.findViewById(R.id.icon_image_car);

                    ivEditCarName.setOnClickListener(new DeviceNameClickListener(DevicesFragment.this));

                    Button btn = ((Button) rootView.findViewById(R.id.btn_change_pass));
                    btn.setOnClickListener(v -> onChangePasswordClick(v));

                    FloatingActionButton fabAddDevice = (FloatingActionButton) rootView.findViewById(R.id.fab_add_device);
                    fabAddDevice.setOnClickListener(v -> onAddDeviceClick(v));

                    FloatingActionButton fabProfile = (FloatingActionButton) rootView.findViewById(R.id.fab_profile);
                    RelativeLayout llContentUser = (RelativeLayout) rootView.findViewById(R.id.ll_content_user);
                    NestedScrollView nsvDevices = (NestedScrollView) rootView.findViewById(R.id.nsv_devices);

                    fabProfile.setOnClickListener(v -> hideFabs(fabProfile, fabAddDevice, llContentUser, v));

                    nsvDevices.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                            (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScroll(fabProfile, fabAddDevice, llContentUser, v, scrollX, scrollY, oldScrollX, oldScrollY));

                    rootView.findViewById(R.id.iv_close).setOnClickListener((View v) -> {
                        onCloseClick(fabProfile, fabAddDevice, llContentUser, v);
                    });

                    // The picker is built only after the labels and button are bound, because its
                    // item-change callback writes to them.
                    setupItemPicker();
                    session.saveDevices(activity);
                }
            } else {
                showError(0, R.string.st_error_server);
            }
            // Runs after both the success and the server-error branches.
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitGetResponse<DeviceCustomerInfo>> call, Throwable t) {
            hideLoading();
            showError(0, R.string.connection_error);
        }
    }


    public void saveCustomer(InfoCustomer customer) {
        showLoading();
        retroFitService = RetroFitClient.getService();
        Call<ApiRetroFitResponse> call = retroFitService.putDataClient(customer);
        call.enqueue(new SaveCustomerCallback());
    }

    public final class SaveCustomerCallback implements Callback<ApiRetroFitResponse> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse> call,
                      Response<ApiRetroFitResponse> response) {
            // On success nothing else changes, since the edits were already written into
            // selectedInfo before the call.
            if (response.body() != null && response.body().isStatusOK()) {
            } else {
                showError(0, R.string.st_error_server);
            }
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse> call, Throwable t) {
            hideLoading();
            showError(0, R.string.connection_error);
        }
    }

    public final void showCustomerInfo(InfoCustomer customer) {
        // Fills all seven fields, including email, from the given record.
        etName.setText(customer.getCustomerName());
        etIdentityNumber.setText(customer.getCustomerIdCard());
        etMail.setText(customer.getCustomerEmail());
        etPhone.setText(customer.getCustomerPhoneNumber());
        etCity.setText(customer.getCity());
        etZipcode.setText(customer.getZipCode());
        etAddress.setText(customer.getAddress());
    }

    public final void readCustomerFields() {
        // Email is not copied back, which matches etMail being read-only.
        selectedInfo.getInfoCustomer().setCustomerName(String.valueOf(etName.getText()));
        selectedInfo.getInfoCustomer().setCustomerIdCard(String.valueOf(etIdentityNumber.getText()));
        selectedInfo.getInfoCustomer().setCustomerPhoneNumber(String.valueOf(etPhone.getText()));
        selectedInfo.getInfoCustomer().setCity(String.valueOf(etCity.getText()));
        selectedInfo.getInfoCustomer().setZipCode(String.valueOf(etZipcode.getText()));
        selectedInfo.getInfoCustomer().setAddress(String.valueOf(etAddress.getText()));
    }

    public final void setEditMode(boolean enabled) {
        if (enabled) {
            for (AppCompatEditText et : editTexts
            ) {
                et.setEnabled(true);
            }
            // Focus goes to the name field so the user can start typing at once.
            etName.requestFocus();
            ivEdit.setVisibility(View.GONE);
            ivSave.setVisibility(View.VISIBLE);
            editing = true;
        } else {
            for (AppCompatEditText et : editTexts
            ) {
                // Focus is cleared before disabling so no disabled field keeps the cursor.
                et.clearFocus();
                et.setEnabled(false);
            }
            ivSave.setVisibility(View.GONE);
            ivEdit.setVisibility(View.VISIBLE);
            editing = false;
        }


    }

    public void saveVehicle(Device device) {
        showLoading();
        retroFitService = RetroFitClient.getService();
        Call<ApiRetroFitResponse> call = retroFitService.putDataVehicle(device);
        call.enqueue(new UpdateVehicleCallback());
    }

    public final class UpdateVehicleCallback implements Callback<ApiRetroFitResponse> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse> call,
                      Response<ApiRetroFitResponse> response) {
            if (response.body() != null && response.body().isStatusOK()) {
                // The display name is rebuilt from the brand and model of selectedInfo's device:
                // brand B with model M gives "B M". The device object passed to saveVehicle is not
                // used here.
                String deviceName = selectedInfo.getDevice().brand + " " + selectedInfo.getDevice().model;
                selectedInfo.getDevice().name = deviceName;
                // Updates the session's selected device too, because it may be a different object
                // from selectedInfo's device.
                if (session.getSelectedDevice().deviceId.intValue() == selectedInfo.getDevice().deviceId.intValue()) {
                    session.getSelectedDevice().name = deviceName;
                }
                // Every session device with a matching id gets the new name, which covers
                // duplicates of the same id.
                for (Device d : session.devices
                ) {
                    if (d.deviceId.intValue() == selectedInfo.getDevice().deviceId.intValue()) {
                        d.name = deviceName;
                    }

                }
                // Tells session listeners that a device name changed.
                session.notifySessionChanged();
            } else {
                showError(0, R.string.st_error_server);
            }
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse> call, Throwable t) {
            hideLoading();
            showError(0, R.string.connection_error);
        }
    }

    public final void refreshCarImage() {
        // The header image is reloaded only when the edited device is the session's selected one.
        // Any other device is updated only through the picker rebuild below.
        if (selectedInfo.getDevice().deviceId.intValue() == session.getSelectedDevice().deviceId.intValue()) {
            if (session.getSelectedDevice() != null) {
                // Disk caching with the memory cache skipped makes a new image stored under the
                // same device show up instead of a stale in-memory copy. A failed load shows the
                // default car drawable.
                com.bumptech.glide.Glide.with(activity)
                        .load(AppUtils.getDeviceImage(activity, SessionManager.getInstance().getSelectedDevice().deviceId))
                        .error(R.drawable.car_default_image)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(ivCarImage);
            }
        }
        // Rebuilds the picker adapter with customerInfos so its items are bound again, whichever
        // branch ran above.
        setupItemPicker();
    }

}
