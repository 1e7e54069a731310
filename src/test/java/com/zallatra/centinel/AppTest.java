/*
 * Base class for the app's Robolectric tests, which all run against one StandInServer started when
 * this class is loaded. Before each test, phone() resets the server and clears the app's static
 * singletons, then installs the Play services package. The helpers drive the app as a user would:
 * waitFor pumps the main looper while background work runs, next and returnResult move between
 * activities, and signIn chains them to reach a signed-in home screen. phone() must run before
 * signIn or texts is used, because it sets app.
 */
package com.zallatra.centinel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.notify.NotificationHelper;
import app.ui2.SessionManager;

import com.bumptech.glide.Glide;
import com.zallatra.centinel.api.RetroFitClient;

import com.zallatra.centinel.account.AuthenticatorActivity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, as a phone and its user would:
 * the phone has the Play services package, the user types and taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // The VM name Android devices report; Retrofit and OkHttp pick their Android platform
        // (callbacks on the main thread) from it.
        System.setProperty("java.vm.name", "Dalvik");
        // Port 0 lets the system choose a free port. The server starts once per JVM and is shared
        // by every test; reset() in phone() brings back its seeded state between tests.
        try {
            StandInServer.start(0);
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception. Wrapping it makes loading the
            // class fail, so every subclass test errors instead of running without a server.
            throw new RuntimeException(e);
        }
        // Runs only after start has succeeded.
        StandInServer.setSystemProperties();
    }

    /**
     * The Robolectric application, set anew by phone() before each test; it is null until then.
     */
    protected Application app;
    /** The main screen, once started. */
    protected ActivityController<MainPrincipal> main;

    /**
     * JUnit runs this before every test in every subclass, so each test starts from the seeded
     * server state and an empty app.
     */
    @Before
    public void phone() throws Exception {
        StandInServer.reset();
        // Each test is a new app process: no session or cached client is left from the last one.
        SessionManager.instance = null;
        MainPrincipal.currentDevice = null;
        RetroFitClient.sRetroFitService = null;
        NotificationHelper.notificationCounts.clear();
        // Glide keeps a static instance built for an earlier application; tearing it down makes
        // the next use build one for this test's application.
        Glide.tearDown();
        app = RuntimeEnvironment.getApplication();
        // Only the package name is set; registering it with the shadow package manager is enough
        // for it to show up as installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is measured on the real clock, not the looper's: idle() only runs tasks
        // that are already due, so replies from network threads need real time to arrive.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check delivers callbacks that background threads posted to the
            // main thread, which is where the condition reads its state.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Each round checks the condition before the deadline, so a condition that holds on
            // the first pass never sleeps. fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Peeking does not consume anything. It only decides whether the intent is taken from the
        // for-result record or from the plain started list, and exactly one is consumed either
        // way.
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? shadowOf(from).getNextStartedActivityForResult().intent : shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from, intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        // setup() takes the activity through create, start and resume, and getIntent() returns the
        // intent that started it, as on a device.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Returns to the activity that started the finished one for a result, as Android does: the
     * caller is stopped while the other runs, gets the result, then restarts and resumes.
     */
    protected static void returnResult(Activity child, ActivityController<? extends Activity> parent) {
        // Pausing and stopping first, then restarting and resuming, gives the parent the same
        // lifecycle order it sees on a device while a child runs.
        parent.pause().stop();
        // The child's own starting intent is passed so that Robolectric can match it to the
        // parent's recorded for-result start and find the request code.
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        parent.restart().resume();
        // Runs anything that onActivityResult or onResume posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The seeded account's email and password on the stand-in server. */
    protected static final String EMAIL = "driver@example.com";
    /**
     * Must match the account seeded on the server; signIn types these values into the login form.
     */
    protected static final String PASSWORD = "Drive2024!";

    /**
     * Starts the app on a phone where the guide was already dismissed for good, signs in on the
     * login screen as a user would, and returns the main screen once home shows the vehicle.
     */
    protected MainPrincipal signIn() {
        // commit() writes synchronously, so the preference is in place before MainPrincipal reads
        // it during setup().
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SHOW_GUIDE", "NOT_SHOW_INTRO_GUIDE").commit();
        // Stored in the field so that returnResult, and tests that later stop or recreate main,
        // can drive its lifecycle.
        main = Robolectric.buildActivity(MainPrincipal.class).setup();
        // With no session, starting the main screen is expected to start the login screen; next
        // fails the test if anything else was started.
        AuthenticatorActivity login = next(main.get(), AuthenticatorActivity.class);
        ((EditText) login.findViewById(R.id.user)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.pass)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The login screen finishes once the server has answered and it has set its result, which
        // returnResult then delivers to main.
        waitFor("the login to finish", login::isFinishing);
        returnResult(login, main);
        // Home has loaded only once the session has a selected device, which needs the device list
        // from the server.
        waitFor("home to show the vehicle", () -> SessionManager.getInstance().getSelectedDevice() != null);
        return main.get();
    }

    /** The texts of the visible TextViews (and buttons) under the view. */
    protected static List<String> texts(View view) {
        // Texts are gathered depth first in layout order. Buttons are TextViews, so their labels
        // appear in the list too.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skipping a view that is not VISIBLE also skips its whole subtree, so a child of a GONE
        // group is left out even if the child is visible itself.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so a cleared label never adds an empty entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
