/*
 * Robolectric tests walk the account flows: the registration wizard from user data through device,
 * payment web view and terms to completion, plus password reset, password change and acceptance of
 * updated terms. Child screens are taken with next() and their results returned with back(), child
 * first, in the order the wizard unwinds. Server-side conditions are set by editing
 * StandInServer.state under its class lock, and lastRequest shows what the app sent. Error
 * messages are found by showing(), which scans the dialogs still on screen.
 */
package com.zallatra.centinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import app.alerts.ApiEndpoints;
import app.ui2.SessionManager;

import com.google.gson.JsonParser;
import com.zallatra.centinel.account.AcceptToSActivity;
import com.zallatra.centinel.account.AuthenticatorActivity;
import com.zallatra.centinel.api.ToS;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

public class RegistrationTest extends AppTest {


    /** The login screen of a phone with no account yet. */
    AuthenticatorActivity loginScreen() {
        // The preference is written with commit() so it is stored before the main screen is built;
        // with no account that screen then starts AuthenticatorActivity, which next() takes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SHOW_GUIDE", "NOT_SHOW_INTRO_GUIDE").commit();
        main = Robolectric.buildActivity(MainPrincipal.class).setup();
        return next(main.get(), AuthenticatorActivity.class);
    }

    /** Hands the finished child's result to a parent started with next(). */
    static void back(Activity child, Activity parent) {
        // receiveResult finds the pending request by the child's own intent, and idling runs the
        // parent's result handling.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Whether a dialog on screen shows the text. */
    static boolean showing(String text) {
        // Only dialogs still showing count, so an error dismissed earlier cannot satisfy a later
        // check.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return true;
        return false;
    }

    /** Plays the payment page loaded in the web view: its script hands the page result to the app's bridge. */
    static void payPage(RecurrentPayWV pay, String url) throws Exception {
        WebView view = pay.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(view);
        String html;
        // The shadow WebView renders nothing, so the page HTML is fetched directly from the same
        // URL.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // onPageFinished lets the activity react as after a real load, which in the full flow
        // loads a script that disables the email field.
        web.getWebViewClient().onPageFinished(view, url);
        // The hidden pageAppResult input's value is what the page's script would hand to the
        // bridge registered as "HTMLOUT"; a page without it fails the assertion.
        Matcher m = Pattern.compile("id=\"pageAppResult\" value=\"([^\"]*)\"").matcher(html);
        assertTrue(m.find());
        ((RecurrentPayWV.PaymentResultBridge) web.getJavascriptInterface("HTMLOUT")).processHTML(m.group(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Kept as a field so the full flow can later hand the device screen's result back to it and
     * check that it finishes.
     */
    RegisterUserData user;

    /** Registration's first screen, filled in with a free email, up to the device screen. */
    RegisterDeviceData deviceScreen(AuthenticatorActivity login) {
        login.findViewById(R.id.register).performClick();
        user = next(login, RegisterUserData.class);
        // The email must be unused in server state, and the phone number comes back in the
        // /api/register/account body checked at the end.
        type(user, R.id.et_email, "new@example.com");
        type(user, R.id.et_rep_email, "new@example.com");
        type(user, R.id.et_pass, "Secret2024");
        type(user, R.id.et_rep_pass, "Secret2024");
        type(user, R.id.et_telf, "+34600999888");
        user.findViewById(R.id.btn_next).performClick();
        waitFor("the device screen", () -> shadowOf(user).peekNextStartedActivityForResult() != null);
        return next(user, RegisterDeviceData.class);
    }

    @Test
    public void registerAccountPayAcceptTermsAndLogIn() throws Exception {
        AuthenticatorActivity login = loginScreen();
        RegisterDeviceData device = deviceScreen(login);
        device.findViewById(R.id.bt_show_serial).performClick();
        type(device, R.id.et_serial, "5C2E-A913-04BD-7F68-21E9");
        // Typing a known serial looks up the vehicle and fills brand and plate.
        waitFor("the vehicle", () -> "Toyota".equals(device.brandInput.getText().toString()));
        assertEquals("4321JKL", device.plateInput.getText().toString());
        device.findViewById(R.id.btn_next).performClick();
        waitFor("the payment page", () -> shadowOf(device).peekNextStartedActivityForResult() != null);
        RecurrentPayWV pay = next(device, RecurrentPayWV.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl().trim();
        payPage(pay, url);
        assertTrue(shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("getElementById('email').disabled = true"));
        // With the serial unpaid, the page result leaves the screen open and offers no skip; after
        // markPaid the same result finishes it.
        assertTrue("unpaid page leaves it open", !pay.isFinishing());
        assertFalse("no button skips the payment", pay.findViewById(R.id.bt_next).isShown());
        StandInServer.markPaid("5C2E-A913-04BD-7F68-21E9");
        payPage(pay, url);
        assertTrue(pay.isFinishing());
        // Results go back child first: payment to device, completion to terms, terms to device,
        // device to user data, after which the user-data screen finishes.
        back(pay, device);
        RegisterTOS tos = next(device, RegisterTOS.class);
        assertTrue(((TextView) tos.findViewById(R.id.tos)).getText().toString().contains("Terms of service"));
        tos.findViewById(R.id.btn_accept).performClick();
        waitFor("the account", () -> shadowOf(tos).peekNextStartedActivityForResult() != null);
        RegisterComplete done = next(tos, RegisterComplete.class);
        done.findViewById(R.id.btn_accept).performClick();
        back(done, tos);
        back(tos, device);
        back(device, user);
        assertTrue(user.isFinishing());
        type(login, R.id.user, "new@example.com");
        type(login, R.id.pass, "Secret2024");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
        // Handing the login result to the main screen lets home load and select the new account's
        // vehicle, 103.
        returnResult(login, main);
        waitFor("home to show the new vehicle", () -> SessionManager.getInstance().getSelectedDevice() != null);
        assertEquals(103, (int) SessionManager.getInstance().getSelectedDevice().deviceId);
        assertTrue(StandInServer.lastRequest("/api/register/account").body.contains("\"phoneNumber\":\"+34600999888\""));
    }

    @Test
    public void userDataFormAndTakenEmail() {
        AuthenticatorActivity login = loginScreen();
        login.findViewById(R.id.register).performClick();
        RegisterUserData user = next(login, RegisterUserData.class);
        // Each click shows the first failing check: empty email, then password length, then phone
        // format before the password mismatch, then the mismatch.
        user.findViewById(R.id.btn_next).performClick();
        assertTrue(showing(app.getString(R.string.rud_email1_not_correct)));
        type(user, R.id.et_email, EMAIL);
        type(user, R.id.et_rep_email, EMAIL);
        type(user, R.id.et_pass, "short");
        type(user, R.id.et_rep_pass, "short");
        user.findViewById(R.id.btn_next).performClick();
        assertTrue(showing("The password must have 8 to 64 characters."));
        type(user, R.id.et_pass, "Secret2024");
        type(user, R.id.et_rep_pass, "Secret2025");
        type(user, R.id.et_telf, "600-11");
        user.findViewById(R.id.btn_next).performClick();
        assertTrue(showing(app.getString(R.string.rud_phone_not_correct)));
        type(user, R.id.et_telf, "600111222");
        user.findViewById(R.id.btn_next).performClick();
        // The phone has been corrected, so the remaining error is the mismatched repeat password.
        assertTrue(showing(app.getString(R.string.wizard_step_1_field_4_error)));
        type(user, R.id.et_rep_pass, "Secret2024");
        user.findViewById(R.id.btn_next).performClick();
        // EMAIL belongs to an existing account, so the server refuses it and no next screen opens.
        waitFor("the taken email", () -> showing(app.getString(R.string.wizard_step_1_error_user_already_exists)));
        assertEquals(null, shadowOf(user).peekNextStartedActivityForResult());
    }

    @Test
    public void deviceChecksAndPaidDeviceSkipsPayment() {
        RegisterDeviceData device = deviceScreen(loginScreen());
        device.findViewById(R.id.bt_show_serial).performClick();
        type(device, R.id.et_serial, "D0A7-3B55-E912-6C48-8F03");
        // Serials are checked as typed: an inactive device and an unknown serial each raise their
        // own error.
        waitFor("the inactive device", () -> showing(app.getString(R.string.register_device_not_activated)));
        type(device, R.id.et_serial, "AAAA-BBBB-CCCC-DDDD-EEEE");
        waitFor("the unknown serial", () -> showing(app.getString(R.string.wizard_step_2_field_1_error)));
        device.findViewById(R.id.bt_show_plate).performClick();
        type(device, R.id.et_plate, "0000XXX");
        device.findViewById(R.id.btn_validate_plate).performClick();
        waitFor("the unknown plate", () -> showing(app.getString(R.string.wrong_plate)));
        // A plate typed with a space still finds the vehicle, which fills model and serial.
        type(device, R.id.et_plate, "4321 JKL");
        device.findViewById(R.id.btn_validate_plate).performClick();
        waitFor("the vehicle", () -> "Corolla".equals(device.modelInput.getText().toString()));
        assertEquals("5C2E-A913-04BD-7F68-21E9", device.serialInput.getText().toString());
        type(device, R.id.et_brand, "T");
        device.findViewById(R.id.btn_next).performClick();
        // A one-letter brand is refused; the message gives the 2 to 15 range.
        assertTrue(showing("The brand must have 2 to 15 characters."));
        type(device, R.id.et_brand, "Toyota");
        // Marking the serial paid before Next skips the payment screen and goes straight to the
        // terms.
        StandInServer.markPaid("5C2E-A913-04BD-7F68-21E9");
        device.findViewById(R.id.btn_next).performClick();
        waitFor("the terms", () -> shadowOf(device).peekNextStartedActivityForResult() != null);
        RegisterTOS tos = next(device, RegisterTOS.class);
        synchronized (StandInServer.class) {
            // The login is taken only after the user-data check passed, so account creation is
            // refused at the terms step and accept stays enabled for another try.
            StandInServer.state.getAsJsonArray("accounts").add(JsonParser.parseString("{\"id\":9,\"login\":\"new@example.com\",\"devices\":[]}"));
        }
        tos.findViewById(R.id.btn_accept).performClick();
        waitFor("the refusal", () -> showing(app.getString(R.string.wizard_connection_error)));
        assertTrue(tos.findViewById(R.id.btn_accept).isEnabled());
    }

    @Test
    public void resetPassword() {
        AuthenticatorActivity login = loginScreen();
        login.findViewById(R.id.reset_password).performClick();
        ResetPassword reset = next(login, ResetPassword.class);
        type(reset, R.id.et_email, "nobody@example.com");
        reset.findViewById(R.id.btn_accept).performClick();
        waitFor("the unknown email", () -> showing(app.getString(R.string.wrong_account_email)));
        // An unknown email is rejected before any reset request is sent.
        assertEquals(null, StandInServer.lastRequest("/api/register/account/request_reset_password"));
        synchronized (StandInServer.class) {
            // The first account's login becomes an address containing a plus sign, checking that
            // it reaches the server unchanged in the login parameter.
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("login", "lucia+coche@correo.example");
        }
        type(reset, R.id.et_email, "lucia+coche@correo.example");
        reset.findViewById(R.id.btn_accept).performClick();
        waitFor("the confirmation", () -> reset.findViewById(R.id.btn_confirm) != null);
        assertEquals("lucia+coche@correo.example", StandInServer.lastRequest("/api/register/account/request_reset_password").params.get("login"));
        reset.findViewById(R.id.btn_confirm).performClick();
        assertTrue(reset.isFinishing());
    }

    /** Opens a side-menu entry as a user would: the toolbar's navigation button, then the entry. */
    static void menu(MainPrincipal m, int id) {
        Toolbar bar = m.homeMenu.toolbar;
        // Every ImageButton child of the toolbar is clicked, which reaches the navigation button
        // without knowing its id.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        m.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordFromVehiclesScreen() throws Exception {
        MainPrincipal m = signIn();
        menu(m, R.id.tv_gral_devcs_vehcl);
        // The button is wired only after the screen loads, so the test waits for a listener rather
        // than for the view.
        waitFor("the vehicles", () -> m.findViewById(R.id.btn_change_pass).hasOnClickListeners());
        m.findViewById(R.id.btn_change_pass).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.act_pass)).setText("Wrong2024!");
        ((EditText) change.findViewById(R.id.new_pass)).setText("Newpass2025");
        ((EditText) change.findViewById(R.id.new_pass_repeat)).setText("Newpass2025");
        // A wrong current password gives change_password_error and leaves the screen usable for a
        // second try.
        change.findViewById(R.id.accept).performClick();
        waitFor("the refusal", () -> showing(app.getString(R.string.change_password_error)));
        m.findViewById(R.id.btn_change_pass).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.act_pass)).setText(PASSWORD);
        ((EditText) again.findViewById(R.id.new_pass)).setText("Newpass2025");
        ((EditText) again.findViewById(R.id.new_pass_repeat)).setText("Newpass2025");
        AccountManager accounts = AccountManager.get(app);
        Account account = SessionManager.getInstance().findPersonalAccount(accounts);
        // Success shows as a change in the password AccountManager stores; the app then logs in
        // again with the new password, as the last /api/login request proves.
        String hash = accounts.getPassword(account);
        again.findViewById(R.id.accept).performClick();
        waitFor("the new login", () -> !hash.equals(accounts.getPassword(account)));
        assertEquals("Newpass2025", StandInServer.lastRequest("/api/login").params.get("pass"));
    }

    @Test
    public void acceptUpdatedTerms() {
        synchronized (StandInServer.class) {
            // With tosVersion 1 on the account, sign-in finds newer terms, whose version 2 is what
            // the acceptance sends.
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("tosVersion", 1);
        }
        MainPrincipal m = signIn();
        waitFor("the terms", () -> shadowOf(m).peekNextStartedActivityForResult() != null);
        AcceptToSActivity tos = next(m, AcceptToSActivity.class);
        assertTrue(((TextView) tos.findViewById(R.id.tos)).getText().toString().contains("Terms of service"));
        tos.findViewById(R.id.agree_button).performClick();
        waitFor("the acceptance", tos::isFinishing);
        assertEquals("2", StandInServer.lastRequest("/api/tos/accept").params.get("version"));
        returnResult(tos, main);
        assertTrue(!m.isFinishing());
        synchronized (StandInServer.class) {
            // Raising the terms to 3 and resuming makes the main screen ask again, and declining
            // finishes it.
            StandInServer.state.getAsJsonObject("tos").addProperty("version", 3);
        }
        main.pause().resume();
        waitFor("the newer terms", () -> shadowOf(m).peekNextStartedActivityForResult() != null);
        AcceptToSActivity declined = next(m, AcceptToSActivity.class);
        declined.findViewById(R.id.cancel_button).performClick();
        returnResult(declined, main);
        assertTrue(m.isFinishing());
    }

    @Test
    public void termsWithoutText() throws Exception {
        ToS tos = new ToS();
        // A null "data" still keeps the version and leaves html null rather than failing.
        tos.fromJSON(new JSONObject().put("version", 3).put("data", JSONObject.NULL));
        assertEquals(3, (int) tos.version);
        assertNull(tos.html);
    }

    /** Android restores the registration's terms screen in a new process, where no terms were loaded. */
    @Test
    public void termsRestoredInANewProcess() {
        // Clearing ApiEndpoints.tos leaves no terms loaded, as in a restored process; the screen
        // must still build and its back arrow finish it.
        ApiEndpoints.tos = null;
        RegisterTOS tos = Robolectric.buildActivity(RegisterTOS.class).setup().get();
        tos.findViewById(R.id.btn_back_arrow).performClick();
        assertTrue(tos.isFinishing());
    }
}
