package com.zallatra.centinel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.LoadingActivity;
import app.ui2.FinishOnClickListener;
import app.ui2.ResetPasswordCallback;
import app.ui2.SessionManager;
import app.input.validation.EmailValidator;
import app.input.validation.TextValidator;

import com.zallatra.centinel.api.ApiClient;

public class ResetPassword extends LoadingActivity {

    public Context context;

    /*Layout*/
    public Button acceptButton;
    public Button backTextButton;
    public ImageButton backArrowButton;

    /*Input field*/
    public AppCompatEditText emailField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Set the layout
        setContentView(R.layout.reset_password);

        /*Inits the layout buttons*/
        acceptButton = (Button)findViewById(R.id.btn_accept);
        backTextButton = (Button)findViewById(R.id.btn_back_text);
        backArrowButton = (ImageButton)findViewById(R.id.btn_back_arrow);

        /*Init the input field*/
        emailField= (AppCompatEditText)findViewById(R.id.et_email);

        /* The email field is validated in realtime and this disables the button
         * to avoid an early user click */
        acceptButton.setEnabled(false);

        /*Email field validator*/
        emailField.addTextChangedListener(new EmailValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean isValid, Editable input) {
                // The button follows the latest validation result, so it is enabled only while the
                // current text passes the email check.
                if(isValid){
                    emailField.setError(null);
                    acceptButton.setEnabled(true);
                }else{
                    acceptButton.setEnabled(false);
                }
            }
        }));

        /*Listeners*/
        backTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPassword.this.finish();
            }
        });
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPassword.this.finish();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static helper, which shows the loading view before sending the
                // request.
                ResetPassword.requestPasswordReset(ResetPassword.this);
            }
        });
    }

    /*Static methods - callbacks*/

    /**
     * This method is called when the user presses the Accept button
     * It sends the entered email to the API
     *
     * @param resetPassword Instance of the screen requesting the reset
     */
    public static void requestPasswordReset(ResetPassword resetPassword) {

        //Shows a loading dialog
        resetPassword.showLoading();

        //Get the api client
        SessionManager sessionManager = SessionManager.getInstance();
        // The client is taken from the session singleton on every request rather than kept on the
        // screen.
        ApiClient apiClient = sessionManager.apiClient;

        // The email is read at click time and not validated again here; the button is enabled only
        // after a passing check.
        String email = resetPassword.emailField.getText().toString();

        /*Asks the API*/
        apiClient.isAccountAvailable(email, new ResetPasswordCallback(resetPassword));
    }

    /**
     * Shows the confirmation screen and sets up its confirm button
     *
     * @param resetPassword Instance of the screen requesting the reset
     */
    public static void showResetConfirmation(ResetPassword resetPassword) {

        //Move to the next screen
        resetPassword.setContentView(R.layout.reset_password_ok);

        // Looked up after setContentView, so it comes from the confirmation layout. emailField and
        // the old buttons still refer to views that are no longer on screen.
        Button acceptButton = (Button) resetPassword.findViewById(R.id.btn_confirm);

        /*Click */
        acceptButton.setOnClickListener(new FinishOnClickListener(resetPassword));
    }
}
