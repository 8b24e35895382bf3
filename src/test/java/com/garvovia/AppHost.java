/*
 * Runs as a plain main program that drives JUnit on this class, so that the Robolectric runner can
 * host the app; the exit code is 0 only when the test passes. The single test starts a server,
 * gives its address to the app through the garvovia.api property, launches the activity that the
 * manifest marks as launcher, and captures two screens with show, which renders a bitmap and
 * gathers the visible text.
 */
package com.garvovia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvovia.stubserver.ShopServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric. Starts the shop server stand-in on
 * 127.0.0.1, points the app at it, builds the manifest's launcher activity, then prints the text
 * that the launcher screen and its Person tab show and draws each to target/*.png.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    public static void main(String[] args) {
        // Set only when the property is absent, so a value given on the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // runClasses reports nothing by itself, so each failure's trace is printed here.
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShopServer shop = ShopServer.start(0);
        // Set before the activity is built, so anything that reads it during setup already sees
        // this server's address.
        System.setProperty("garvovia.api", shop.url());
        // The class comes from the launch intent rather than being named here, so the run follows
        // whatever the manifest declares; a package with no launcher gives a null intent and fails
        // on the next line.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garvovia");
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        show(activity, "launcher");
        // Switches to the Person tab before the second capture.
        activity.findViewById(R.id.main_person_rb).performClick();
        show(activity, "person");
        shop.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        // Runs the pending main-looper work first, so fragments and any answers already posted
        // appear in the capture.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 480 by 800, matching the bitmap; anything beyond that
        // area is not drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, and each run overwrites the file of the same
        // name.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println(activity.getClass().getSimpleName() + " (" + name + ", drawn to target/" + name + ".png):" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not shown, or that has a hidden ancestor, is skipped together with all
        // its children.
        if (!view.isShown()) {
            return;
        }
        // Empty text views add nothing; each other one appends " [text]", so two labels "a" and
        // "b" print as " [a] [b]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        // Depth-first in child order, so the text follows the order in which the hierarchy lists
        // the views.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
