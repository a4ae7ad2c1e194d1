/*
 * Robolectric tests that drive the worker's home screen against an in-process backend whose rows,
 * order statuses, wallets and queued pushes the tests read and change directly. Each test seeds a
 * worker, and often a customer and orders, with unique tags, then saves the worker's session and
 * opens `WorkerMainHomeActivity` through `home`. From there it clicks views and waits for backend
 * rows, preferences, dialogs or toasts to change. Customer-side actions are simulated by posting
 * backend methods, and the pushes they cause are handed to the app with `deliver`, which leads to
 * the next activity. The helpers share the static counter `n`, and `openJob` is the usual way into
 * one order's detail screen.
 */
package com.prilavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.prilavo.Service.LocationService;
import com.prilavo.activity.AcceptRejectBreakUserFromWorkerActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.workers.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Store;

/** Worker jobs: rates and status, working hours, job list, accept/reject/cancel, pause answer, travel, timer. */
public class WorkerJobTest extends AppTestBase {

    @Test
    public void workerSetsRatesAndGoesOnline() {
        String w = worker("w1");
        backend.workers.get(w).put("onlinestatus", "offline");
        WorkerMainHomeActivity home = home(w);
        View v = shown(home, R.id.containers, WorkerhomeFragment.class).getView();
        // The seeded first-hour rate is 100, so waiting for "100.0" also shows that the home has
        // finished loading the worker's rates and pay type.
        waitFor("rates", () -> text(v, R.id.firsthour).equals("100.0"));
        assertEquals("hourly", pref("worker_paytype"));
        assertEquals("(SAR 3.750)", text(v, R.id.currentcurrencyvaluetext));
        // One tap on plus changes the label at once, from "100.0" to "101", before anything
        // reaches the backend.
        click(v, R.id.fhourplus);
        assertEquals("101", text(v, R.id.firsthour));
        // Advancing the clock before waiting gives the rate update time to be sent, so the backend
        // row is then expected to hold "101".
        later(300);
        waitFor("new rate", () -> backend.workers.get(w).s("fhourrate").equals("101"));

        // Going online locks the rates: a later tap on plus only shows the cannot_change_rate
        // dialog and leaves "101" in place.
        click(v, R.id.switch_item);
        waitFor("online", () -> backend.workers.get(w).s("onlinestatus").equals("online"));
        click(v, R.id.fhourplus);
        assertEquals(app().getString(R.string.cannot_change_rate), dialogText());
        assertEquals("101", text(v, R.id.firsthour));
        click(v, R.id.switch_item);
        waitFor("offline", () -> backend.workers.get(w).s("onlinestatus").equals("offline"));
    }

    @Test
    public void workerWithoutPaymentMethodIsAskedToSetOne() {
        String w = worker("w1b");
        // An empty payment method on the worker's row is what makes the home ask for one as soon
        // as it is shown.
        backend.workers.get(w).put("paymentmethod", "");
        WorkerMainHomeActivity home = home(w);
        shown(home, R.id.containers, WorkerhomeFragment.class);
        waitFor("prompt", () -> app().getString(R.string.msg_set_payment_method).equals(dialogText()));
    }

