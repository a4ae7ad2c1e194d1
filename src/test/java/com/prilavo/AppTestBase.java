package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fcm.MyFirebaseMessagingService;
import com.prilavo.ws.RequestWs;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app under Robolectric against the backend replacement that the prilavo.backend setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start();
        }
        // FileProvider keeps the folders of the first app it saw; each test's app has its own.
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    private static final List<Activity> launched = new ArrayList<>();

    /**
     * The two home screens check the device on a java.util.Timer that outlives them, and their replies
     * set shared statics: the test's own timers stop here, and its replies land before the next test.
     */
    @After
    public void stopTimers() throws Exception {
        for (Activity a : launched) {
            if (a instanceof com.prilavo.activity.MainHomeActivity || a instanceof com.prilavo.activity.WorkerMainHomeActivity) {
                Field f = a.getClass().getDeclaredField("timer");
                f.setAccessible(true);
                ((Timer) f.get(a)).cancel();
            }
        }
        launched.clear();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("replies", () -> pool.getQueue().isEmpty() && Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(t -> t.getKey().getName().matches("(AsyncTask|Timer-).*")
                        && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.prilavo."))));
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

    /** Stores the key/value pairs in the app's preferences. */
    protected static void save(String... kv) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    /** The customer's saved session, as LoginActivity leaves it. */
    protected static void signIn(String user, String token) {
        save("islogin", "true", "userid", user, "gcmid", token, "currency", "SAR");
    }

    /** The customer's push token. */
    protected static String token(String user) {
        return backend.users.get(user).s("deviceid");
    }

    /** The worker's saved session, as login leaves it, with its fix at 24.7,46.7, and the home screen it opens. */
    protected static WorkerMainHomeActivity workerHome(String w, String... permissions) {
        save("workerlogin", "true", "workerid", w, "workername", backend.workers.get(w).s("workername"), "currency", "SAR");
        AppGlobal.latitude = "24.7";
        AppGlobal.longitude = "46.7";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        return launch(WorkerMainHomeActivity.class);
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the main looper's clock run on (Handler delays). */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        launched.add(a);
        return a;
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

    /** The error a field shows, or null. */
    protected static String error(View root, int id) {
        CharSequence e = ((TextView) root.findViewById(id)).getError();
        return e == null ? null : e.toString();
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

    /** The key/value pairs as a form. */
    protected static List<NameValuePair> form(String... kv) {
        List<NameValuePair> l = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) l.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return l;
    }

    /** The other party's action, as its own device would send it (a form POST); returns the reply. */
    protected static String post(String... kv) {
        try {
            return new RequestWs().getPostRequest(WsConstant.WS_ROOT, String.class, null, form(kv));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the one push the backend queued for a token to the app's FCM service, as Firebase would. */
    protected static void deliver(String token) {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        List<Map<String, String>> pushes = backend.takePushes(token);
        assertEquals(1, pushes.size());
        Bundle b = new Bundle();
        pushes.get(0).forEach(b::putString);
        fcm.onMessageReceived(new RemoteMessage(b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app (e.g. the FCM service) started last of that class, launched with its intent. */
    protected static <T extends Activity> T opened(Class<T> cls) {
        Intent[] seen = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    seen[0] = i;
                    return true;
                }
            return false;
        });
        return launch(cls, seen[0]);
    }

    /** Waits for the activity to start one of that class; returns the last such intent. */
    protected static Intent waitStarted(Activity from, Class<?> cls) {
        Intent[] seen = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null)
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) seen[0] = i;
            return seen[0] != null;
        });
        return seen[0];
    }

    /** The alert dialog showing that message, once it shows. */
    /** The stream of the share that the activity started through the chooser. */
    protected static Uri sharedStream(Activity a) {
        Intent i;
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && !Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertNotNull("no share", i);
        return ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    protected static Dialog dialog(String message) {
        waitFor(message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && message.equals(dialogText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog, or null. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Presses a button of the latest (platform or androidx) alert dialog. */
    protected static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with that id in the (androidx) popup menu that is showing. */
    protected static void pickMenuItem(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no menu item " + id);
    }

    /** The first view of that class in the tree, or null. */
    protected static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    /** The list view a layout wraps in the container with that id. */
    protected static ListView listView(View root, int id) {
        return (ListView) ((ViewGroup) root.findViewById(id)).getChildAt(0);
    }

    /** The laid-out row at that position, once the adapter has it. */
    protected static View row(RecyclerView rv, int pos) {
        waitFor("list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        rv.scrollToPosition(pos);
        waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The child fragment of that class, once it has its view. */
    protected static <F extends Fragment> F child(Fragment parent, Class<F> cls) {
        Object[] f = new Object[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment c : parent.getChildFragmentManager().getFragments())
                if (cls.isInstance(c) && c.getView() != null) f[0] = c;
            return f[0] != null;
        });
        return cls.cast(f[0]);
    }

    /** Picks a drawer item of the activity's navigation view. */
    protected static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first order of the history list from the toolbar's history icon. */
    protected static void openFirstOrder(Activity home) {
        click(root(home), R.id.favhistory);
        ListView[] list = new ListView[1];
        waitFor("order list", () -> {
            list[0] = home.findViewById(R.id.joblistRecycler) == null ? null : listView(root(home), R.id.joblistRecycler);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        click(list[0].getAdapter().getView(0, null, list[0]), R.id.orderhistory);
    }
}
