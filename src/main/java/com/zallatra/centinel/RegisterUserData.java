/*
 * Collects the registration data (email, repeated email, password, repeated password and phone)
 * and checks it before asking the API whether the account can be created. Each field has a text
 * validator whose listener updates a shared boolean flag and that field's check icon on every
 * edit. The Next handler reads those flags, then compares the email pair and the password pair,
 * and only then hands the data to a RegisterCallback along with the loading dialog. The API client
 * is taken from the SessionManager near the end of onCreate, so it is set before any click can
 * reach it.
 */
package com.zallatra.centinel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui2.RegisterCallback;
import app.ui2.SessionManager;
import app.alerts.ApiEndpoints;
import app.dialog.AlertDialog1Btn;
import app.dialog.LoadingDialog;
import app.input.validation.EmailValidator;
import app.input.validation.PhoneValidator;
import app.input.validation.RangeValidator;
import app.input.validation.TextValidator;

import com.zallatra.centinel.api.ApiClient;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterUserData extends AppCompatActivity {

    /**
     * Holds the activity itself, set first in onCreate; it is used to read string resources and to
     * build the dialogs.
     */
    public Context context;

    //API client
    public ApiClient apiClient = null;


    /*Layout*/
    public Button nextButton;
    /**
     * Both back buttons finish the screen without setting a result, and both are disabled together
     * with Next once the account check starts.
     */
    public Button backTextButton;
    public ImageButton backArrowButton;

    /*Input fields*/
    public EditText emailField;
    public EditText repeatEmailField;
    public EditText passwordField;
    public EditText repeatPasswordField;
    public EditText phoneField;

    /*Input fields state icons*/
    public ImageView emailOkIcon;
    public ImageView repeatEmailOkIcon;
    public ImageView passwordOkIcon;
    public ImageView repeatPasswordOkIcon;
    public ImageView phoneOkIcon;

    /*Alert dialog (1 button)*/
    public AlertDialog1Btn dialog;

    /**
     * These five flags start false, so an untouched field counts as invalid; each one is written
     * only by its own field's validator listener.
     */
    public boolean emailValid = false;
    public boolean repeatEmailValid = false;
    public boolean passwordValid = false;
    public boolean repeatPasswordValid = false;
    public boolean phoneValid = false;

    /**
     * Only a "mode" extra of exactly 0 or 1 is copied here; any other value leaves it at 0.
     */
    public int mode = 0; //0 or 1

    /*Overrides*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Set the layout
        setContentView(R.layout.register_user_data_v2);

        /*Check mode*/
        Bundle bundle = getIntent().getExtras();
        // The extras are null when the screen is started without any, and Bundle.getInt gives 0
        // for a missing key, so both cases end in mode 0.
        if(bundle!=null){
            int tmp = bundle.getInt("mode");
            // For example, a "mode" extra of 2 fails both tests and is ignored.
            if((tmp==0) || (tmp==1)){
                mode = tmp;
            }
        }

        /*Dialog*/
        dialog = new AlertDialog1Btn(context,"","");

        /*Inits the fields*/
        emailField = (EditText)findViewById(R.id.et_email);
        repeatEmailField = (EditText)findViewById(R.id.et_rep_email);
        passwordField = (EditText)findViewById(R.id.et_pass);
        repeatPasswordField = (EditText)findViewById(R.id.et_rep_pass);
        phoneField = (EditText)findViewById(R.id.et_telf);

        /*Inits the icons*/
        emailOkIcon = (ImageView)findViewById(R.id.ic_email_ok);
        repeatEmailOkIcon = (ImageView)findViewById(R.id.ic_rep_email_ok);
        passwordOkIcon = (ImageView)findViewById(R.id.ic_pass_ok);
        repeatPasswordOkIcon = (ImageView)findViewById(R.id.ic_rep_pass_ok);
        phoneOkIcon = (ImageView)findViewById(R.id.ic_telf_ok);

        /*Inits the layout buttons*/
        nextButton = (Button)findViewById(R.id.btn_next);
        backTextButton = (Button)findViewById(R.id.btn_back_text);
        backArrowButton = (ImageButton)findViewById(R.id.btn_back_arrow);


        /*Field validators*/

        /*Email*/
        emailField.addTextChangedListener(new EmailValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean isValid, Editable input) {
                // A valid result also clears any error already shown on the field; an invalid one
                // only changes the flag and the icon, so no error text is set while typing.
                if(isValid){
                    emailValid = true;
                    emailField.setError(null);
                    emailOkIcon.setImageResource(R.drawable.check_ok_icon);
                }else{
                    emailValid = false;
                    emailOkIcon.setImageResource(R.drawable.check_no_ok_icon);
                }
            }
        }));
        /*Email repeat*/
        repeatEmailField.addTextChangedListener(new EmailValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean isValid, Editable input) {
                // This checks only the email format; whether it matches the first email is checked
                // later in the Next handler.
                if(isValid){
                    repeatEmailValid = true;
                    repeatEmailField.setError(null);
                    repeatEmailOkIcon.setImageResource(R.drawable.check_ok_icon);
                }else{
                    repeatEmailValid = false;
                    repeatEmailOkIcon.setImageResource(R.drawable.check_no_ok_icon);
                }
            }
        }));
        /*Password*/
        passwordField.addTextChangedListener(new RangeValidator(8, 64, new TextValidator.OnValidationResultListener() {
            // The bounds 8 and 64 must stay equal to the numbers put into the password error
            // message in the Next handler, or the message will state the wrong limits.
            @Override
            public void onResult(boolean isValid, Editable input) {
                if(isValid){
                    passwordValid = true;
                    passwordField.setError(null);
                    passwordOkIcon.setImageResource(R.drawable.check_ok_icon);
                }else{
                    passwordValid = false;
                    passwordOkIcon.setImageResource(R.drawable.check_no_ok_icon);
                }
            }
        }));
        /*Repeat password*/
        repeatPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's send action, so pressing it does nothing
                // further; every other action returns false and gets its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    return true;
                }
                return false;
            }
        });
        // Uses the same 8 to 64 bounds as the first password field; equality of the two passwords
        // is checked only on Next.
        repeatPasswordField.addTextChangedListener(new RangeValidator(8, 64, new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean isValid, Editable input) {
                if(isValid){
                    repeatPasswordValid = true;
                    repeatPasswordField.setError(null);
                    repeatPasswordOkIcon.setImageResource(R.drawable.check_ok_icon);
                }else{
                    repeatPasswordValid = false;
                    repeatPasswordOkIcon.setImageResource(R.drawable.check_no_ok_icon);
                }
            }
        }));
        /*Phone*/
        phoneField.addTextChangedListener(new PhoneValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean isValid, Editable input) {
                // The phone result follows the same pattern as the other fields: the flag and icon
                // change, and any field error is cleared only when the input is valid.
                if(isValid){
                    phoneValid = true;
                    phoneField.setError(null);
                    phoneOkIcon.setImageResource(R.drawable.check_ok_icon);
                }else{
                    phoneValid = false;
                    phoneOkIcon.setImageResource(R.drawable.check_no_ok_icon);
                }
            }
        }));


        /*Listening for the next clicks*/
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if chain reports only the first failing field, in the order email,
                // repeated email, passwords, phone, so one click shows at most one dialog.
                boolean allOk = true;
                /*Validating*/
                if(emailValid==false){
                    allOk = false;
                    dialog.setTexts(context.getResources().getString(R.string.error),context.getResources().getString(R.string.rud_email1_not_correct));
                    dialog.dialog.show();
                }else if(repeatEmailValid==false){
                    allOk = false;
                    dialog.setTexts(context.getResources().getString(R.string.error),context.getResources().getString(R.string.rud_email2_not_correct));
                    dialog.dialog.show();
                }else if((passwordValid==false) || (repeatPasswordValid==false)){
                    allOk = false;
                    String message = context.getResources().getString(R.string.rud_pass2_not_correct);
                    // The placeholders are replaced with literal values, for example "[minlength]"
                    // becomes "8" and "[maxlength]" becomes "64".
                    message = message.replace("[minlength]",String.valueOf(8));
                    message = message.replace("[maxlength]",String.valueOf(64));
                    dialog.setTexts(context.getResources().getString(R.string.error),message);
                    dialog.dialog.show();
                }else if(phoneValid==false){
                    allOk = false;
                    dialog.setTexts(context.getResources().getString(R.string.error),context.getResources().getString(R.string.rud_phone_not_correct));
                    dialog.dialog.show();
                }
                // This second stage runs only when all five flags are true; it reads the raw text
                // again from each field.
                if(allOk){
                    String tmpEmail1 = emailField.getText().toString();
                    String tmpEmail2 = repeatEmailField.getText().toString();
                    String tmpPassword1 = passwordField.getText().toString();
                    String tmpPassword2 = repeatPasswordField.getText().toString();
                    String tmpPhone = phoneField.getText().toString();
                    if(tmpEmail1.equalsIgnoreCase(tmpEmail2)!=true){
                        allOk = false;
                        // A new dialog is built here instead of reusing the shared one, passing
                        // the title and message to the constructor.
                        AlertDialog1Btn d = new AlertDialog1Btn(context,context.getString(R.string.error),context.getResources().getString(R.string.wizard_step_1_field_2_error));
                        d.dialog.show();
                    }else{
                        if(tmpPassword1.equals(tmpPassword2)==false){
                            allOk = false;
                            AlertDialog1Btn d = new AlertDialog1Btn(context,context.getString(R.string.error),getResources().getString(R.string.wizard_step_1_field_4_error));
                            d.dialog.show();
                        }else{
                            // All three buttons are disabled before the request starts, so a
                            // second click cannot send another check or leave the screen; nothing
                            // shown here enables them again.
                            nextButton.setEnabled(false);
                            backArrowButton.setEnabled(false);
                            backTextButton.setEnabled(false);
                            final LoadingDialog loadingDialog = new LoadingDialog(context,context.getString(R.string.verifying_information));
                            loadingDialog.dialog.show();
                            // Only the first email and password are passed on, together with the
                            // phone and this screen, so the callback can close the loading dialog.
                            // This relies on apiClient already being set in onCreate.
                            apiClient.isAccountAvailable(tmpEmail1,new RegisterCallback(RegisterUserData.this,loadingDialog,tmpEmail1,tmpPassword1,tmpPhone));
                        }
                    }
                }
            }
        });
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and returns to the previous one without setting a result.
                RegisterUserData.this.finish();
            }
        });
        backTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the back arrow.
                RegisterUserData.this.finish();
            }
        });

        // The field is public and only replaced when it is still null, so a client assigned before
        // onCreate is kept.
        if(apiClient==null){
            apiClient = SessionManager.getInstance().apiClient;
        }

        //Clear the shared static entries
        ApiEndpoints.firstCachedEntry = null;
        // Each creation of this screen resets all ten static cached entries of ApiEndpoints to
        // null, so none of their earlier values stay in place.
        ApiEndpoints.secondCachedEntry = null;
        ApiEndpoints.thirdCachedEntry = null;
        ApiEndpoints.fourthCachedEntry = null;
        ApiEndpoints.fifthCachedEntry = null;
        ApiEndpoints.sixthCachedEntry = null;
        ApiEndpoints.seventhCachedEntry = null;
        ApiEndpoints.eighthCachedEntry = null;
        ApiEndpoints.ninthCachedEntry = null;
        ApiEndpoints.tenthCachedEntry = null;

    }

    @Override
    public void onResume() {
        // The keyboard is hidden only when some view has focus; with no focused view there is no
        // window token to pass, so the step is skipped.
        super.onResume();

        // Hide the keyboard
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK passes RESULT_OK back and closes this screen; any
        // other result leaves it open.
        if ((requestCode == 5) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
