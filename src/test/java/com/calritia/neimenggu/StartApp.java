/*
 * The server runs on port 8181 for the whole launch and is stopped in finally, even if a step
 * throws. Each screen started replaces the previous one until a screen starts nothing within its
 * wait. That last screen's decor view is then drawn into an ARGB bitmap and compressed to PNG.
 */
package com.calritia.neimenggu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import alarmserver.AlarmServer;

/**
 * The start command's runner, not a test (the normal test run leaves it out): Robolectric is the app's host.
 * It starts the stand-in alarm server, launches the MAIN/LAUNCHER activity as Android does, lets time run,
 * prints each screen it reaches with its visible texts and writes a PNG of the last one to target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AlarmServer server = AlarmServer.start(8181);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = null;
            while (intent != null) {
                // The class comes from the intent's component; asSubclass throws
                // ClassCastException if it is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the activity through create, start, resume and visible, as a launch
                // would.
                screen = Robolectric.buildActivity(type, intent).setup().get();
                intent = null;
                // At most 100 rounds, each idling the main looper 100 ms of simulated time and
                // sleeping 20 ms of real time. That is 10 s simulated and at least 2 s real before
                // giving up. The loop ends as soon as the screen starts another activity, and the
                // real sleep lets work on other threads advance between idles.
                for (int i = 0; i < 100 && intent == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    // getNextStartedActivity removes the intent it returns, so each started screen
                    // is followed once.
                    intent = shadowOf(screen).getNextStartedActivity();
                }
                System.out.println("== " + type.getName());
                // Texts are printed after the wait, so text set in by late replies shows too.
                printTexts(screen.getWindow().getDecorView());
            }
            View root = screen.getWindow().getDecorView();
            // Bitmap.createBitmap throws on a zero width or height, so the last screen must have
            // been laid out; NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, resolved against the working directory; the target folder must
            // exist or FileOutputStream throws.
            File png = new File("target/last-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; an EditText is a TextView, so typed text prints as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
