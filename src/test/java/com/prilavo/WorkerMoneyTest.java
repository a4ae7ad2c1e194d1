package com.prilavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.fragment.workers.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Worker money jobs W8-W13. */
public class WorkerMoneyTest extends AppTestBase {

    @Test
    public void probe() {
        ShadowLog.stream = System.out;
        String w = backend.seedWorker("p1@worker.test", "secret", "510000001", "1", 24.7, 46.7, "wtok-p1");
        backend.workers.get(w).put("paymentmethod", "lumsum");
        String u = backend.seedUser("p1@user.test", "secret", "520000001", "utok-p1");
        String o = backend.seedOrder(u, "", w, "inprocess");
        WorkerMainHomeActivity home = worker(w);
        drawer(home, R.id.wjoblist);
        JobListWorkerFragment list = shown(home, R.id.containers, JobListWorkerFragment.class);
        ListView lv = home.findViewById(R.id.joblistRecycler).findViewById(android.R.id.list);
        System.out.println("LV " + lv);
    }

    WorkerMainHomeActivity worker(String w) {
        prefs().edit().putString("workerlogin", "true").putString("workerid", w).putString("workername", backend.workers.get(w).s("workername"))
                .putString("currency", "SAR").putString("minrate", "5").putString("minadminrate", "15")
                .putString("pay_fix", "0.30").putString("pay_fix_comm", "2.9").putString("paypal_fix", "0.30").putString("paypal_fix_comm", "3.4").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return launch(WorkerMainHomeActivity.class);
    }

    static void drawer(WorkerMainHomeActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Calls the backend as the other party's app would. */
    static String api(String... kv) {
        try {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2)
                b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "api/").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(b.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
