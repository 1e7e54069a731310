/*
 * Signs in and drives the vehicle screens against StandInServer: the vehicle list with selection,
 * name editing, profile and photo; adding a device through the payment web page; the auto-renewal
 * offer; renewal notices; the services page; and referrals. vehicles opens the list from the side
 * menu and waits until it is usable. server copies a row of StandInServer's JSON store so the
 * tests can check what the app sent. row and find locate a dialog's clickable row by its text.
 * Payment flows call payPage once before and once after StandInServer.markPaid, so both the unpaid
 * path and the paid path run.
 */
package com.zallatra.centinel;

import static com.zallatra.centinel.RegistrationTest.back;
import static com.zallatra.centinel.RegistrationTest.menu;
import static com.zallatra.centinel.RegistrationTest.payPage;
import static com.zallatra.centinel.RegistrationTest.showing;
import static com.zallatra.centinel.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alerts.AppUtils;
import app.home.DevicesFragment;
import app.home.ReferralFragment;
import app.ui2.SessionManager;

import com.github.drjacky.imagepicker.ImagePickerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zallatra.centinel.account.AddNewDeviceActivity;
import com.zallatra.centinel.account.RenewInfoActivitity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.StandInServer;

public class VehiclesTest extends AppTest {


    /** The vehicles screen from the side menu, once its vehicles are loaded. */
    DevicesFragment vehicles(MainPrincipal m) {
        menu(m, R.id.tv_gral_devcs_vehcl);
        // The change-password button gets its listener only once the fragment has bound the loaded
        // data, so that listener is the sign that the list is ready.
        waitFor("the vehicles", () -> m.findViewById(R.id.btn_change_pass).hasOnClickListeners());
        return (DevicesFragment) m.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** A row of the stand-in server's store. */
    static JsonObject server(String list, int i) {
        // The lock on StandInServer.class is the one tests take when they change state, and
        // deepCopy lets the caller read the row after the lock is released without seeing later
        // changes.
        synchronized (StandInServer.class) {
            return StandInServer.state.getAsJsonArray(list).get(i).getAsJsonObject().deepCopy();
        }
    }

    @Test
    public void vehiclesShowSelectEditAndPhoto() {
        MainPrincipal m = signIn();
        DevicesFragment f = vehicles(m);
        // The serial and the end date in dd/MM/yyyy form must both be shown for the first vehicle.
        assertTrue(texts(f.getView()).containsAll(List.of("Seat Leon", "1234BCD", "3F7A-21C9-88B0-4D12-E5A6", "Until 30/06/2031", "Renew")));
        m.findViewById(R.id.btn_renew_car).performClick();
        // The renew button starts a browser intent whose URL carries lang=en from the test's
        // locale.
        assertEquals(StandInServer.baseUrl() + "/renew?lang=en", shadowOf(m).getNextStartedActivity().getDataString());
        // Adapter position 1 is the second vehicle; the wait ends when the session has switched
        // its selected device to id 102.
        f.itemPicker.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("the other vehicle", () -> SessionManager.getInstance().getSelectedDevice().deviceId == 102);
        assertTrue(texts(f.getView()).containsAll(List.of("Renault Megane", "5678FGH", "Until 31/03/2030", "Activate automatic renewal")));
        m.findViewById(R.id.iv_edit_car_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_model)).setText(" ");
        edit.findViewById(R.id.accept).performClick();
        assertEquals(app.getString(R.string.et_empty), ((EditText) edit.findViewById(R.id.et_model)).getError().toString());
        ((EditText) edit.findViewById(R.id.et_brand)).setText("Cupra");
        ((EditText) edit.findViewById(R.id.et_model)).setText("Formentor");
        edit.findViewById(R.id.accept).performClick();
        waitFor("the vehicle saved", () -> "Cupra Formentor".equals(SessionManager.getInstance().getSelectedDevice().name));
        // Row 1 of the server's devices is the vehicle just edited, so this checks that the change
        // reached the server and not only the session.
        assertEquals("Cupra", server("devices", 1).get("brand").getAsString());
        m.findViewById(R.id.fab_profile).performClick();
        m.findViewById(R.id.iv_edit).performClick();
        // In edit mode the email field stays disabled while the other profile fields can be
        // changed.
        assertFalse(m.findViewById(R.id.et_mail).isEnabled());
        ((EditText) m.findViewById(R.id.et_city)).setText("Alcobendas");
        m.findViewById(R.id.iv_save).performClick();
        // The wait reads the first account's customer city from the server, so it passes only once
        // the save request has been handled.
        waitFor("the profile saved", () -> "Alcobendas".equals(server("accounts", 0).getAsJsonObject("customer").get("city").getAsString()));
        f.itemPicker.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick).performClick();
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        // The picker is built from the intent the app started, and its result is handed back to
        // MainPrincipal as the system would after a pick.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        shadowOf(m).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked image URI must be the one AppUtils gives for device 102, the vehicle whose
        // image was tapped, and not the one for 101.
        assertEquals(shadowOf(picker).getResultIntent().getData(), AppUtils.getDeviceImage(app, 102));
        assertTrue(!shadowOf(picker).getResultIntent().getData().equals(AppUtils.getDeviceImage(app, 101)));
    }

    /** The first row of the dialog on screen that shows the text. */
    static View row(String text) {
        // The text views inside a dialog row are not clickable themselves, so the search climbs
        // parents until it reaches one with a click listener; if no view shows the text, find
        // returns null and the loop throws.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals the given one; a
     * partial match is not found.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void addDeviceAfterPayment() throws Exception {
        MainPrincipal m = signIn();
        DevicesFragment f = vehicles(m);
        m.findViewById(R.id.fab_add_device).performClick();
        RegisterDeviceData add = next(m, RegisterDeviceData.class);
        assertEquals(1, add.mode);
        add.findViewById(R.id.bt_show_serial).performClick();
        type(add, R.id.et_serial, "5C2E-A913-04BD-7F68-21E9");
        // Typing a full serial makes the form look it up on the server, and the brand field is
        // filled from the reply.
        waitFor("the vehicle", () -> "Toyota".equals(add.brandInput.getText().toString()));
        add.findViewById(R.id.btn_next).performClick();
        // peek leaves the started activity in the queue, so next can still take it on the
        // following line.
        waitFor("the payment page", () -> shadowOf(add).peekNextStartedActivityForResult() != null);
        RecurrentPayWV pay = next(add, RecurrentPayWV.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl().trim();
        // Before markPaid the page check finds no payment and the page stays open; after it, the
        // same URL is checked again and the flow goes on.
        payPage(pay, url);
        assertTrue(!pay.isFinishing());
        StandInServer.markPaid("5C2E-A913-04BD-7F68-21E9");
        payPage(pay, url);
        back(pay, add);
        waitFor("the device added", () -> showing(app.getString(R.string.add_new_device_success)));
        // Tapping Accept on the success dialog closes the add screen.
        row(app.getString(R.string.accept)).performClick();
        assertTrue(add.isFinishing());
        back(add, m);
        // The list, the session and the server's account all have to gain the third device, id
        // 103.
        waitFor("the new vehicle listed", () -> f.customerInfos.size() == 3);
        assertEquals(3, SessionManager.getInstance().devices.size());
        assertTrue(server("accounts", 0).getAsJsonArray("devices").contains(new JsonPrimitive(103)));
        AccountManager accounts = AccountManager.get(app);
        // The signed-in personal account is swapped for a different one of the same type.
        accounts.removeAccountExplicitly(SessionManager.getInstance().findPersonalAccount(accounts));
        accounts.addAccountExplicitly(new Account("demo@demo.example", "com.zallatra.centinel.account.personal"), "", null);
        while (shadowOf(m).getNextStartedActivity() != null) shadowOf(Looper.getMainLooper()).idle();
        m.findViewById(R.id.fab_add_device).performClick();
        assertEquals(null, shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void addDeviceFormRefusesBadSerial() {
        signIn();
        AddNewDeviceActivity add = Robolectric.buildActivity(AddNewDeviceActivity.class).setup().get();
        // A serial of only two groups is refused with a toast before any request is sent.
        type(add, R.id.serial, "5C2E-A913");
        type(add, R.id.brand, "Toyota");
        type(add, R.id.model, "Yaris");
        type(add, R.id.year, "2019");
        add.findViewById(R.id.btn_add_new_device).performClick();
        assertEquals(app.getString(R.string.wizard_step_2_field_1_error), ShadowToast.getTextOfLatestToast());
        type(add, R.id.serial, "5C2E-A913-04BD-7F68-21E9");
        add.findViewById(R.id.btn_add_new_device).performClick();
        waitFor("the serial check", () -> StandInServer.lastRequest("/api/register/device/check_serial") != null);
        // The request list is read under its own lock, as the server may add to it while the
        // stream walks it.
        synchronized (StandInServer.requests) {
            assertEquals("5C2E-A913-04BD-7F68-21E9", StandInServer.requests.stream().filter(r -> r.path.equals("/api/register/device/check_serial")).findFirst().get().params.get("serial"));
        }
    }

    @Test
    public void autoRenewalFromVehiclesScreen() throws Exception {
        MainPrincipal m = signIn();
        DevicesFragment f = vehicles(m);
        f.itemPicker.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("the other vehicle", () -> SessionManager.getInstance().getSelectedDevice().deviceId == 102);
        m.findViewById(R.id.btn_renew_car).performClick();
        RecurrentPayWV pay = next(m, RecurrentPayWV.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl().trim();
        // The payment URL carries the second vehicle's serial encoded with java.util.Base64's
        // standard encoder.
        assertEquals(StandInServer.baseUrl() + "/pay?serial=" + Base64.getEncoder().encodeToString("9B04-6E3D-17AF-C258-0D71".getBytes()), url);
        payPage(pay, url);
        pay.onBackPressed();
        // Going back before paying shows a warning and keeps the page open.
        assertTrue(showing(app.getString(R.string.webview_recurrentpay_backpressed_warning)) && !pay.isFinishing());
        StandInServer.markPaid("9B04-6E3D-17AF-C258-0D71");
        payPage(pay, url);
        // Once the serial is marked paid, the second page check closes the payment page.
        assertTrue(pay.isFinishing());
        back(pay, m);
        // After the return the vehicles are fetched again, so there are two /api/client requests
        // and the picker goes back to item 0; it is scrolled to position 1 again to see that
        // vehicle's renewal state.
        waitFor("the vehicles reloaded", () -> StandInServer.requests.stream().filter(r -> r.path.equals("/api/client")).count() == 2 && f.itemPicker.getCurrentItem() == 0);
        f.itemPicker.scrollToPosition(1);
        waitFor("the renewal on", () -> texts(f.getView()).contains(app.getString(R.string.modify_pay)));
    }

    @Test
    public void recurrentPayOfferButtons() throws Exception {
        signIn();
        Intent offerIntent = new Intent(app, RecurrentPayOffer.class).putExtra("device_serial", "9B04-6E3D-17AF-C258-0D71")
                .putExtra("renew_auto_url", StandInServer.baseUrl() + "/pay").putExtra("renew_auto_auto_pay", "0").putExtra("renew_auto_can_skip", "1")
                .putExtra("renew_auto_exp_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 12 * 86400000L)));
        RecurrentPayOffer offer = Robolectric.buildActivity(RecurrentPayOffer.class, offerIntent).setup().get();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("Your service expires in 12 days"));
        offer.findViewById(R.id.btn_configure).performClick();
        RecurrentPayWV pay = next(offer, RecurrentPayWV.class);
        pay.onBackPressed();
        // Leaving the payment page without paying returns to the offer, which stays open.
        row(app.getString(R.string.go_out)).performClick();
        back(pay, offer);
        // The wait ends once the closing_session dialog has gone.
        waitFor("the auto-pay state", () -> !showing(app.getString(R.string.closing_session)));
        assertTrue(!offer.isFinishing());
        offer.findViewById(R.id.btn_configure).performClick();
        pay = next(offer, RecurrentPayWV.class);
        StandInServer.markPaid("9B04-6E3D-17AF-C258-0D71");
        payPage(pay, shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl().trim());
        back(pay, offer);
        // After a paid payment the offer returns RESULT_OK and its configure button switches to
        // the already-configured text.
        assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
        assertEquals(app.getString(R.string.already_configured), ((TextView) offer.findViewById(R.id.btn_configure)).getText().toString());
        // A new offer built from the same intent checks that skipping, allowed by
        // renew_auto_can_skip, closes the screen.
        RecurrentPayOffer skip = Robolectric.buildActivity(RecurrentPayOffer.class, offerIntent).setup().get();
        skip.findViewById(R.id.btn_skip).performClick();
        assertTrue(skip.isFinishing());
    }

    @Test
    public void renewalReminderForExpiredVehicle() {
        synchronized (StandInServer.class) {
            // The second device's end date is moved into the past before signing in, so signing in
            // raises the expired renewal notice.
            StandInServer.state.getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("expirationTime", "2020-01-31T23:59:59.000Z");
        }
        MainPrincipal m = signIn();
        waitFor("the renewal notice", () -> shadowOf(m).peekNextStartedActivityForResult() != null);
        RenewInfoActivitity renew = next(m, RenewInfoActivitity.class);
        assertTrue(texts(renew.getWindow().getDecorView()).containsAll(List.of(app.getString(R.string.renew_info_title_expired),
                "Serial: 9B04-6E3D-17AF-C258-0D71", "Vehicle: Renault Megane")));
        renew.findViewById(R.id.btn_renew).performClick();
        // The renew button opens the renew URL and closes the notice.
        assertTrue(shadowOf(renew).getNextStartedActivity().getDataString().startsWith(StandInServer.baseUrl() + "/renew"));
        assertTrue(renew.isFinishing());
    }

    @Test
    public void renewalNoticeRules() {
        Intent intent = new Intent(app, RenewInfoActivitity.class).putExtra("renewUrl", "http://renew.example/?d=1").putExtra("remainingDays", 5);
        RenewInfoActivitity soon = Robolectric.buildActivity(RenewInfoActivitity.class, intent).setup().get();
        // With five days left the first two texts are the days message and renew_info_message, and
        // the serial line is hidden because no serial was passed.
        assertEquals(List.of("Your service expires in 5 days", app.getString(R.string.renew_info_message)), texts(soon.findViewById(R.id.message).getRootView()).subList(0, 2));
        assertEquals(View.GONE, soon.findViewById(R.id.serial).getVisibility());
        // putExtra changes the same intent, so this build sees 0 remaining days and closes at
        // once, and the next build keeps 0 days, adds expired, has no renewUrl and closes as well.
        assertTrue(Robolectric.buildActivity(RenewInfoActivitity.class, intent.putExtra("remainingDays", 0)).setup().get().isFinishing());
        intent.removeExtra("renewUrl");
        assertTrue(Robolectric.buildActivity(RenewInfoActivitity.class, intent.putExtra("expired", true)).setup().get().isFinishing());
    }

    @Test
    public void servicesPageForPickedVehicle() {
        MainPrincipal m = signIn();
        menu(m, R.id.tv_gral_services);
        m.findViewById(R.id.rl_select_vehicle).performClick();
        // Idling shows the vehicle picker dialog; the second idle applies the chosen row before
        // the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        row("Renault Megane").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = m.findViewById(R.id.wv_help);
        // The services page URL carries the picked vehicle's serial encoded with the standard
        // Base64 encoder.
        assertEquals("https://vendor.example/product/service_auto/Subscribe?serial=" + Base64.getEncoder().encodeToString("9B04-6E3D-17AF-C258-0D71".getBytes()),
                shadowOf(page).getLastLoadedUrl().trim());
        // The page stays hidden until loading reports 100 percent, so progress is sent by hand.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("9B04-6E3D-17AF-C258-0D71", ((TextView) m.findViewById(R.id.tv_serial)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void referralsAndInvite() {
        MainPrincipal m = signIn();
        menu(m, R.id.tv_gral_referred);
        waitFor("the promo", () -> "Invite a friend".equals(((TextView) m.findViewById(R.id.tv_title_ref)).getText().toString()));
        ReferralFragment f = (ReferralFragment) m.getSupportFragmentManager().findFragmentById(R.id.content);
        m.findViewById(R.id.ll_more_info).performClick();
        assertTrue(f.promoDialog.isShowing() && texts(f.promoDialog.getWindow().getDecorView()).toString().contains("you both get one month free"));
        f.promoDialog.dismiss();
        m.findViewById(R.id.card_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the first vehicle loads its referrals, completed and pending.
        row("Seat Leon").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = m.findViewById(R.id.rv_items);
        assertTrue(texts(list).containsAll(List.of("Laura", "Marcos", app.getString(R.string.refs_completed), app.getString(R.string.refs_pending))));
        m.findViewById(R.id.bt_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.bt_send).performClick();
        // Sending with an empty name sets refs_dlg_error on the name field and shares nothing.
        assertEquals(app.getString(R.string.refs_dlg_error), ((EditText) invite.findViewById(R.id.et_name)).getError().toString());
        ((EditText) invite.findViewById(R.id.et_name)).setText("Pablo");
        invite.findViewById(R.id.bt_send).performClick();
        waitFor("the share", () -> shadowOf(m).peekNextStartedActivity() != null);
        // The started activity is a chooser, so the shared text is read from the intent wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/invite/501-3"));
        JsonObject sent = JsonParser.parseString(StandInServer.lastRequest("/api/referclient").body).getAsJsonObject();
        // The request body sends 3 under the key refferred, spelled as the code spells it, and the
        // first vehicle's id 101; the 3 is also the last part of the invite link.
        assertEquals(3, sent.get("refferred").getAsInt());
        assertEquals(101, sent.get("deviceId").getAsInt());
        // The new invitation is added to the list once the reply has been handled.
        waitFor("the new invitation", () -> texts(list).contains("Pablo"));
    }
}
