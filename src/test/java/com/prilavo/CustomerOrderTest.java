/*
 * Drives a signed-in customer through ordering from MainHomeActivity: finding and filtering
 * workers, sending requests, opening shared worker links, tracking, cancelling and approving
 * costs. Each test checks both the screens and what the backend replacement records in orders,
 * offers, pushes and wallet rows. loggedIn seeds the customer, writes the session and location and
 * grants permissions, and must run first because the user field it sets drives orders().
 * findWorkers fills the home form and moves to the worker list, while openOrder goes through the
 * history to an order's detail. workerSends plays the worker's side as a form POST, and
 * confirmCost follows the resulting push back into the customer's home screen.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.activity.ConfirmCostActivity;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.SharedLinkOpenActivity;
import com.prilavo.activity.SplashActivity;
import com.prilavo.activity.WorkerDetailActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.Home_Main_Fragment;
import com.prilavo.fragment.PathFragment;
import com.prilavo.fragment.payments.WaitingFragment;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.fragment.user.UserOrderDetailsHourlyFragment;
import com.prilavo.fragment.user.UserOrderDetailsInspectionFragment;
import com.prilavo.fragment.user.WorkerList_Fragment;
import com.prilavo.fragment.workers.WorkerDetailFragment;
import com.prilavo.fragment.workers.WorkerDetailFragment2;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import backend.Store.Row;
import host.HostGeocoder;

/** Customer jobs from MainHomeActivity. */
public class CustomerOrderTest extends AppTestBase {

    /**
     * Set by loggedIn; orders() filters the backend's orders by it.
     */
    private String user;

