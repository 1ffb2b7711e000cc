/*
 * Launches the app headless under Robolectric and reports its first screen. start makes sure
 * server.url is set, builds the manifest's launcher activity through its start-up lifecycle and
 * drains the main looper. print then walks the window's view tree, and the same tree is drawn into
 * a bitmap saved as a PNG.
 */
package com.solritra.varshil.india2pay;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app as a launcher would, against the server stand-in at -Dserver.url, or one started
 * here when that is not given: the manifest's launcher activity, its texts printed and its screen
 * saved as a PNG (-Dpng, default target/start.png). Not a test: surefire runs it only when asked
 * (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("server.url") == null) {
            StubServer server = StubServer.start(0);
            server.log = true;
            // Set before the activity is built, because AndroidNetworking.target reads this
            // property on each request, start-up requests included.
            System.setProperty("server.url", server.url());
        }
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity: without one this intent is null and the
        // next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible, so its views are
        // laid out before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks already posted to the main looper during start-up, so their effects
        // appear in the printout and the picture.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Server " + System.getProperty("server.url") + ", screen " + launcher.getSimpleName() + ":");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint; a field with neither text nor hint prints
            // nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
