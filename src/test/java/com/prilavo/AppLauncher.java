/*
 * Walks the app's startup path screen by screen. Each pass builds the current activity and pumps
 * the main looper until it starts another activity or the wait runs out. It then records the
 * settled screen as text and as an image. The walk ends after five screens or when a screen starts
 * nothing, and the backend is stopped at the end.
 */
package com.prilavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start, as the host: runs the backend replacement on 127.0.0.1 (the prilavo.backend setting points the
 * app at it), launches the manifest's LAUNCHER activity under Robolectric and follows each activity that a
 * screen starts, printing every screen's view tree with its texts and saving a PNG of it.
 *
 * <p>Not matched by surefire's default includes, so a plain {@code mvn test} skips it. Run it with
 * {@code mvn test -Dtest=AppLauncher}; the PNGs go to target/screens/ (or -Dapp.screens=folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Backend backend = Backend.start();
        System.out.println("== backend replacement at " + backend.url());
        Context ctx = RuntimeEnvironment.getApplication();
        // The launcher activity is found through the package manager rather than a fixed class, so
        // it follows the manifest. With no match, get(0) throws.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(ctx, found.get(0).activityInfo.name);
        File dir = new File(System.getProperty("app.screens", "target/screens"));
        dir.mkdirs();
        // n numbers the screens and their files, e.g. 1-FirstActivity.png, and caps the walk at
        // five.
        for (int n = 1; intent != null && n <= 5; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared first so that the poll below ends the walk when this screen starts nothing.
            intent = null;
            // Up to 200 rounds of idling plus a 10 ms sleep, 2 s of sleeping at most. This gives
            // work finishing on other threads time to post back and run.
            for (int i = 0; i < 200 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // One more idle lets posted layout and drawing work settle before the dump and the
            // screenshot.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("== " + cls.getName());
            dump(root, "");
            File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
            // The bitmap is sized from the root view: 411x731 dp at xxhdpi's 3x density gives
            // 1233x2193 pixels. A root with zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        }
        backend.stop();
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry make this lookup throw, and the line is then printed
                // without a name.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        // Empty texts are left out, so only views that show text get a quoted value.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Also runnable as a plain main class with the test class path. */
    public static void main(String[] args) {
        // JUnitCore.main ends the process with System.exit once the run is over.
        JUnitCore.main(AppLauncher.class.getName());
    }
}
