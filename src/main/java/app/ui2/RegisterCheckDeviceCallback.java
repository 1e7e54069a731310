/*
 * Valid and activated fills the vehicle form and unlocks the remaining buttons. Valid but not
 * activated, invalid, and a failed request each disable the buttons and show errorDialog with
 * their own message. Every path ends by hiding the waiting indicator of the current mode.
 */
package app.ui2;

import android.view.View;

import app.alerts.ApiEndpoints;

import com.google.gson.Gson;
import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.models.DataCustomer;
import com.zallatra.centinel.models.Vehicle;

/**
 * Handles the device-check reply on the registration screen. It stores the serial, parses the
 * customer, then sets buttons and dialogs from the "valid" and "activated" flags.
 */
public class RegisterCheckDeviceCallback implements ApiClient.Callback {
        public RegisterCheckDeviceCallback(RegisterDeviceData activity) { this.deviceData = activity; }
        public final RegisterDeviceData deviceData;
        @Override
        public void onResponse(Object object) {
            ApiClient.Response response = (ApiClient.Response) object;
            // optBoolean gives false when the key is missing, so a reply without these flags takes
            // the error path below.
            boolean valid = response.result.optBoolean("valid");
            boolean activated = response.result.optBoolean("activated");
            // The shared serial is overwritten on every reply, including invalid ones.
            ApiEndpoints.serial = response.result.optString("serial");
            new StringBuilder().append("---->response: ").append(response.result).toString();

            // Cleared first so a failed parse never leaves the previous customer in place.
            this.deviceData.customer = null;

            try {
                String responseString = response.result.toString();
                // DataCustomer expects a list for "vehicle" and an object for "info", so false
                // becomes [] and "" becomes {} before Gson sees it. replace changes every match
                // in the whole string, nested ones included.
                if(responseString.contains("\"vehicle\":false")) {
                    responseString = responseString.replace("\"vehicle\":false", "\"vehicle\":[]");
                }
                if(responseString.contains("\"info\":\"\"")) {
                    responseString = responseString.replace("\"info\":\"\"", "\"info\":{}");
                }
                Gson gson = new Gson();
                // For example, {"valid":true,"vehicle":false,"info":""} reaches Gson as
                // {"valid":true,"vehicle":[],"info":{}}.
                this.deviceData.customer = gson.fromJson(responseString, DataCustomer.class);

            } catch (Exception e) {
                // The catch takes any Exception, so malformed JSON and type mismatches from Gson
                // end the same way.
                e.printStackTrace();
                // Any parse failure gives an empty DataCustomer, so the code below never reads a
                // null customer.
                this.deviceData.customer = new DataCustomer();
            }

            // title and message are assigned only in the two error branches below.
            String title;
            String message;
            if (valid) {
                if (activated) {

                    Vehicle vehicle;
                    // With no vehicles an empty Vehicle is used, so fillVehicle always gets an
                    // object.
                    if (this.deviceData.customer.getVehicle() != null && this.deviceData.customer.getVehicle().size() != 0) {
                        vehicle = deviceData.customer.getVehicle().get(0);
                    } else {
                        vehicle = new Vehicle();
                    }

                    // Only the first vehicle is used; for example, a customer with two vehicles
                    // fills the form from index 0.
                    RegisterDeviceData.fillVehicle(this.deviceData, vehicle);

                    // All buttons are enabled first, then the plate and serial buttons are turned
                    // off again. Keep this order or those two would stay enabled.
                    RegisterDeviceData.setButtonsEnabled(this.deviceData, true);
                    this.deviceData.showPlateButton.setEnabled(false);
                    this.deviceData.showSerialButton.setEnabled(false);
                    // In plate mode the validate button is replaced by the next button.
                    if (this.deviceData.usePlateMode) {
                        // In serial mode nothing is swapped here, so the buttons stay as
                        // setButtonsEnabled and the two lines above left them.
                        this.deviceData.nextButton.setVisibility(View.VISIBLE);
                        this.deviceData.validatePlateButton.setVisibility(View.GONE);
                    }
                } else {
                    // Here serialInput is made editable again so that another serial can be
                    // entered. The activated path does not do this.
                    RegisterDeviceData.setButtonsEnabled(this.deviceData, false);
                    title = this.deviceData.context.getString(R.string.error);
                    message = this.deviceData.getResources().getString(R.string.register_device_not_activated);
                    this.deviceData.errorDialog.setTexts(title, message);
                    this.deviceData.errorDialog.dialog.show();
                    this.deviceData.serialInput.setEnabled(true);
                }
            } else {
                RegisterDeviceData.setButtonsEnabled(this.deviceData, false);
                title = this.deviceData.context.getString(R.string.error);
                // The message depends on the mode: wrong_plate in plate mode, the wizard step 2
                // field error in serial mode.
                message = this.deviceData.usePlateMode ? this.deviceData.getResources().getString(R.string.wrong_plate) : this.deviceData.getResources().getString(R.string.wizard_step_2_field_1_error);
                this.deviceData.errorDialog.setTexts(title, message);
                this.deviceData.errorDialog.dialog.show();
                this.deviceData.serialInput.setEnabled(true);
            }

            // Plate mode waits behind loadingDialog and serial mode behind serialProgress, so each
            // path hides only its own indicator.
            if (this.deviceData.usePlateMode) {
                // isShowing is checked on loadingDialog itself, while the dismiss goes through its
                // dialog field.
                if (deviceData.loadingDialog.isShowing()) {
                    this.deviceData.loadingDialog.dialog.dismiss();
                }
            } else {
                this.deviceData.serialProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String error) {
            // Any request failure disables the buttons and shows the connection error in both
            // modes.
            RegisterDeviceData.setButtonsEnabled(deviceData, false);
            String title = this.deviceData.context.getString(R.string.error);
            String message = this.deviceData.getResources().getString(R.string.wizard_connection_error);
            this.deviceData.errorDialog.setTexts(title, message);
            this.deviceData.errorDialog.dialog.show();
            if (this.deviceData.usePlateMode) {
                if (deviceData.loadingDialog.isShowing()) {
                    this.deviceData.loadingDialog.dialog.dismiss();
                }
            }else {
                this.deviceData.serialProgress.setVisibility(View.GONE);
            }
        }
    }
