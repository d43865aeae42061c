/*
 * Walks through the app's screens in the order they open themselves, starting from the launcher
 * activity, for at most five screens, and draws each one's decor view to a PNG. Each screen is
 * fully built and then given up to 40 rounds of 250 ms looper time to start another before it is
 * captured. The loop ends early when a screen starts nothing.
 */
package com.BelreFen.VideoMaker.WithMusic.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, from the manifest's launcher activity, follows each screen it
 * opens by itself and saves a screenshot of each under target/screens/. Not part of the test run:
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first so that a screen needing storage moves on instead of stopping at a
        // permission prompt.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity in this package that matches MAIN and LAUNCHER; its class name goes
        // onto the intent so the loop can build it.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        new File("target/screens").mkdirs();
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // The class to build comes from whatever component the previous screen started.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Cleared so that, if it stays null after the wait, the walk ends after this
            // screenshot.
            intent = null;
            for (int i = 0; i < 40 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            // At least 1x1, because createBitmap rejects a zero size when the view was never laid
            // out.
            Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // Numbered by position in the walk, for example 2-MenuActivity.png.
            File file = new File("target/screens", screen + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen + ": " + type.getSimpleName() + " -> " + file);
        }
    }
}