    /** A logged-in customer at lat/lng, as LoginActivity and the location fix leave the app. */
    private void loggedIn(String name, double lat, double lng) {
        // The name's hash keeps phone numbers apart between tests; taking the remainder first
        // keeps abs away from Integer.MIN_VALUE, so the suffix has at most eight digits.
        user = backend.seedUser(name + "@cust.test", "secret", "5" + Math.abs(name.hashCode() % 100000000), "tok-" + name);
        signIn(user, "tok-" + name);
        save("usd_rate", "3.750", "mobilepref", "500000000");
        // String concatenation renders the doubles, e.g. 12.0 becomes "12.0", which is the form
        // later compared against the order's stored lat and lng.
        AppGlobal.latitude = "" + lat;
        AppGlobal.longitude = "" + lng;
        // CALL_PHONE is granted so the tracking test's contact button can start an ACTION_CALL
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** The customer's orders in the backend, newest last. */
    private List<Row> orders() {
        List<Row> l = new ArrayList<>();
        for (Row o : backend.orders.values()) if (o.s("userid").equals(user)) l.add(o);
        return l;
    }

    private static int count(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Reports 0 while the list is hidden or has no adapter, so waits for a given count don't
        // pass on a list that is not showing.
        return rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0;
    }

    /** Home: category Electrician, a description and a payment method, then "find workers". */
    private WorkerList_Fragment findWorkers(MainHomeActivity home, String descr) {
        View v = shown(home, R.id.container, Home_Main_Fragment.class).requireView();
        Spinner category = v.findViewById(R.id.homecategory);
        // setSelection(2) needs a third entry to exist, so the spinner's asynchronous load is
        // awaited first; entry 2 is the category the tests see as Electrician.
        waitFor("categories", () -> category.getCount() > 2);
        category.setSelection(2);
        type(v, R.id.homedescr, descr);
        RecyclerView pay = v.findViewById(R.id.homepayments);
        // The first payment row is picked; the ordering test then expects the pref "paymentMethod"
        // to be "cash_on_delivery".
        click(row(pay, 0), R.id.txtCategories);
        click(v, R.id.homefind);
        return shown(home, R.id.container, WorkerList_Fragment.class);
    }

    @Test
    public void browsesACategoryFiltersAndOrdersOneWorkerFromTheirProfile() {
        loggedIn("b1", 11.0, 21.0);
        // Of the three workers, two share category "2" and only those are listed; near is 0.01° of
        // latitude away (about 1.1 km), far is 0.2° away (about 22 km), so the 0..10 km filter
        // later keeps only near.
        String near = backend.seedWorker("nearfixer@b1.test", "pw", "511000001", "2", 11.01, 21.0, "");
        backend.seedWorker("farfixer@b1.test", "pw", "511000002", "2", 11.2, 21.0, "");
        backend.seedWorker("otherjob@b1.test", "pw", "511000003", "3", 11.0, 21.0, "");
        // The rating row is seeded directly so its comment shows among the worker's reviews.
        backend.ratings.add(new Row().with("_by", "user", "workerid", near, "userid", user, "orderid", "0", "rating", "4", "comment", "Quick and tidy", "rating_date", "2024-01-02 10:00:00"));
        MainHomeActivity home = launch(MainHomeActivity.class);
        View list = findWorkers(home, "Fix the kitchen light").requireView();
        waitFor("workers", () -> count(list, R.id.recycleWorkers) == 2);

        SearchView search = list.findViewById(R.id.serachview);
        // Setting the query without submitting filters at once by name: "near" matches nearfixer
        // but not farfixer, and clearing it restores both.
        search.setQuery("near", false);
        assertEquals(1, count(list, R.id.recycleWorkers));
        assertEquals("nearfixer", text(row(list.findViewById(R.id.recycleWorkers), 0), R.id.lblworkername));
        search.setQuery("", false);
        assertEquals(2, count(list, R.id.recycleWorkers));

        // filter is a static view on MainHomeActivity, reached without a view lookup.
        MainHomeActivity.filter.performClick();
        pickMenuItem(R.id.bydistance);
        android.app.Dialog range = ShadowDialog.getLatestDialog();
        RangeSeekBar<Integer> km = range.findViewById(R.id.rangeKm);
        km.setSelectedMinValue(0);
        km.setSelectedMaxValue(10);
        range.findViewById(R.id.ok).performClick();
        waitFor("workers within 10 km", () -> count(list, R.id.recycleWorkers) == 1);
        assertEquals("nearfixer", text(row(list.findViewById(R.id.recycleWorkers), 0), R.id.lblworkername));

        click(row(list.findViewById(R.id.recycleWorkers), 0), R.id.workerdetail);
        View detail = shown(home, R.id.container, WorkerDetailFragment.class).requireView();
        waitFor("detail", () -> text(detail, R.id.workername).equals("nearfixer"));
        assertEquals("100", text(detail, R.id.fhrate));
        assertEquals("Electrician", text(detail, R.id.expertize));
        RecyclerView reviews = detail.findViewById(R.id.comments);
        assertEquals("Quick and tidy", text(row(reviews, 0), R.id.tvReviewComment));

        // Sending from the profile creates one order offered only to that worker, with an hourly
        // cost type.
        click(detail, R.id.sendreq);
        shown(home, R.id.container, WaitingFragment.class);
        Row order = orders().get(0);
        assertEquals(near, order.s("workerid"));
        assertEquals(Set.of(near), backend.offers.get(order.s("orderid")).keySet());
        assertEquals("Fix the kitchen light", order.s("description"));
        assertEquals("hourly", order.s("cost_type"));

        // Advancing the main looper's clock 31 s lets the waiting screen move on by itself to the
        // history.
        later(31000);
        View history = shown(home, R.id.container, FavoriteHistoryFragment.class).requireView();
        waitFor("history", () -> find(history, ListView.class) != null && find(history, ListView.class).getChildCount() > 0);
        // History rows show the worker's name with the category in parentheses.
        assertEquals("nearfixer (Electrician)", text(find(history, ListView.class).getChildAt(0), R.id.lblworkername));
    }

    @Test
    public void theWorkerScreenSendsOnlyItsOwnWorkerAndLetsAFailedOrLeftSendGo() {
        loggedIn("b1send", 31.0, 41.0);
        String w = backend.seedWorker("sendfixer@b1.test", "pw", "511000004", "2", 31.0, 41.0, "");
        Address uae = new Address(Locale.US);
        uae.setCountryCode("AE");
        boolean[] onMain = {false};
        // The geocoder result carries only country code AE; the override notes any read made on
        // the main looper, and onMain must stay false.
        HostGeocoder.found = new ArrayList<Address>(List.of(uae)) {
            @Override
            public Address get(int i) { // read on the thread that looked it up
                onMain[0] |= Looper.myLooper() == Looper.getMainLooper();
                return super.get(i);
            }
        };
        MainHomeActivity home = launch(MainHomeActivity.class);
        View list = findWorkers(home, "Fix the door").requireView();
        // The click and executePendingTransactions bring up the detail fragment at once, so
        // sendreq is pressed before the worker's data has loaded.
        row(list.findViewById(R.id.recycleWorkers), 0).findViewById(R.id.workerdetail).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        View detail = ((WorkerDetailFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).requireView();
        detail.findViewById(R.id.sendreq).performClick(); // before the worker's detail has arrived
        // That early press must leave the button enabled.
        assertTrue(detail.findViewById(R.id.sendreq).isEnabled());
        // The currency code shown comes from the geocoded country, AED for AE.
        waitFor("detail", () -> text(detail, R.id.ccode1).equals("AED"));
        assertFalse(onMain[0]);

        // With the worker gone from the backend the send fails, and the button must become enabled
        // again.
        Row gone = backend.workers.remove(w);
        click(detail, R.id.sendreq);
        waitFor("send enabled again", () -> detail.findViewById(R.id.sendreq).isEnabled());
        backend.workers.put(w, gone);
        // The send after restoring the worker finishes even though the user has left; exactly one
        // order then exists, so the failed attempt created none, and the list screen stays shown
        // afterwards.
        detail.findViewById(R.id.sendreq).performClick();
        home.getSupportFragmentManager().popBackStackImmediate(); // the user leaves while it uploads
        waitFor("order", () -> orders().size() == 1);
        later(500);
        shown(home, R.id.container, WorkerList_Fragment.class);
    }

    @Test
    public void aSharedWorkerLinkOpensTheirProfile() {
        loggedIn("b16", 14.0, 24.0);
        String w = backend.seedWorker("sharedfixer@b16.test", "pw", "516000001", "1", 14.0, 24.0, "");
        // An ACTION_VIEW intent on the share URL plus the worker id makes SharedLinkOpenActivity
        // start WorkerDetailActivity.
        String link = WsConstant.WORKER_SHARE_URL + w;
        SharedLinkOpenActivity open = launch(SharedLinkOpenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        WorkerDetailActivity profile = next(open, WorkerDetailActivity.class);
        View v = shown(profile, R.id.detailcontainer, WorkerDetailFragment2.class).requireView();
        waitFor("profile", () -> text(v, R.id.workername).equals("sharedfixer"));
        assertEquals("Plumber", text(v, R.id.expertize));

        click(root(profile), R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.sms).performClick();
        assertEquals(link, shadowOf(profile).getNextStartedActivity().getStringExtra("sms_body"));

        // The share URL with no id starts nothing.
        SharedLinkOpenActivity bad = launch(SharedLinkOpenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(WsConstant.WORKER_SHARE_URL)));
        assertNull(shadowOf(bad).getNextStartedActivity());
    }

    @Test
    public void ordersTwoWorkersWithAPhotoAndCancelsWhileWaiting() throws Exception {
        loggedIn("b2", 12.0, 22.0);
        String a = backend.seedWorker("plumbera@b2.test", "pw", "512000001", "2", 12.01, 22.0, "tok-b2-a");
        String b = backend.seedWorker("plumberb@b2.test", "pw", "512000002", "2", 12.02, 22.0, "tok-b2-b");
        // a relaunch: no screen has taken a fix in this process, the device has one
        AppGlobal.latitude = AppGlobal.longitude = null;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.0);
        fix.setLongitude(22.0);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Launching from SplashActivity and waiting for MainHomeActivity follows the path a
        // relaunch takes.
        MainHomeActivity home = next(launch(SplashActivity.class), MainHomeActivity.class);
        // "12.0" is the simulated fix's latitude as the home screen stores it.
        waitFor("the home screen's fix", () -> "12.0".equals(AppGlobal.latitude));
        View h = shown(home, R.id.container, Home_Main_Fragment.class).requireView();
        click(h, R.id.homeattach);
        File photo = File.createTempFile("leak", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // The attach button starts a picker for a result; answering with the temp file's URI adds
        // one entry to the static fileimglist.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, Home_Main_Fragment.fileimglist.size());

        View list = findWorkers(home, "Leaking pipe under the sink").requireView();
        assertEquals("cash_on_delivery", pref("paymentMethod"));
        waitFor("workers", () -> count(list, R.id.recycleWorkers) == 2);
        click(row(list.findViewById(R.id.recycleWorkers), 0), R.id.checked1);
        click(row(list.findViewById(R.id.recycleWorkers), 1), R.id.checked1);
        click(list, R.id.lblsendReq);
        View wait = shown(home, R.id.container, WaitingFragment.class).requireView();
        // The waiting screen lists both checked workers' names, comma-separated.
        assertTrue(text(wait, R.id.workername).endsWith("plumbera,plumberb"));
        Row order = orders().get(0);
        assertEquals("pending", order.s("status"));
        assertEquals("Leaking pipe under the sink", order.s("description"));
        assertEquals("cash_on_delivery", order.s("paymenttype"));
        // The order's position is the fix stored as strings, "12.0" and "22.0".
        assertEquals("12.0,22.0", order.s("order_lat") + "," + order.s("order_lng"));
        assertEquals(1, ((List<?>) order.get("images")).size());
        assertEquals(Set.of(a, b), backend.offers.get(order.s("orderid")).keySet());
        // Each offered worker is sent a push; only worker b's queue is checked here.
        assertEquals(1, backend.takePushes("tok-b2-b").size());
        // The photo list is emptied after sending, so a later order does not carry this photo.
        assertTrue(Home_Main_Fragment.fileimglist.isEmpty());

        // Cancelling while waiting asks for confirmation, then shows the history, and the backend
        // order becomes "cancel".
        click(wait, R.id.canceljobs);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shown(home, R.id.container, FavoriteHistoryFragment.class);
        assertEquals("cancel", backend.orderStatus(order.s("orderid")));
    }

    @Test
    public void incompleteOrdersAreRefused() {
        loggedIn("b2e", 13.0, 23.0);
        backend.seedWorker("painter@b2e.test", "pw", "513000001", "2", 13.01, 23.0, "");
        MainHomeActivity home = launch(MainHomeActivity.class);
        View h = shown(home, R.id.container, Home_Main_Fragment.class).requireView();
        Spinner category = h.findViewById(R.id.homecategory);
        waitFor("categories", () -> category.getCount() > 2);
        // The checks come in a fixed order: category, then description, then payment method, each
        // missing field showing its own toast.
        click(h, R.id.homefind);
        assertToast(app().getString(R.string.select_category));
        category.setSelection(2);
        click(h, R.id.homefind);
        assertToast(app().getString(R.string.enterdesc));
        type(h, R.id.homedescr, "Paint the door");
        click(h, R.id.homefind);
        assertToast(app().getString(R.string.home_select_payment));

        View list = findWorkers(home, "Paint the door").requireView();
        waitFor("workers", () -> count(list, R.id.recycleWorkers) == 1);
        // Sending from the worker list with no worker checked gives the selectworker toast and
        // creates no order.
        click(list, R.id.lblsendReq);
        assertToast(app().getString(R.string.selectworker));
        assertTrue(orders().isEmpty());
    }

    /** Toolbar history icon, then the order's row in the history list. */
    private static UserOrderDetailFragment openOrder(MainHomeActivity home) {
        // Waiting for the home fragment first ensures the home screen is up before the toolbar's
        // history icon is clicked.
        shown(home, R.id.container, Home_Main_Fragment.class);
        openFirstOrder(home);
        return shown(home, R.id.container, UserOrderDetailFragment.class);
    }

    @Test
    public void tracksAnAcceptedOrderCallsTheWorkerAndNotifiesArrival() {
        loggedIn("b3", 15.0, 25.0);
        String w = backend.seedWorker("tracker@b3.test", "pw", "515000001", "1", 15.05, 25.0, "tok-b3-w");
        String id = backend.seedOrder(user, "tok-b3", w, "accepted");
        MainHomeActivity home = launch(MainHomeActivity.class);
        View v = openOrder(home).requireView();
        assertEquals(id, text(v, R.id.orderid));
        assertEquals("tracker", text(v, R.id.workername));
        // The countdown must read between 01:50:00 and 01:59:59 at its end.
        waitFor("countdown", () -> text(v, R.id.timer).matches(".*01:5\\d:\\d\\d"));

        // Moving the worker in the backend and advancing the clock 3 s lets the screen's poll
        // fetch the new position into AppGlobal.OrderHistoryModel.
        backend.workers.get(w).with("lat", "15.02");
        later(3000);
        waitFor("worker position", () -> "15.02".equals(AppGlobal.OrderHistoryModel.getWorker_lat()));

        click(v, R.id.contactclient4);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the worker's phone as seeded.
        assertEquals("tel:515000001", call.getDataString());

        click(v, R.id.pathicon);
        shown(home, R.id.container, PathFragment.class);
        home.onBackPressed();
        View back = shown(home, R.id.container, UserOrderDetailFragment.class).requireView();

        click(back, R.id.tvNotify);
        // is_arrived is compared with equals(1), so it must be stored as the integer 1, not a
        // string.
        waitFor("arrival noted", () -> backend.order(id).get("is_arrived").equals(1));
        // Push messages carry extra data after a '$'; only the text before it is compared.
        assertEquals("You are arrived", backend.takePushes("tok-b3-w").get(0).get("message").split("\\$")[0]);
        // After the arrival notice the app restarts MainHomeActivity with a MESSAGE extra naming
        // the order details.
        Intent next = next(home, MainHomeActivity.class).getIntent();
        assertEquals("Open Order Details Arrived", next.getStringExtra("MESSAGE"));
    }

    @Test
    public void cancelsAPendingCardOrderBeforeAcceptance() {
        loggedIn("b4p", 16.0, 26.0);
        String w = backend.seedWorker("pending@b4p.test", "pw", "516100001", "1", 16.0, 26.0, "tok-b4p-w");
        String id = backend.seedOrder(user, "tok-b4p", w, "pending");
        backend.order(id).put("paymenttype", "credit_card");
        MainHomeActivity home = launch(MainHomeActivity.class);
        View v = openOrder(home).requireView();
        // The arrival button is hidden while the order is still pending.
        assertEquals(View.GONE, v.findViewById(R.id.tvNotify).getVisibility());
        click(v, R.id.tvCancelOrder);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Open Order Details", next(home, MainHomeActivity.class).getIntent().getStringExtra("MESSAGE"));
        assertEquals("cancel", backend.orderStatus(id));
        assertEquals("Your order is cancel.", backend.takePushes("tok-b4p-w").get(0).get("message"));
        // Cancelling before acceptance leaves the customer's wallet empty, so no fee was charged.
        assertTrue(backend.userWallet(user).isEmpty());
    }

    @Test
    public void cancellingAnAcceptedOrderTakesTheFeeByCard() {
        loggedIn("b4a", 17.0, 27.0);
        String w = backend.seedWorker("accepted@b4a.test", "pw", "517000001", "1", 17.0, 27.0, "tok-b4a-w");
        String id = backend.seedOrder(user, "tok-b4a", w, "accepted");
        backend.order(id).put("paymenttype", "credit_card");
        MainHomeActivity home = launch(MainHomeActivity.class);
        View v = openOrder(home).requireView();
        click(v, R.id.tvCancelOrderBottom);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // With no saved card the fee cannot be taken: InvalidCardActivity is started and the order
        // stays accepted.
        waitStarted(home, InvalidCardActivity.class);
        assertEquals("accepted", backend.orderStatus(id));

        // Cards are keyed by "u:" plus the user id; one default card lets the charge go ahead to
        // the payment step.
        backend.cards.put("u:" + user, new ArrayList<>(List.of(new Row().with("token_name", "tok-card-b4a", "card_number", "400555******0001",
                "fort_id", "", "merchant_reference", "m-b4a", "payment_option", "VISA", "message_status", "", "response_message", "",
                "status", "", "default_card", true))));
        click(v, R.id.tvCancelOrderBottom);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The backend declines by default, which shows a "Transaction declined" alert and leaves
        // the order accepted.
        waitFor("declined", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Transaction declined".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
        assertEquals("accepted", backend.orderStatus(id));

        // The approval flag lives on the static backend, so finally resets it to keep later tests
        // declining.
        backend.payfortApproves = true;
        try {
            click(v, R.id.tvCancelOrderBottom);
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Open Order Details", next(home, MainHomeActivity.class).getIntent().getStringExtra("MESSAGE"));
        } finally {
            backend.payfortApproves = false;
        }
        assertEquals("cancel", backend.orderStatus(id));
        // The fee appears as a wallet row whose transaction id starts with "fort-".
        Row fee = backend.userWallet(user).get(0);
        assertEquals("26.67", fee.s("amount"));
        assertTrue(fee.s("trajectionid").startsWith("fort-"));
    }

    /** A form POST as the worker's app sends it; returns the newest push for the customer's token. */
    private String workerSends(String token, String... kv) throws Exception {
        // The POST must report success; all pushes queued for the token are then taken and the
        // last one's message returned.
        assertTrue(post(kv).contains("\"success\":\"1\""));
        List<java.util.Map<String, String>> pushes = backend.takePushes(token);
        return pushes.get(pushes.size() - 1).get("message");
    }

    /** The cost push opens ConfirmCostActivity; "details" leads to MainHomeActivity with the message. */
    private static MainHomeActivity confirmCost(String message) {
        ConfirmCostActivity confirm = launch(ConfirmCostActivity.class, new Intent(app(), ConfirmCostActivity.class).putExtra("MESSAGE", message));
        // The screen shows only the message text before the first '$'.
        assertEquals(message.split("\\$")[0], text(root(confirm), R.id.messageText));
        click(root(confirm), R.id.txtdetail);
        return next(confirm, MainHomeActivity.class);
    }

    @Test
    public void approvesTheJobCostTheWorkerQuoted() throws Exception {
        loggedIn("b5", 18.0, 28.0);
        String w = backend.seedWorker("quoter@b5.test", "pw", "518000001", "1", 18.0, 28.0, "tok-b5-w");
        // A lumsum worker with an insrate of 50 makes the order's detail open on the inspection
        // fragment.
        backend.workers.get(w).with("paymentmethod", "lumsum", "insrate", "50");
        String id = backend.seedOrder(user, "tok-b5", w, "inprocess");
        String push = workerSends("tok-b5", "method", "sendlumsumcost", "orderid", id, "workerid", w, "deviceid", "tok-b5", "total_cost", "150");
        MainHomeActivity home = confirmCost(push);
        View v = shown(home, R.id.container, UserOrderDetailsInspectionFragment.class).requireView();
        assertEquals("150", text(v, R.id.edJobTotalValue));
        click(v, R.id.lblTotalSend);
        waitFor("job cost confirmed", () -> !v.findViewById(R.id.lblTotalSend).isEnabled());
        // 200.00 equals the quoted 150 plus the insrate of 50 seeded on the worker.
        assertEquals("200.00", text(v, R.id.lblTotalCharges));
        assertEquals("150", backend.order(id).s("jobcost"));
        assertEquals("Your job cost has been confirmed", backend.takePushes("tok-b5-w").get(0).get("message").split("\\$")[0]);
    }

    @Test
    public void approvesAnExtraCostOnAnHourlyJob() throws Exception {
        loggedIn("b5x", 19.0, 29.0);
        String w = backend.seedWorker("extra@b5x.test", "pw", "519000001", "1", 19.0, 29.0, "tok-b5x-w");
        String id = backend.seedOrder(user, "tok-b5x", w, "inprocess");
        MainHomeActivity home = launch(MainHomeActivity.class);
        click(openOrder(home).requireView(), R.id.viewdetail);
        View h = shown(home, R.id.container, UserOrderDetailsHourlyFragment.class).requireView();
        // Sending with an empty extra-charge field sets the enter_charge error on that field.
        click(h, R.id.sendExtra);
        assertEquals(app().getString(R.string.enter_charge), error(h, R.id.edExtraCharge));

        String push = workerSends("tok-b5x", "method", "sendextracost", "orderid", id, "workerid", w, "deviceid", "tok-b5x", "extracost", "30", "information", "New tap");
        View v = shown(confirmCost(push), R.id.container, UserOrderDetailsHourlyFragment.class).requireView();
        assertEquals("30", text(v, R.id.edExtraCharge));
        // Confirming disables the send button, and the backend keeps the amount and the worker's
        // note.
        click(v, R.id.sendExtra);
        waitFor("extra cost confirmed", () -> !v.findViewById(R.id.sendExtra).isEnabled());
        assertEquals("30", backend.order(id).s("extracost"));
        assertEquals("New tap", backend.order(id).s("information"));
    }
}