    @Test
    public void workerSetsWorkingHoursAndDays() {
        String w = worker("w2");
        WorkerMainHomeActivity home = home(w);
        View v = shown(home, R.id.containers, WorkerhomeFragment.class).getView();
        click(v, R.id.llWorkingHour);
        View s = shown(home, R.id.containers, com.prilavo.fragment.locale_fragment.class).getView();
        click(s, R.id.tvHours);
        // Other dialogs may be showing at the same time, so the working-hour dialog is picked out
        // by its type.
        android.app.Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof WorkingHourDialog).findFirst().get();
        // The picker takes 24-hour input: 9:30 shows as "09:30:00 AM", and 17:00 is stored as
        // "17:00:00" but shown as "05:00:00 PM".
        pickTime(d, R.id.tvStartTime, 9, 30);
        pickTime(d, R.id.tvEndTime, 17, 0);
        assertEquals("09:30:00 AM", text(d.getWindow().getDecorView(), R.id.tvStartTime));
        ((android.widget.CheckBox) d.findViewById(R.id.cbMonday)).setChecked(true);
        ((android.widget.CheckBox) d.findViewById(R.id.cbWednesday)).setChecked(true);
        click(d.getWindow().getDecorView(), R.id.tvOk);
        Store.Row r = backend.workers.get(w);
        waitFor("saved", () -> text(s, R.id.tvHours).equals("09:30:00 AM - 05:00:00 PM"));
        assertEquals("09:30:00", r.s("working_start_at"));
        assertEquals("17:00:00", r.s("working_end_at"));
        // With Monday and Wednesday checked, the days are saved as "1,3" both on the worker row
        // and in the preference, so Monday counts as day 1.
        assertEquals("1,3", r.s("working_days"));
        assertEquals("1,3", pref("PREF_WORKING_DAYS"));
        assertToast("Success");
    }

    @Test
    public void jobListFiltersByStatus() {
        String w = worker("w3"), u = user("w3");
        // The orders are seeded pending first and accepted second, but the unfiltered list is
        // expected to show the accepted one on top.
        String pending = backend.seedOrder(u, token(u), w, "pending"), accepted = backend.seedOrder(u, token(u), w, "accepted");
        WorkerMainHomeActivity home = home(w);
        shown(home, R.id.containers, WorkerhomeFragment.class);
        click(root(home), R.id.history);
        JobListWorkerFragment list = shown(home, R.id.containers, JobListWorkerFragment.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.jobstatus).getVisibility());
        ListView lv = listView(list.getView(), R.id.joblistRecycler);
        waitFor("all jobs", () -> orders(lv).equals(accepted + "," + pending));
        assertEquals(app().getString(R.string.accepted), text(lv.getAdapter().getView(0, null, lv), R.id.jobstatus));

        // Filtering through the toolbar menu reloads the same list view, so `lv` is still read
        // after each pick.
        statusMenu(home, R.id.menu_pending);
        waitFor("pending jobs", () -> orders(lv).equals(pending));
        statusMenu(home, R.id.menu_rejected);
        // No rejected orders were seeded, so the rejected filter is expected to show the no-data
        // view instead of rows.
        waitFor("no rejected jobs", () -> list.getView().findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void workerAcceptsCancelsAndRejectsJobs() {
        String w = worker("w4"), u = user("w4");
        String o1 = backend.seedOrder(u, token(u), w, "pending"), o2 = backend.seedOrder(u, token(u), w, "pending");
        WorkerMainHomeActivity home = home(w);
        shown(home, R.id.containers, WorkerhomeFragment.class);
        // The paytype preference is only set once the home has loaded the rates, and this wait
        // keeps the job screens from opening before then.
        waitFor("rates", () -> pref("worker_paytype").equals("hourly"));

        View d = openJob(home, o1).getView();
        // Before acceptance the detail shows the completed panel; after acceptance it is expected
        // to show the accepted panel in its place.
        assertEquals(View.VISIBLE, d.findViewById(R.id.completed).getVisibility());
        click(d, R.id.jobaccept);
        waitFor("accepted", () -> "accepted".equals(backend.orderStatus(o1)));
        waitFor("accepted panel", () -> visible(home, R.id.accepted) && !visible(home, R.id.completed));
        // Accepting queues an "orderaccept" push for the customer's device token.
        assertEquals("orderaccept", pushType(backend.takePushes(token(u)).get(0)));

        // A confirmed cancel after acceptance sets the order to "cancel" and returns to the job
        // list.
        click(root(home), R.id.canceljob);
        dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        waitFor("cancelled", () -> "cancel".equals(backend.orderStatus(o1)));
        shown(home, R.id.containers, JobListWorkerFragment.class);
        // The cancel leaves a penalty row of 26.67 as the first entry in the worker's wallet.
        assertEquals("26.67", backend.workerWallet(w).get(0).s("amount"));
        assertEquals("penalty", backend.workerWallet(w).get(0).s("paymenttype"));

        openJob(home, o2);
        click(root(home), R.id.jobreject);
        dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        waitFor("rejected", () -> "rejected".equals(backend.orderStatus(o2)));
        shown(home, R.id.containers, JobListWorkerFragment.class);
    }

    @Test
    public void workerCannotAcceptAnOrderTheCustomerCancelled() {
        String w = worker("w4b"), u = user("w4b");
        String o = backend.seedOrder(u, token(u), w, "pending");
        WorkerMainHomeActivity home = home(w);
        shown(home, R.id.containers, WorkerhomeFragment.class);
        openJob(home, o);
        // The customer cancels on the backend while the worker's detail screen still shows the
        // order as pending, so the later accept works from stale data.
        post("method", "cancelorderall", "orderid", o);
        click(root(home), R.id.jobaccept);
        // The accept is refused with a toast, and the order keeps the customer's "cancel" status.
        waitFor("refused", () -> "This order is no longer available".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("cancel", backend.orderStatus(o));
    }

    @Test
    public void workerAnswersTheCustomersPauseRequest() {
        String w = worker("w5"), u = user("w5");
        String o = backend.seedOrder(u, token(u), w, "inprocess");
        WorkerMainHomeActivity home = home(w);
        shown(home, R.id.containers, WorkerhomeFragment.class);
        Store.Row r = backend.order(o);

        // This post stands for the customer asking for a pause, with jobtype "pause"; delivering
        // to the worker's device token opens the accept/reject screen.
        post("method", "pausejob", "workid", r.s("workid"), "orderid", o, "workerid", w, "userid", u, "deviceid", token(u), "jobtype", "pause");
        deliver(backend.workers.get(w).s("workerdeviceid"));
        AcceptRejectBreakUserFromWorkerActivity a = next(home, AcceptRejectBreakUserFromWorkerActivity.class);
        assertEquals(app().getString(R.string.user_want_to_pause_the_job), text(root(a), R.id.messageText));
        // Rejecting keeps the order "inprocess" and sends the customer a push whose message starts
        // with "userbreakreject".
        click(root(a), R.id.txtreject);
        WorkerMainHomeActivity back = next(a, WorkerMainHomeActivity.class);
        shown(back, R.id.containers, JobListWorkerFragment.class);
        assertEquals("inprocess", backend.orderStatus(o));
        assertTrue(backend.takePushes(token(u)).get(0).get("message").startsWith("userbreakreject"));

        // The same request is sent a second time, now from the home screen that the rejection
        // returned to.
        post("method", "pausejob", "workid", r.s("workid"), "orderid", o, "workerid", w, "userid", u, "deviceid", token(u), "jobtype", "pause");
        deliver(backend.workers.get(w).s("workerdeviceid"));
        a = next(back, AcceptRejectBreakUserFromWorkerActivity.class);
        click(root(a), R.id.txtaccept);
        next(a, WorkerMainHomeActivity.class);
        // Accepting moves the order to "pause", resets the worker's hours to "00.00" and pushes
        // "userbreakaccept" to the customer.
        assertEquals("pause", backend.orderStatus(o));
        assertEquals("00.00", r.s("workinghours"));
        assertTrue(backend.takePushes(token(u)).get(0).get("message").contains("userbreakaccept"));
    }

    @Test
    public void travellingWorkerPostsPositionAndMayStartOnArrival() {
        String w = worker("w6"), u = user("w6");
        String o = backend.seedOrder(u, token(u), w, "pending");
        WorkerMainHomeActivity home = home(w);
        shown(home, R.id.containers, WorkerhomeFragment.class);
        waitFor("rates", () -> pref("worker_paytype").equals("hourly"));
        // The latitude is set before acceptance, so the location service started on accept can
        // later post "24.75" to the worker row.
        AppGlobal.latitude = "24.75";
        click(openJob(home, o).getView(), R.id.jobaccept);
        waitFor("accepted", () -> "accepted".equals(backend.orderStatus(o)) && visible(home, R.id.accepted));
        View d = openJob(home, o).getView();
        // An accepted order first shows a countdown, starting near two hours, and the start button
        // stays disabled until arrival.
        waitFor("countdown", () -> text(d, R.id.timertime).startsWith("01:59:"));
        assertFalse(d.findViewById(R.id.startjob).isEnabled());
        // A click on the disabled button still reaches the app: it shows the noreach dialog and
        // the order stays "accepted".
        click(d, R.id.startjob);
        assertEquals(app().getString(R.string.noreach), dialogText());
        assertEquals("accepted", backend.orderStatus(o));

        // Robolectric only records started services and does not run them, so the test checks that
        // `LocationService` was started and then creates and runs it by hand.
        android.content.Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        waitFor("position posted", () -> backend.workers.get(w).s("lat").equals("24.75"));

        // The arrival notice, once delivered, enables the start button and replaces the countdown
        // with the workerreached text.
        post("method", "sendstartjobnoty", "orderid", o);
        deliver(backend.workers.get(w).s("workerdeviceid"));
        assertTrue(d.findViewById(R.id.startjob).isEnabled());
        assertEquals(app().getString(R.string.workerreached), text(d, R.id.timertime));
        click(d, R.id.startjob);
        waitFor("started", () -> "inprocess".equals(backend.orderStatus(o)));
    }

    @Test
    public void workerStartsPausesStopsAndResumesTheTimer() {
        String w = worker("w7"), u = user("w7");
        // The second order starts paused and uses the lumsum cost type; it is only used at the
        // end, where resuming it leads to the inspection screen.
        String o = backend.seedOrder(u, token(u), w, "accepted"), p = backend.seedOrder(u, token(u), w, "pause");
        backend.order(p).put("cost_type", "lumsum");
        WorkerMainHomeActivity home = home(w);
        shown(home, R.id.containers, WorkerhomeFragment.class);
        View d = openJob(home, o).getView();
        // An order seeded as "accepted" shows the reached text straight away, with no countdown.
        assertEquals(app().getString(R.string.workerreached), text(d, R.id.timertime));

        click(d, R.id.tvStopTimer);
        android.app.Dialog stop = ShadowDialog.getLatestDialog();
        View sv = stop.getWindow().getDecorView();
        // Submitting with no reason sets an error on the field and keeps the dialog open; only a
        // typed reason sends the stop request.
        click(sv, R.id.tvStopSubmit);
        assertEquals(app().getString(R.string.stop_timer_enter_reason), error(sv, R.id.etStopReason));
        assertTrue(stop.isShowing());
        type(sv, R.id.etStopReason, "Traffic jam");
        click(sv, R.id.tvStopSubmit);
        waitFor("stop request", () -> backend.order(o).s("stopreason").equals("Traffic jam"));
        assertEquals("workerstoptimer", pushType(backend.takePushes(token(u)).get(0)));

        // The reschedule sends whatever time the label shows, and the backend stores it as
        // schedule_time and writes a matching stopreason message.
        String at = text(d, R.id.tvTime);
        click(d, R.id.tvSend);
        waitFor("reschedule", () -> backend.order(o).s("schedule_time").equals(at));
        assertEquals("Worker want to schedule the job at " + at, backend.order(o).s("stopreason"));

        click(d, R.id.startjob);
        View t = shown(home, R.id.containers, WorkerJobStartedHourWiseFragment.class).getView();
        assertEquals("inprocess", backend.orderStatus(o));
        // Each poll advances the clock one second; the pattern accepts a short elapsed time with
        // or without leading zeros, such as "00:00:3" or "0:0:12".
        waitFor("timer", () -> { later(1000); return text(t, R.id.timer).matches("0?0:0?0:0?\\d+"); });
        // While the backend is down the pause request fails with a toast and no your_req dialog.
        // The restart is in `finally` so that the rest of the test and the later tests have a
        // backend even if an assertion fails.
        backend.stop();
        try {
            ShadowToast.reset();
            click(t, R.id.pausejob); // the backend is down
            waitFor("the failure", () -> ShadowToast.shownToastCount() > 0);
            assertNotEquals(app().getString(R.string.your_req), dialogText());
        } finally {
            backend.restart();
        }
        // An accumulated time of 25 hours, which `callgettimerApi` then reads, is used to check
        // that the timer keeps counting past a day instead of wrapping.
        backend.order(o).put("_acc", 25 * 3600L); // a job that has run for more than a day
        shown(home, R.id.containers, WorkerJobStartedHourWiseFragment.class).callgettimerApi(false); // as on resume
        waitFor("a day and an hour", () -> { later(1000); return text(t, R.id.timer).startsWith("25:"); });
        assertEquals("2100.00", text(t, R.id.lblTotalCharges)); // 100 + 25 × 80
        click(t, R.id.pausejob);
        waitFor("break asked", () -> app().getString(R.string.your_req).equals(dialogText()));
        // Earlier pushes may still be queued for the customer, so the break request is checked on
        // the last one.
        java.util.List<java.util.Map<String, String>> pushes = backend.takePushes(token(u));
        assertEquals("workerbreak", pushType(pushes.get(pushes.size() - 1)));

        View r = openJob(home, p).getView();
        // A paused order's detail shows the resume panel, and resuming sets the order back to
        // "inprocess".
        assertTrue(r.findViewById(R.id.llResume).isShown());
        click(r, R.id.resume);
        shown(home, R.id.containers, WorkerJobStartedInspectionFragment.class);
        assertEquals("inprocess", backend.orderStatus(p));
    }

    // ---- helpers ----

    /** Opens the job list from the toolbar and the given order's detail from it. */
    static JobDetailWorkerFragment openJob(WorkerMainHomeActivity home, String orderid) {
        // The list loads asynchronously, so the order is waited for first. Wrapping both sides in
        // commas stops an id from matching part of a longer id, for example "12" inside "123".
        click(root(home), R.id.history);
        ListView lv = listView(shown(home, R.id.containers, JobListWorkerFragment.class).getView(), R.id.joblistRecycler);
        waitFor("job " + orderid, () -> ("," + orders(lv) + ",").contains("," + orderid + ","));
        // The position in the comma list equals the adapter position, because `orders` builds the
        // list in adapter order.
        int i = java.util.Arrays.asList(orders(lv).split(",")).indexOf(orderid);
        click(lv.getAdapter().getView(i, null, lv), R.id.orderhistory);
        return shown(home, R.id.containers, JobDetailWorkerFragment.class);
    }

    static boolean visible(WorkerMainHomeActivity home, int id) {
        // `isShown` also needs every ancestor to be visible; the null check covers layouts that do
        // not include the view.
        View v = home.findViewById(id);
        return v != null && v.isShown();
    }

    /** The "type" of a queued title$json push. */
    static String pushType(java.util.Map<String, String> push) {
        // The greedy leading `.*` makes this take the value of the last "type" key. If the message
        // has no such key, `replaceAll` matches nothing and the whole message is returned. For
        // example, a message ending in {"type":"orderaccept"} gives "orderaccept".
        return push.get("message").replaceAll(".*\"type\":\"([^\"]*)\".*", "$1");
    }

    static String user(String tag) {
        // The counter plus the nano time keeps emails and tokens unique when a tag is reused; the
        // phone number is "6" followed by up to eight digits of the nano time.
        String t = tag + "-" + (++n) + "-" + System.nanoTime();
        return backend.seedUser(t + "@user.test", "secret", "6" + (System.nanoTime() % 100000000), "utok-" + t);
    }

    /** Order ids the job list shows, top down. */
    static String orders(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Returns an empty string while the list has no adapter or no rows, which the callers'
        // waits treat as "not yet".
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            b.append(i == 0 ? "" : ",").append(((com.prilavo.model.WorkerJobHistoryModel) lv.getAdapter().getItem(i)).getOrderid());
        return b.toString();
    }

    /** Picks an item of the toolbar's job status menu. */
    static void statusMenu(WorkerMainHomeActivity home, int item) {
        click(root(home), R.id.jobstatus);
        pickMenuItem(item);
    }

    /** Opens the time picker of a label and sets a time in it. */
    static void pickTime(android.app.Dialog d, int label, int h, int m) {
        // The click on the label opens the time picker.
        click(d.getWindow().getDecorView(), label);
        // the home's own replies may open a dialog meanwhile, so take the picker itself
        android.app.TimePickerDialog p = (android.app.TimePickerDialog) ShadowDialog.getShownDialogs().stream()
                .filter(x -> x instanceof android.app.TimePickerDialog).reduce((a, b) -> b).get();
        // Setting the time and pressing OK goes through the dialog's own listener. Idling the main
        // looper then runs the posted callbacks, so the label is updated before the caller reads
        // it.
        p.updateTime(h, m);
        p.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A static counter, so it keeps counting across all tests run in the same JVM and tags never
     * repeat.
     */
    static int n;

    /** A verified hourly worker (100/80/50 SAR) at 24.7,46.7 with push token "wtok-" + tag. */
    static String worker(String tag) {
        String t = tag + "-" + (++n) + "-" + System.nanoTime();
        return backend.seedWorker(t + "@worker.test", "secret", "5" + (System.nanoTime() % 100000000), "1", 24.7, 46.7, "wtok-" + t);
    }

    /** The worker's saved session, as login leaves it, and the home screen it opens. */
    static WorkerMainHomeActivity home(String w) {
        // The worker's device token is stored as the session's gcmid; it is the same token the
        // tests later pass to `deliver` for this worker.
        save("gcmid", backend.workers.get(w).s("workerdeviceid"));
        // Both location permissions are granted, which the home screen needs before it loads the
        // worker's settings and job flows.
        return workerHome(w, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

}
