/*
 * Runs the app's normal launch from a plain main method: main sets a Robolectric property unless
 * one was given, runs launch through JUnit, prints each failure's trace and exits with 0 or 1.
 * launch builds MainPrincipal, follows it to the login screen, prints every text on that screen
 * and saves a rendered picture of it as a PNG.
 */
package com.zallatra.centinel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zallatra.centinel.account.AuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (`mvn -q test-compile exec:java`): starts the stand-in server, launches
 * MainPrincipal under Robolectric as Android's launcher would, lets its first steps run, then
 * prints the texts of the screen on top and writes its picture to target/start.png.
 * Not a test: Surefire's default includes do not match its name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // window is attached and laid out before the next steps.
        MainPrincipal main = Robolectric.buildActivity(MainPrincipal.class).setup().get();
        waitFor("the first steps", () -> true);
        // With no account on the phone the login screen comes last, over the first-run guide.
        Activity top = next(main, AuthenticatorActivity.class);
        waitFor("the login screen", () -> true);
        View root = top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getSimpleName());
        for (String text : texts(root)) System.out.println("  " + text);
        // Width and height come from the layout at the class's qualifiers, so w360dp-h640dp at
        // xhdpi (2 px per dp) gives a 720 × 1280 bitmap.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    public static void main(String[] args) {
        // A value passed with -D on the command line is kept; otherwise Robolectric is told to
        // instrument the Android jars at run time.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(StartLauncher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // The process exits with 1 when any failure was reported, so the start command itself
        // fails.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
