/*
 * Validates the register device form on submit and, when it passes, starts the next request.
 * Checks run in a fixed order and stop at the first failure: the serial format first, then brand,
 * model, year and plate, but only while the vehicle section is visible. Each field failure shows
 * the error dialog, marks the field and focuses it. A valid form shows the loading dialog, saves
 * the data, enables navigation and branches on rdd.mode. Mode 0 requests the ToS through the
 * session's ApiClient, and mode 1 fetches the renewal auto-pay info.
 */
package app.ui2;

import android.view.View;
import android.widget.EditText;

import app.alerts.ApiEndpoints;
import app.alerts.AppUtils;

import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.api.ApiClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies register device form listener. Validates the form, shows loadings and other verifications.
 *
 * @see View.OnClickListener
 * @see RegisterDeviceData
 */
public class RegisterSubmitListener implements View.OnClickListener {
    public final RegisterDeviceData registerData;

    public RegisterSubmitListener(RegisterDeviceData registerData){
        this.registerData = registerData;
    }

    @Override
    public void onClick(View view) {
        // Form validation step
        String errorMessage;
        boolean validForm = true;
        EditText errorView = null;
        RegisterDeviceData rdd = this.registerData;

        // Vehicle fields are only checked while their layout is visible; when it is hidden, a
        // valid serial alone makes the form valid.
        boolean hasVehicleInfo = rdd.vehicleLayout.getVisibility() == View.VISIBLE;
        String serial = rdd.serialInput.getText().toString();

        // Serial ID check
        boolean validSerial = false;
        // The catch leaves validSerial false, so any failure here counts as an invalid serial.
        try{
            // The pattern wants five groups of four uppercase letters or digits joined by four
            // separators. Each separator is the ASCII hyphen or one of several Unicode dash or
            // minus characters. matches() needs the whole text to fit, so
            // "AB12-CD34-EF56-GH78-IJ90" passes while lowercase letters or a missing group fail.
            Pattern patt = Pattern.compile("([A-Z0-9]{4}(-|\u2010|\u2011|\u2012|\u2013|\u2014|\u2015|\u207b|\u208b|\u2212|\u058a)){4}[A-Z0-9]{4}");
            Matcher m = patt.matcher(serial);
            validSerial = m.matches();
        }catch (RuntimeException ex){}

        // A bad serial only shows the dialog: no field is marked, errorView stays null, and no
        // field gets focus below.
        if (!validSerial){
            // invalid serial
            errorMessage = rdd.context.getResources().getString(R.string.rdd_serial_not_completed);
            rdd.errorDialog.setTexts(rdd.context.getResources().getString(R.string.error),errorMessage);
            rdd.errorDialog.dialog.show();
            validForm = false;
        }else{
            // valid serial
            if (hasVehicleInfo){
                // Brand validation
                boolean brandVerification = AppUtils.isEmpty(rdd.brandInput.getText().toString()) || rdd.brandInput.getText().length()<2;
                // Brand needs at least 2 characters. minLen and maxLen only fill the [minlength]
                // and [maxlength] placeholders of the message text.
                if (brandVerification){
                    validForm=false;
                    int minLen, maxLen;
                    minLen=2;
                    maxLen=15;
                    errorView = rdd.brandInput;
                    errorMessage = rdd.context.getResources().getString(R.string.rdd_brand_not_correct).replace("[minlength]",String.valueOf(minLen))
                            .replace("[maxlength]",String.valueOf(maxLen));
                    errorView.setError(errorMessage);
                    rdd.errorDialog.setTexts(rdd.context.getResources().getString(R.string.error),errorMessage);
                    rdd.errorDialog.dialog.show();
                } else{
                    // Model validation
                    boolean modelVerification = AppUtils.isEmpty(rdd.modelInput.getText().toString()) || rdd.modelInput.getText().length()<1;
                    // Model passes with 1 or more characters that AppUtils.isEmpty accepts.
                    if (modelVerification){
                        validForm=false;
                        int minLen, maxLen;
                        minLen=1;
                        maxLen=15;
                        errorMessage = rdd.context.getResources().getString(R.string.rdd_model_not_correct).replace("[minlength]",String.valueOf(minLen))
                                .replace("[maxlength]",String.valueOf(maxLen));
                        errorView = rdd.modelInput;
                        errorView.setError(errorMessage);
                        rdd.errorDialog.setTexts(rdd.context.getResources().getString(R.string.error),errorMessage);
                        rdd.errorDialog.dialog.show();
                    } else{
                        // Year verification
                        boolean yearVerification = AppUtils.isEmpty(rdd.yearInput.getText().toString()) || rdd.yearInput.getText().length()!=4;
                        // Year must be exactly 4 characters: "2019" passes, while "19" and "20190"
                        // fail. Only the length is tested.
                        if (yearVerification){
                            validForm=false;
                            int minLen;
                            minLen=4;
                            errorMessage = rdd.context.getResources().getString(R.string.rdd_year_not_correct).replace("[minlength]",String.valueOf(minLen));
                            errorView = rdd.yearInput;
                            errorView.setError(errorMessage);
                            rdd.errorDialog.setTexts(rdd.context.getResources().getString(R.string.error),errorMessage);
                            rdd.errorDialog.dialog.show();
                        }else{
                            // Plate verification
                            boolean plateVerification = AppUtils.isEmpty(rdd.plateInput.getText().toString());
                            // Plate only needs to be non-empty by AppUtils.isEmpty.
                            if (plateVerification){
                                validForm=false;
                                errorMessage = rdd.context.getResources().getString(R.string.rdd_plate_not_correct);
                                errorView = rdd.plateInput;
                                errorView.setError(errorMessage);
                                rdd.errorDialog.setTexts(rdd.context.getResources().getString(R.string.error),errorMessage);
                                rdd.errorDialog.dialog.show();
                            }
                        }
                    }
                }
            }
        }
        // On failure the keyboard is hidden, then the failing field, if one was set, takes focus.
        if (!validForm){
            AppUtils.hideKeyboard(rdd);
            if (errorView!=null){
                // View containing error data.
                errorView.requestFocus();
            }
        }

        if (validForm) {
            rdd.loadingDialog.dialog.show();
            // The form is saved and navigation re-enabled before the mode-specific request starts.
            rdd.saveFormData();
            rdd.setNavigationEnabled(true);

            // Only modes 0 and 1 are handled. Any other mode shows the loading dialog and saves,
            // but sends nothing.
            if (rdd.mode==0){
                TosCallback rtc = new TosCallback(rdd);
                // TosCallback is wrapped in a TosValidationCallback that also gets rdd. With no
                // ApiClient in the session, the request is skipped.
                ApiClient apiClient = SessionManager.getInstance().apiClient;
                if(apiClient != null){
                    apiClient.getToS(ApiEndpoints.serial, new TosValidationCallback(rdd, rtc));
                }
            }else if (rdd.mode==1){
                rdd.fetchRenewAutoPayInfo();
            }
        }
    }
}
