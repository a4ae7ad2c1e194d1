package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app under Robolectric against the backend replacement that the prilavo.backend setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = Backend.start();
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("prilavo_pref", Context.MODE_PRIVATE);
    }

    protected static String pref(String key) {
        return prefs().getString(key, "");
    }

    /** Runs the main looper until the condition holds: the app's AsyncApiCall answers on a real thread. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** Waits for the activity to start the given one, then launches it with that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] seen = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !cls.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            seen[0] = i;
            return i != null;
        });
        return launch(cls, seen[0]);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The fragment that the host shows in the given container, once it is there and of that type. */
    protected static <F extends Fragment> F shown(FragmentActivity a, int container, Class<F> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(a.getSupportFragmentManager().findFragmentById(container)));
        return cls.cast(a.getSupportFragmentManager().findFragmentById(container));
    }

    protected static void assertToast(String expected) {
        assertEquals(expected, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
