/*
 * Collects a device serial and vehicle data (brand, model, year, plate) for registration, in mode
 * 0 or 1 taken from the "mode" extra. Text watchers and click listeners from app.ui2 and
 * app.input.validation receive this activity and act on its public fields and the static helpers.
 * saveFormData copies the form into static ApiEndpoints fields that later steps read.
 * fetchRenewAutoPayInfo asks the server about auto-pay for ApiEndpoints.serial and opens either
 * the terms screen (request 1) or the payment web view (request 2). onActivityResult continues
 * from there: after payment, mode 0 goes to terms and mode 1 adds the device directly. An accepted
 * terms screen finishes this activity with RESULT_OK.
 */
package com.zallatra.centinel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;

import app.ui2.SerialModeClickListener;
import app.ui2.PlateModeClickListener;
import app.ui2.SerialTextWatcher;
import app.ui2.RegisterDeviceCallback;
import app.ui2.RegisterCheckDeviceCallback;
import app.ui2.RegisterDeviceCloseListener;
import app.ui2.RegisterDeviceBackListener;
import app.ui2.RegisterDeviceDoneCallback;
import app.ui2.RegisterBrandValidationListener;
import app.ui2.RegisterPlateValidationListener;
import app.ui2.RegisterModelValidationListener;
import app.ui2.RegisterSerialClickListener;
import app.ui2.RegisterSubmitListener;
import app.ui2.RegisterYearValidationListener;
import app.ui2.SessionManager;
import app.alerts.ApiEndpoints;
import app.dialog.AlertDialog1Btn;
import app.dialog.LoadingDialog;
import app.input.validation.NotEmptyValidator;
import app.input.validation.RangeValidator;

import com.google.android.material.textfield.TextInputLayout;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.models.DataCustomer;
import com.zallatra.centinel.models.Vehicle;

