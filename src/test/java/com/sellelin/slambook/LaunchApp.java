/*
 * Launches the app the way a home-screen launcher would, against a BackendServer on port 8089, and
 * saves a PNG of the first screen to target/screenshot.png. The MAIN/LAUNCHER activity is resolved
 * from the manifest, so the launch follows whatever activity the manifest declares for it. The
 * activity is drawn into an ARGB bitmap under native graphics.
 */
package com.sellelin.slambook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the stand-in backend, launches
 * the manifest's MAIN/LAUNCHER activity as a launcher does, and writes a screenshot of it to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The try/finally stops the server even when launching or drawing throws, which frees the
        // port.
        BackendServer server = BackendServer.start(8089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first matching activity; when nothing matches, get(0) throws
            // IndexOutOfBoundsException.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            main.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, main).setup().get();
            // Runs work posted during setup so the drawn screen includes it.
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            // Bitmap.createBitmap throws for a width or height of 0, so this depends on setup
            // having laid out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshot.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Launched " + type.getName() + "; screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
