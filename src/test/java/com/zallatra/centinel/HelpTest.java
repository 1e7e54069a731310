/*
 * Tests for the help features: the PDF user manual, reached from the login screen and from the
 * menu, and its behaviour when the download fails. They also cover the help web pages with the
 * call button, the dealers page, app info with the store link, and the rating dialog with the
 * rating it sends. Each test reaches its screen through signIn or loginScreen and then checks what
 * the server received through StandInServer.lastRequest, or which intents were started. Tests that
 * stop the server always restart it on the same port, because the server is shared by every later
 * test.
 */
package com.zallatra.centinel;

import static com.zallatra.centinel.LocationTest.idle;
import static com.zallatra.centinel.LocationTest.openMenu;
import static com.zallatra.centinel.LocationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;


import com.github.barteksc.pdfviewer.PDFView;
import com.karumi.dexter.DexterActivity;
import com.zallatra.centinel.account.AuthenticatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Arrays;

import server.StandInServer;

public class HelpTest extends AppTest {


    /** The intent last started for another app (a page, the dialer, the store). */
    static Intent lastImplicit(Activity from) {
        // Pops started intents until it reaches one with no component, which is an implicit intent
        // for another app, or until the list is empty, in which case it returns null. Explicit
        // starts popped on the way are discarded.
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() != null) { }
        return intent;
    }

    /**
     * Reaches the login screen without signing in: with the guide dismissed and no session, the
     * main screen starts AuthenticatorActivity.
     */
    AuthenticatorActivity loginScreen() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SHOW_GUIDE", "NOT_SHOW_INTRO_GUIDE").commit();
        return next(Robolectric.buildActivity(MainPrincipal.class).setup().get(), AuthenticatorActivity.class);
    }

    /** Dexter's screen asks for the storage permissions and the user grants them. */
    void grantThroughDexter() {
        Intent asked;
        do {
            // Dexter's screen is looked for among starts recorded on the application. Unrelated
            // starts and implicit intents are skipped until its class name matches.
            asked = shadowOf(app).getNextStartedActivity();
        } while (asked.getComponent() == null || !DexterActivity.class.getName().equals(asked.getComponent().getClassName()));
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asked).setup().get();
        idle(0);
        ShadowActivity.PermissionsRequest ask = shadowOf(dexter).getLastRequestedPermission();
        // The permissions are granted first so that later permission checks pass. The all-zero
        // result array then reports every permission as PERMISSION_GRANTED, whose value is 0.
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        dexter.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        idle(0);
    }

    /** Reads the downloaded manual forward to its last page and back one. */
    static void readManual(Activity screen) {
        PDFView pdf = screen.findViewById(R.id.pdfView);
        waitFor("the manual", () -> pdf.getPageCount() > 0);
        // The manual has three pages, numbered 0 to 2. Two taps on next move from page 0 to page
        // 2, the last page, where the next button is hidden; one tap on previous goes back to page
        // 1.
        assertEquals(3, pdf.getPageCount());
        screen.findViewById(R.id.fab_next_page).performClick();
        screen.findViewById(R.id.fab_next_page).performClick();
        idle(1000);
        assertEquals(2, pdf.getCurrentPage());
        assertFalse(screen.findViewById(R.id.fab_next_page).isShown());
        screen.findViewById(R.id.fab_previous_page).performClick();
        assertEquals(1, pdf.getCurrentPage());
    }

    @Test
    public void manualFromMenuAndLoginScreen() {
        AuthenticatorActivity login = loginScreen();
        login.findViewById(R.id.bt_manual).performClick();
        ManualActivity manual = next(login, ManualActivity.class);
        grantThroughDexter();
        readManual(manual);
        // The download from the login screen asks for a different path than the one from the menu;
        // each lastRequest call checks one path.
        assertEquals("GET", StandInServer.lastRequest("/manual/manual_usuario_web.pdf").method);

        // Granted once, Dexter answers at once from the menu.
        MainPrincipal m = signIn();
        openMenu(m, R.id.tv_help_user_manual);
        readManual(m);
        assertEquals("GET", StandInServer.lastRequest("/manual_usuario_web.pdf").method);
    }

    @Test
    public void manualDownloadFails() throws Exception {
        MainPrincipal m = signIn();
        // The port is remembered so the server comes back where the app's client already points.
        // The finally block restarts it even if the test fails, since later tests share the
        // server.
        int port = URI.create(StandInServer.baseUrl()).getPort();
        StandInServer.stop();
        try {
            openMenu(m, R.id.tv_help_user_manual);
            grantThroughDexter();
            // getLatestDialog() is null until some dialog has been shown, so it is checked before
            // the dialog's texts are read.
            waitFor("the error", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("Connection error. Please try again."));
        } finally {
            StandInServer.start(port);
        }
    }

    @Test
    public void helpPages() {
        MainPrincipal m = signIn();
        // pages and items run in parallel: opening items[i] must load pages[i]. Only index 1, the
        // contact page, shows the call button, which must start a dial intent.
        String[] pages = {"https://www.zallatra.com/carcentinel/faq", "https://vendor.example/product/#contact", "https://www.zallatra.com/carcentinel/legal"};
        int[] items = {R.id.tv_help_faq, R.id.tv_help_contact, R.id.tv_help_conditions};
        for (int i = 0; i < items.length; i++) {
            openMenu(m, items[i]);
            assertEquals(pages[i], shadowOf((WebView) m.findViewById(R.id.wv_help)).getLastLoadedUrl());
            assertEquals(i == 1, m.findViewById(R.id.fab_call_phone).isShown());
            if (i == 1) {
                m.findViewById(R.id.fab_call_phone).performClick();
                assertEquals("tel:+34000000000", lastImplicit(m).getDataString());
            }
        }
        // A null active network makes the device look offline. The FAQ is then not loaded, and a
        // notice dialog is shown instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openMenu(m, R.id.tv_help_faq);
        // Null means the WebView now shown has loaded no URL at all, not even one of the earlier
        // pages.
        assertNull(shadowOf((WebView) m.findViewById(R.id.wv_help)).getLastLoadedUrl());
        assertEquals("Aviso", shown(ShadowDialog.getLatestDialog()).get(0));
    }

    @Test
    public void dealers() {
        AuthenticatorActivity login = loginScreen();
        login.findViewById(R.id.bt_dealers).performClick();
        DealersActivity fromLogin = next(login, DealersActivity.class);
        // The dealers page opened from the login screen and the one opened from the menu load the
        // same URL.
        assertEquals("https://vendor.example/product/dealers", shadowOf(fromLogin.webView).getLastLoadedUrl());

        MainPrincipal m = signIn();
        openMenu(m, R.id.tv_dealers);
        DealersActivity page = next(m, DealersActivity.class);
        assertEquals("https://vendor.example/product/dealers", shadowOf(page.webView).getLastLoadedUrl());
        // Offline, a tapped link is not followed: the WebView asks its client, which says so.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://vendor.example/product/dealers/madrid");
        idle(100);
        assertTrue(texts(page.getWindow().getDecorView()).contains("No internet connection."));
        // The loaded URL is still the dealers list, so the tapped link was not loaded.
        assertEquals("https://vendor.example/product/dealers", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void appInfo() {
        MainPrincipal m = signIn();
        openMenu(m, R.id.tv_help_info);
        // Must equal the app's version name.
        assertEquals("1.0", ((TextView) m.findViewById(R.id.tv_version)).getText().toString());
        m.findViewById(R.id.bt_check_update).performClick();
        // Checking for updates opens the app's store page in another app.
        assertEquals("https://play.google.com/store/apps/details?id=com.zallatra.centinel", lastImplicit(m).getDataString());
    }

    /**
     * Taps the rate button on the app info screen, which must already be open, and gives the
     * dialog 100 ms of looper time to show before returning the latest dialog.
     */
    Dialog rateDialog(MainPrincipal m) {
        m.findViewById(R.id.bt_rate).performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The raw JSON body of the last rating request, or a NullPointerException if none was sent.
     */
    static String rating() {
        return StandInServer.lastRequest("/api/rating").body;
    }

    @Test
    public void rateTheApp() {
        MainPrincipal m = signIn();
        openMenu(m, R.id.tv_help_info);
        Dialog rate = rateDialog(m);
        assertEquals(Arrays.asList("Do you like the app?", "Yes", "Sometimes", "No", "Send"), shown(rate));
        // Send stays disabled until an answer has been chosen.
        assertFalse(rate.findViewById(R.id.bt_send).isEnabled());
        rate.findViewById(R.id.bt_yes).performClick();
        waitFor("the store prompt", () -> shown(ShadowDialog.getLatestDialog()).contains("Accept"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Yes is sent as rate 2 and, once the server has answered, leads to the store prompt.
        assertTrue(rating().contains("\"rate\":2"));
        assertEquals(Arrays.asList("Rate the app", "Would you rate the app in the store?", "Accept"), shown(prompt));
        prompt.findViewById(R.id.accept).performClick();
        idle(100);
        assertEquals("market://details?id=com.zallatra.centinel", lastImplicit(m).getDataString());
        // Accepting the store prompt also closes the rating dialog.
        assertFalse(rate.isShowing());

        Dialog again = rateDialog(m);
        again.findViewById(R.id.bt_no).performClick();
        waitFor("the dialog closed", () -> !again.isShowing());
        // No is sent as rate 1 and closes the dialog without a prompt.
        assertTrue(rating().contains("\"rate\":1"));
    }

    @Test
    public void rateCommentAfterAFailedSend() throws Exception {
        MainPrincipal m = signIn();
        openMenu(m, R.id.tv_help_info);
        Dialog rate = rateDialog(m);
        // The server is stopped after the dialog is open, so only the rating request fails.
        int port = URI.create(StandInServer.baseUrl()).getPort();
        StandInServer.stop();
        try {
            rate.findViewById(R.id.bt_sometimes).performClick();
            waitFor("the error", () -> shown(ShadowDialog.getLatestDialog()).contains("Connection error. Please try again."));
        } finally {
            StandInServer.start(port);
        }
        // After the failed send the dialog stays open, and the answer buttons are disabled, so the
        // user can only add a comment and send again.
        assertTrue(rate.isShowing());
        assertFalse(rate.findViewById(R.id.bt_yes).isEnabled());
        EditText comment = rate.findViewById(R.id.et_comment);
        rate.findViewById(R.id.bt_send).performClick();
        // Send with an empty comment puts an error on the field and sends nothing.
        assertEquals("Please write a comment", comment.getError().toString());
        comment.setText("Hard to find the map");
        rate.findViewById(R.id.bt_send).performClick();
        waitFor("the dialog closed", () -> !rate.isShowing());
        // startsWith also checks the key order in the body: the rate comes first and the comment
        // second.
        assertTrue(rating().startsWith("{\"rate\":1,\"comment\":\"Hard to find the map\""));
    }
}
