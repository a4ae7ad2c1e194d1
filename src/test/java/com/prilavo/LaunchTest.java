/*
 * Drives SplashActivity under Robolectric against the shared test backend from AppTestBase. On a
 * fresh install it expects a notification channel, settings copied from the backend into
 * preferences, and a slider that leads to FirstActivity. With the backend stopped, it expects the
 * network toast and no next activity. With saved login flags, it expects the worker or the
 * customer home screen. A last test inflates the layout resources one by one.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import android.app.NotificationManager;
import android.content.Context;

import com.prilavo.activity.FirstActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.SliderActivity;
import com.prilavo.activity.SplashActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.fragment.Home_Main_Fragment;
import com.prilavo.fragment.workers.WorkerhomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launch from SplashActivity, fresh and with a saved session. */
public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallLoadsSettingsAndLeadsThroughTheSliderToTheFirstScreen() {
        SplashActivity splash = launch(SplashActivity.class);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(app().getString(R.string.default_notification_channel_id)));
        // Settings arrive asynchronously, so the paypal_production_key preference becoming
        // non-empty serves as the sign that they have been stored.
        waitFor("settings", () -> !pref("paypal_production_key").isEmpty());
        // The names differ between the two sides: paypal_mode lands in paypal_payment_method, and
        // paypal_sandbox_key lands in paypal_production_key.
        assertEquals(backend.settings.s("paypal_mode"), pref("paypal_payment_method"));
        assertEquals(backend.settings.s("paypal_sandbox_key"), pref("paypal_production_key"));
        assertEquals(backend.settings.s("minrate"), pref("minrate"));

        SliderActivity slider = next(splash, SliderActivity.class);
        // Three presses of slidernext step past the slider pages, after which FirstActivity must
        // be the next started activity.
        for (int i = 0; i < 3; i++) {
            click(root(slider), R.id.slidernext);
        }
        next(slider, FirstActivity.class);
    }

    @Test
    public void anUnreachableBackendIsReportedOnTheSplash() {
        backend.stop();
        // The backend is shared by every test, so it is restarted in finally even when an
        // assertion fails here.
        try {
            SplashActivity splash = launch(SplashActivity.class);
            waitFor("message", () -> app().getString(R.string.network_not_available).equals(ShadowToast.getTextOfLatestToast()));
            // A null next activity means the splash stayed put instead of moving on.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            backend.restart();
        }
    }

    @Test
    public void savedSessionsOpenTheirHomeScreens() {
        String worker = backend.seedWorker("launch@worker.test", "secret", "500000001", "1", 24.7, 46.7, "");
        // commit() writes synchronously, so the flags are stored before the splash reads them.
        prefs().edit().putString("workerlogin", "true").putString("workerid", worker).putString("currency", "USD").commit();
        grantLocation();
        WorkerMainHomeActivity home = next(launch(SplashActivity.class), WorkerMainHomeActivity.class);
        shown(home, R.id.containers, WorkerhomeFragment.class);

        // workerlogin is blanked, not removed, so this launch takes the customer path with islogin
        // set.
        prefs().edit().putString("workerlogin", "").putString("islogin", "true").commit();
        MainHomeActivity customer = next(launch(SplashActivity.class), MainHomeActivity.class);
        shown(customer, R.id.container, Home_Main_Fragment.class);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        int count = 0;
        SliderActivity host = launch(SliderActivity.class);
        for (java.lang.reflect.Field f : R.layout.class.getFields()) {
            java.io.File xml = new java.io.File("src/main/res/layout/" + f.getName() + ".xml");
            // Only fields with a matching XML file are counted, so the final assertion fails if
            // the directory holds a file without an R.layout field.
            if (xml.exists()) {
                if (new String(java.nio.file.Files.readAllBytes(xml.toPath())).contains("<fragment")) {
                    host = launch(SliderActivity.class); // a map fragment's id is unique per activity
                }
                // A parent is passed so the root gets layout params, but attachToRoot is false, so
                // nothing is added to it; the field name labels a failure.
                assertNotNull(f.getName(), android.view.LayoutInflater.from(host).inflate(f.getInt(null), new android.widget.FrameLayout(host), false));
                count++;
            }
        }
        assertEquals(new java.io.File("src/main/res/layout").list().length, count);
    }
}