import app.alerts.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceData extends AppCompatActivity {

  public ApiClient apiClient = null;

  public int lastSerialLength = 0;
  public Button nextButton;
  public Button backTextButton;
  public ImageButton backArrowButton;
  public EditText serialInput, brandInput, modelInput, yearInput, plateInput;
  public LinearLayout vehicleLayout;

  public Context context;

  public DataCustomer customer;

  /**
   * Always 0 or 1 after onCreate; a missing bundle, a missing key or any other value gives 0.
   */
  public int mode;

  public ProgressBar serialProgress;

  public AppCompatButton showSerialButton, showPlateButton;
  public TextInputLayout plateLayout, serialLayout;
  public LoadingDialog loadingDialog;
  /**
   * Starts true, so creation shows the plate field, hides the serial field and highlights the
   * plate button.
   */
  public boolean usePlateMode = true;
  public Button validatePlateButton;
  public boolean plateValid;
  public AlertDialog1Btn errorDialog;

  public boolean serialEdited;
  public boolean brandValid;
  public boolean modelValid;
  public boolean yearValid;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.register_device_data_v2);

    Bundle bundle = getIntent().getExtras();

    mode = 0;
    if( bundle != null ) {
      // getInt returns 0 for an absent key, so a bundle without "mode" also ends in mode 0.
      int m = bundle.getInt("mode");
      if( m != 0 && m != 1 ) {
        mode = 0;
      } else {
        mode = m;
      }
    }

    // Created with empty texts; every error path calls setTexts before showing it.
    errorDialog = new AlertDialog1Btn(context, "", "");
    serialInput = (EditText) findViewById(R.id.et_serial);
    brandInput = (EditText) findViewById(R.id.et_brand);
    modelInput = (EditText) findViewById(R.id.et_model);
    yearInput = (EditText) findViewById(R.id.et_year);
    plateInput = (EditText) findViewById(R.id.et_plate);
    showSerialButton = findViewById(R.id.bt_show_serial);
    showPlateButton = findViewById(R.id.bt_show_plate);

    nextButton = (Button) findViewById(R.id.btn_next);
    validatePlateButton = (Button) findViewById(R.id.btn_validate_plate);
    backTextButton = (Button) findViewById(R.id.btn_back_text);
    backArrowButton = (ImageButton) findViewById(R.id.btn_back_arrow);
    vehicleLayout = (LinearLayout) findViewById(R.id.ll_vehicle);

    serialProgress = (ProgressBar) findViewById(R.id.pb_serial);

    plateLayout = findViewById(R.id.input_layout_plate);
    serialLayout = findViewById(R.id.input_layout_serial);

    serialInput.addTextChangedListener(new SerialTextWatcher(this));
    brandInput.addTextChangedListener(new RangeValidator(2, 15, new RegisterBrandValidationListener(this)));
    modelInput.addTextChangedListener(new RangeValidator(1, 15, new RegisterModelValidationListener(this)));
    yearInput.addTextChangedListener(new RangeValidator(4, 4, new RegisterYearValidationListener(this)));
    plateInput.addTextChangedListener(new NotEmptyValidator(new RegisterPlateValidationListener(this)));

    nextButton.setOnClickListener(new RegisterSubmitListener(this));
    validatePlateButton.setOnClickListener(new RegisterSerialClickListener(this));
    backTextButton.setOnClickListener(new RegisterDeviceCloseListener(this));
    backArrowButton.setOnClickListener(new RegisterDeviceBackListener(this));

    showSerialButton.setOnClickListener(new SerialModeClickListener(this));
    showPlateButton.setOnClickListener(new PlateModeClickListener(this));
    highlightMode(showPlateButton,showSerialButton);

    // Typing past 15 characters is dropped, the same 15 passed as the brand and model validators'
    // second argument.
    InputFilter[] brandFilters = new InputFilter[1];
    brandFilters[0] = new InputFilter.LengthFilter(15);
    brandInput.setFilters(brandFilters);

    InputFilter[] modelFilters = new InputFilter[1];
    modelFilters[0] = new InputFilter.LengthFilter(15);
    modelInput.setFilters(modelFilters);

    // A new instance always has a null field here, so it takes the session's shared client.
    if (apiClient == null) {
      apiClient = SessionManager.getInstance().apiClient;
    }

    setNavigationEnabled(false);

    loadingDialog = new LoadingDialog(context, getString(R.string.verifying_information));
  }

  /**
   * Both branches disable the next button. false enables the two back buttons and true disables
   * them.
   */
  public final void setNavigationEnabled(boolean enabled){
    nextButton.setEnabled(false);
    if (enabled){
      backArrowButton.setEnabled(false);
      backTextButton.setEnabled(false);
    } else {
      backArrowButton.setEnabled(true);
      backTextButton.setEnabled(true);
    }
  }

  /**
   * Exactly one of the validate and next buttons is visible at a time.
   */
  public void toggleValidateButton(boolean validate){
    validatePlateButton.setVisibility(validate?View.VISIBLE:View.GONE);
    nextButton.setVisibility(validate?View.GONE:View.VISIBLE);
  }

  public void fetchRenewAutoPayInfo() {

    // The callback dismisses this dialog on both success and error before doing anything else.
    if(!loadingDialog.isShowing()) loadingDialog.dialog.show();

    SessionManager.getInstance().apiClient.getRenewAutoPayInfoBySerial(ApiEndpoints.serial, new ApiClient.Callback() {
      @Override
      public void onResponse(Object response) {
        // The success response is cast to JSONObject, so the client must deliver that type here.
        JSONObject res = (JSONObject) response;

        loadingDialog.dialog.dismiss();

        try {

          // getString throws JSONException if any of the four keys is missing, and that case shows
          // the exception message in the error dialog.
          String device_id = res.getString("deviceId");
          String exp_time = res.getString("expirationTime");
          String url_autopay = res.getString("urlAutoPay");
          String auto_pay = res.getString("autoPay");

          Intent intent;
          // In mode 0 with autoPay "1", this goes straight to terms. Any other autoPay in mode 0
          // falls through into case 1 and opens the payment page, as does mode 1 always. For
          // example, autoPay "0" in mode 0 opens the web view.
          switch (mode) {
            case 0:
              if (auto_pay != null && auto_pay.equalsIgnoreCase("1")) {
                intent = new Intent(context, RegisterTOS.class);
                startActivityForResult(intent, 1);
                break;
              }
            case 1:
              openRecurrentPay(url_autopay, exp_time, auto_pay);
            default:
              break;
          }
        } catch (JSONException jsonE) {
          errorDialog.setTexts(context.getString(R.string.error), jsonE.getMessage());
          errorDialog.dialog.show();
        }
      }

      @Override
      public void onError(String message) {
        loadingDialog.dialog.dismiss();
        AlertDialog1Btn dialog = errorDialog;
        String string1 = context.getString(R.string.error);
        String str = message;
        dialog.setTexts(string1, str);
        errorDialog.dialog.show();

      }
    });
  }

  /**
   * The serial comes from ApiEndpoints, not a parameter. RecurrentPayWV reads only the serial and
   * URL extras, so the expiry, auto-pay and skip extras are passed but not read there.
   */
  public void openRecurrentPay(String url_autopay, String exp_time, String auto_pay) {
    Intent intent = new Intent(context, RecurrentPayWV.class);
    intent.putExtra("device_serial", ApiEndpoints.serial);
    intent.putExtra("renew_auto_url", url_autopay);
    intent.putExtra("renew_auto_exp_time", exp_time);
    intent.putExtra("renew_auto_auto_pay", auto_pay);
    intent.putExtra("renew_auto_can_skip", "0");

    // Request code 2 sends this result to the payment branch of onActivityResult.
    startActivityForResult(intent, 2);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // After a successful payment page, mode 0 moves on to terms (request 1). Mode 1 registers the
    // device straight away from the stored ApiEndpoints values, and RegisterDeviceDoneCallback
    // handles the reply.
    if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

      switch (mode) {
        case 0:
          Intent intent = new Intent(context, RegisterTOS.class);
          startActivityForResult(intent, 1);
          break;
        case 1:
          if(!loadingDialog.isShowing()) loadingDialog.dialog.show();

          if (ApiEndpoints.name == null) {
            // A missing name is rebuilt from brand and model, for example brand A and model B give
            // "A B".
            ApiEndpoints.name = ApiEndpoints.brand + " " + ApiEndpoints.model;
          }

          SessionManager.getInstance().apiClient.addNewDevice(
                  ApiEndpoints.serial,
                  ApiEndpoints.name,
                  ApiEndpoints.brand,
                  ApiEndpoints.model,
                  ApiEndpoints.year,
                  ApiEndpoints.plate,
                  new RegisterDeviceDoneCallback(this));
          break;
      }
    }else if(resultCode != Activity.RESULT_OK && requestCode == 2){
      backArrowButton.setEnabled(true);
      backTextButton.setEnabled(true);
      nextButton.setEnabled(true);
    }

    // Checked independently of the branches above: accepted terms end this screen with RESULT_OK
    // for its own caller.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  /**
   * The back buttons are always enabled; only the next button follows the flag.
   */
  public static void setButtonsEnabled(RegisterDeviceData activity, boolean enabled) {
    activity.backArrowButton.setEnabled(true);
    activity.backTextButton.setEnabled(true);
    activity.nextButton.setEnabled(enabled);
  }

  /**
   * Shows the vehicle section and fills it from the lookup result. In plate mode the serial field
   * is revealed with ApiEndpoints.serial, and both serial and plate are locked. In serial mode the
   * plate field is revealed and only the serial is locked.
   */
  public static void fillVehicle(RegisterDeviceData activity, Vehicle vehicle) {
    activity.vehicleLayout.setVisibility(View.VISIBLE);

    AppUtils.hideKeyboard(activity);
    activity.brandInput.setText(vehicle.getBrand());
    activity.modelInput.setText(vehicle.getModel());
    // A year of 0 shows as an empty field, while 2015 shows as "2015".
    activity.yearInput.setText(String.valueOf(vehicle.getYear()==0?"":vehicle.getYear()));
    activity.plateInput.setText(vehicle.getPlate());

    EditText blockingField;
    if (activity.usePlateMode){
      activity.serialLayout.setVisibility(View.VISIBLE);
      activity.serialInput.setText(ApiEndpoints.serial);
      activity.serialInput.setEnabled(false);
      blockingField = activity.plateInput;
    } else {
      activity.plateLayout.setVisibility(View.VISIBLE);
      blockingField = activity.serialInput;
    }
    blockingField.setEnabled(false);
  }


  /**
   * A null activity throws before any request is sent; RegisterDeviceCallback handles the device
   * list.
   */
  public static void loadUserDevices(RegisterDeviceData activity) {
    if (activity == null) {
      throw new NullPointerException();
    }
    ApiClient apiClient = SessionManager.getInstance().apiClient;
    apiClient.getUserDevices(new RegisterDeviceCallback(activity));
  }


  /**
   * Serial mode shows the inline progress bar and plate mode shows the loading dialog. Unlike
   * loadUserDevices, the request goes through the activity's own apiClient, with usePlateMode
   * passed along.
   */
  public static void checkSerial(RegisterDeviceData activity, String serial){
    if (activity == null) {
      throw new NullPointerException();
    } else {
      AppUtils.hideKeyboard(activity);
      if (!activity.usePlateMode){
        activity.serialProgress.setVisibility(View.VISIBLE);
      } else {
        activity.loadingDialog.dialog.show();
      }

      activity.apiClient.checkDevice(serial, activity.usePlateMode, new RegisterCheckDeviceCallback(activity));
    }
  }

  /**
   * Exactly one of the plate and serial layouts is visible, chosen by usePlateMode, so callers
   * must set that flag before calling.
   */
  public final void highlightMode(View highlighted, View unhighlighted) {
    unhighlighted.setBackground(AppCompatResources.getDrawable(RegisterDeviceData.this, R.drawable.back_button));
    highlighted.setBackground(AppCompatResources.getDrawable(RegisterDeviceData.this, R.drawable.back_button_checked));
    plateLayout.setVisibility(usePlateMode?View.VISIBLE:View.GONE);
    serialLayout.setVisibility(usePlateMode?View.GONE:View.VISIBLE);
  }

  /**
   * Overwrites the shared fields each call and always rebuilds name from brand and model.
   * RegisterTOS and the mode 1 addNewDevice call read these values later.
   */
  public final void saveFormData() {
    ApiEndpoints.brand = brandInput.getText().toString();
    ApiEndpoints.model = modelInput.getText().toString();
    ApiEndpoints.year = yearInput.getText().toString();
    ApiEndpoints.plate = plateInput.getText().toString();
    ApiEndpoints.name = ApiEndpoints.brand + " " + ApiEndpoints.model;
  }
}
