/*
 * Follows one hourly order from the customer's side, through the pause request, the worker's break
 * and stop-timer requests, finishing, payment by cash, card or PayPal, and the receipt with its
 * rating. Each test seeds a customer, a worker and an order through order() and opens the app. It
 * then plays the worker by posting API calls straight to the backend and passing the resulting
 * push to the app with deliver(token). Pushes sent to the worker are read back with
 * backend.takePushes on the worker's token. finish() holds the common path up to the end-of-job
 * confirmation for the payment tests.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.payfort.fortpaymentsdk.FortSdk;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.PopUpActivity;
import com.prilavo.activity.Popup_Breck_Request;
import com.prilavo.activity.SplashActivity;
import com.prilavo.activity.StopTimerActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.activity.YouCanOrCanNotPause;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.user.OrderHistoryFragment;
import com.prilavo.fragment.user.ReceiptUserFrament;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.fragment.user.UserOrderDetailsHourlyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Map;

import backend.Store.Row;

/** A running hourly job seen by the customer: pause, breaks, stop-timer, finish, payment, receipt and rating. */
public class OrderLifeTest extends AppTestBase {

    /**
     * These are set by order() and read by the test bodies; token is the customer's push token
     * that deliver() needs.
     */
    String user, worker, token;

    /** A logged-in customer (as LoginActivity leaves the prefs) and a worker with an order in the given status. */
    String order(String tag, String status) {
        token = "tok-life-" + tag;
        // The phone suffix is the absolute value of the tag's hash modulo 100000: for "b6",
        // 98*31+54 = 3092 gives "50043092".
        user = backend.seedUser(tag + "@life.test", "pw", "5004" + Math.abs(tag.hashCode() % 100000), token);
        worker = backend.seedWorker(tag + "@lifew.test", "pw", "5005" + Math.abs(tag.hashCode() % 100000), "1", 24.7, 46.7, "wtok-life-" + tag);
        signIn(user, token);
        // A rate of 3.750 and a minimum rate of 5 are stored as preferences before any screen
        // opens.
        save("usd_rate", "3.750", "minrate", "5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return backend.seedOrder(user, token, worker, status);
    }

    static UserOrderDetailFragment openOrder(MainHomeActivity home, String orderid) {
        clickOrder(home, orderid);
        return shown(home, R.id.container, UserOrderDetailFragment.class);
    }

    /** Toolbar history icon, then the order's row in the history tab. */
    static void clickOrder(MainHomeActivity home, String orderid) {
        click(root(home), R.id.favhistory);
        FavoriteHistoryFragment fav = shown(home, R.id.container, FavoriteHistoryFragment.class);
        // The history list sits in OrderHistoryFragment, a child fragment of
        // FavoriteHistoryFragment.
        ListView list = find(child(fav, OrderHistoryFragment.class).requireView(), ListView.class);
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // getView with a null convertView builds a fresh row for each index, and that row is
            // matched by its "#" plus order id label.
            View row = a.getView(i, null, list);
            if (text(row, R.id.lblONumber).equals("#" + orderid)) {
                click(row, R.id.orderhistory);
                return;
            }
        }
        // Reaching the end of the list without a matching label fails the test.
        throw new AssertionError("order " + orderid + " not listed");
    }

    UserOrderDetailsHourlyFragment openRunningJob(MainHomeActivity home, String orderid) {
        UserOrderDetailFragment detail = openOrder(home, orderid);
        click(detail.requireView(), R.id.viewdetail);
        return shown(home, R.id.container, UserOrderDetailsHourlyFragment.class);
    }

    @Test
    public void customerAsksToPauseAndSeesTheWorkersAnswer() throws Exception {
        String id = order("b6", "inprocess");
        MainHomeActivity home = launch(MainHomeActivity.class);
        UserOrderDetailsHourlyFragment job = openRunningJob(home, id);
        // The array is reused for both answers; its last element, the break type, is switched to
        // "accepted" further down.
        String[] answer = {"method", "userbreak", "workid", backend.order(id).s("workid"), "orderid", id, "workerid", worker, "breaktype", "rejected"};

        click(job.requireView(), R.id.holdjobuser);
        // Exactly one push must reach the worker's token before the answer is posted.
        waitFor("pause request", () -> backend.takePushes("wtok-life-b6").size() == 1);
        post(answer);
        deliver(token);
        YouCanOrCanNotPause no = opened(YouCanOrCanNotPause.class);
        assertEquals(app().getString(R.string.you_can_not_take_a_break), text(root(no), R.id.messageText));
        assertEquals("inprocess", backend.orderStatus(id));

        click(job.requireView(), R.id.holdjobuser);
        waitFor("pause request", () -> backend.takePushes("wtok-life-b6").size() == 1);
        answer[answer.length - 1] = "accepted";
        post(answer);
        deliver(token);
        YouCanOrCanNotPause yes = opened(YouCanOrCanNotPause.class);
        assertEquals(app().getString(R.string.you_can_pause_the_job), text(root(yes), R.id.messageText));
        assertEquals("pause", backend.orderStatus(id));

        // Once the order is marked complete in the backend, a further pause request must be
        // refused with a toast.
        backend.order(id).put("status", "complete");
        click(job.requireView(), R.id.holdjobuser);
        waitFor("refusal", () -> "Job is not running".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void customerAnswersTheWorkersBreakRequest() throws Exception {
        String id = order("b7", "inprocess");
        launch(MainHomeActivity.class);
        // An endjob call with jobtype pause and stopby worker is the worker's request for a break.
        String[] ask = {"method", "endjob", "jobtype", "pause", "orderid", id, "workid", backend.order(id).s("workid"), "workerid", worker, "stopby", "worker"};

        post(ask);
        deliver(token);
        Popup_Breck_Request no = opened(Popup_Breck_Request.class);
        assertEquals(app().getString(R.string.worker_wants_to_take_a_break), text(root(no), R.id.messageText));
        click(root(no), R.id.txtreject);
        // Rejecting sends a push containing workerbreakreject and leaves the status at inprocess.
        waitFor("refusal", () -> backend.takePushes("wtok-life-b7").toString().contains("workerbreakreject"));
        assertEquals("inprocess", backend.orderStatus(id));

        post(ask);
        deliver(token);
        Popup_Breck_Request yes = opened(Popup_Breck_Request.class);
        click(root(yes), R.id.txtaccept);
        waitFor("consent", () -> backend.takePushes("wtok-life-b7").toString().contains("workerbreakaccept"));
        assertEquals("pause", backend.orderStatus(id));
        // Accepting sets the order to pause and leads back to MainHomeActivity showing the order
        // history.
        shown(next(yes, MainHomeActivity.class), R.id.container, OrderHistoryFragment.class);
    }

    @Test
    public void customerAnswersTheWorkersStopTimerRequest() throws Exception {
        String id = order("b8", "accepted");
        MainHomeActivity home = launch(MainHomeActivity.class);
        UserOrderDetailFragment detail = openOrder(home, id);
        String[] ask = {"method", "workerpausejob", "orderid", id, "stopreason", "Stuck in traffic"};

        post(ask);
        deliver(token);
        opened(StopTimerActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Stuck in traffic", text(d.getWindow().getDecorView(), R.id.tvStopReason));
        click(d.getWindow().getDecorView(), R.id.tvStopDecline);
        // Declining is checked through the worker's push, which carries is_workerstop "0".
        waitFor("decline", () -> backend.takePushes("wtok-life-b8").toString().contains("\"is_workerstop\":\"0\""));

        post(ask);
        deliver(token);
        opened(StopTimerActivity.class);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvStopAccept);
        // Accepting is checked on the order row itself, where is_workerstop becomes "1".
        waitFor("accept", () -> backend.order(id).s("is_workerstop").equals("1"));
        waitFor("timer frozen", () -> text(detail.requireView(), R.id.timer).endsWith("00:00:00"));
        // Only one push is expected after the accept, because the decline's push was already read
        // above.
        assertEquals(1, backend.takePushes("wtok-life-b8").size());
    }

    /** A running hourly job of a day and an hour, paid by the given mode: the customer starts the app, finishes it and confirms the end. */
    MainHomeActivity finish(String tag, String mode) {
        String id = order(tag, "inprocess");
        // _acc is 25 * 3600 = 90000 seconds, one day and an hour, which is why workinghours must
        // start with "25.".
        backend.order(id).with("paymenttype", mode, "_acc", 25 * 3600L);
        MainHomeActivity home = next(launch(SplashActivity.class), MainHomeActivity.class);
        UserOrderDetailsHourlyFragment job = openRunningJob(home, id);
        // Each check advances time with later(1000) until the total charges label is filled.
        waitFor("charges", () -> {
            later(1000);
            return !text(job.requireView(), R.id.lblTotalCharges).isEmpty();
        });
        click(job.requireView(), R.id.finishjob);
        ((AlertDialog) dialog(app().getString(R.string.end_job_successfully))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the finish, the order waits for payment before reaching complete.
        assertEquals("pending_payment", backend.orderStatus(id));
        assertTrue(backend.order(id).s("workinghours").startsWith("25."));
        return home;
    }

    @Test
    public void customerFinishesACashJobAndReachesTheReceipt() {
        MainHomeActivity home = finish("b9cash", "cash_on_delivery");
        ReceiptUserFrament receipt = shown(home, R.id.container, ReceiptUserFrament.class);
        String id = receipt.requireArguments().getString("orderid");
        assertEquals("complete", backend.orderStatus(id));
        // A cash payment is stored with the fixed transaction id "no_tras_id_COD" and one wallet
        // entry for the customer.
        assertEquals("no_tras_id_COD", backend.order(id).s("trajectionid"));
        assertEquals(1, backend.userWallet(user).size());
    }

    @Test
    public void anUnpaidCardShowsTheDecline() {
        MainHomeActivity home = finish("b9card", "credit_card");
        // No FortSdk test response is set here, and the flow is expected to reach
        // InvalidCardActivity.
        Intent invalid = waitStarted(home, InvalidCardActivity.class);
        shadowOf(home).receiveResult(invalid, Activity.RESULT_OK, new Intent());
        dialog(app().getString(R.string.transection_decline));
        // After the decline, the order is still pending_payment; its id comes from the static
        // field on the hourly fragment.
        assertEquals("pending_payment", backend.orderStatus(UserOrderDetailsHourlyFragment.orderid));
    }

    @Test
    public void aCardPaidThroughTheCheckoutIsChargedOnceAndReachesTheReceipt() {
        // The static test response is cleared in finally so that later tests see no preset card
        // result.
        FortSdk.testResponse = Map.of("status", "14", "fort_id", "fort-b9", "token_name", "tok-b9", "merchant_reference", "mr-b9", "card_number", "400555******0001", "response_message", "Success");
        try {
            MainHomeActivity home = finish("b9paid", "credit_card");
            shadowOf(home).receiveResult(waitStarted(home, ValidCardActivity.class), Activity.RESULT_OK, new Intent());
            shown(home, R.id.container, ReceiptUserFrament.class);
        } finally {
            FortSdk.testResponse = null;
        }
        assertEquals("complete", backend.orderStatus(UserOrderDetailsHourlyFragment.orderid));
        assertEquals("fort-b9", backend.order(UserOrderDetailsHourlyFragment.orderid).s("trajectionid"));
    }

    @Test
    public void payPalPaysWithTheConfirmedPaymentId() throws Exception {
        MainHomeActivity home = finish("b9paypal", "paypal");
        String id = UserOrderDetailsHourlyFragment.orderid;
        Intent pay = waitStarted(home, PaymentActivity.class);
        PayPalPayment amount = pay.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        double due = Double.parseDouble(backend.order(id).s("total_pending_amt"));
        // Expected amount = due * (1 + commission / 100) + fixed fee; with a due of 26.67, a 4
        // percent commission and a 0.30 fee, that is 26.67 * 1.04 + 0.30 = 28.04, within 0.01.
        assertEquals(due * (1 + backend.settings.d("paypal_fix_comm") / 100) + backend.settings.d("paypal_fix"), amount.toJSONObject().getDouble("amount"), 0.01);

        // The constructors are reached through reflection with setAccessible so that the test can
        // build the confirmation that PayPal's activity would return.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        Constructor<PaymentConfirmation> conf = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        proof.setAccessible(true);
        conf.setAccessible(true);
        Intent result = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                conf.newInstance("sandbox", amount, proof.newInstance("approved", "PAY-B9", "2026-01-01T00:00:00Z", "sale", "TX-B9")));
        shadowOf(home).receiveResult(pay, Activity.RESULT_OK, result);
        shown(home, R.id.container, ReceiptUserFrament.class);
        assertEquals("complete", backend.orderStatus(id));
        // The payment id passed to ProofOfPayment is the one stored as the transaction id.
        assertEquals("PAY-B9", backend.order(id).s("trajectionid"));
        assertEquals("paypal", backend.order(id).s("paymenttype"));
    }

    @Test
    public void aFinishedCashOrderIsPaidWhenOpenedFromTheHistory() {
        String id = order("b9due", "inprocess");
        // The order is put straight into pending_payment with its totals, so opening it from the
        // history must take the payment path.
        backend.order(id).with("status", "pending_payment", "total_cost", "100.00", "total_pending_amt", "26.67");
        MainHomeActivity home = launch(MainHomeActivity.class);
        clickOrder(home, id);
        shown(home, R.id.container, ReceiptUserFrament.class);
        assertEquals("complete", backend.orderStatus(id));
        // The amount paid equals total_pending_amt, not total_cost.
        assertEquals("26.67", backend.order(id).s("totalpayment"));
    }

    @Test
    public void theWorkersFinishLeadsToTheReceiptWhereTheCustomerRatesHim() throws Exception {
        String id = order("b10", "inprocess");
        launch(MainHomeActivity.class);
        // The worker ends the job with a total cost of 150, and the customer gets the push that
        // opens PopUpActivity.
        post("method", "endjob", "jobtype", "stop", "stopby", "worker", "orderid", id, "workerid", worker, "total_cost", "150");
        deliver(token);
        PopUpActivity popup = opened(PopUpActivity.class);
        click(root(popup), R.id.txtdetail);
        MainHomeActivity home = opened(MainHomeActivity.class);
        View receipt = shown(home, R.id.container, ReceiptUserFrament.class).requireView();
        assertEquals("150.00", text(receipt, R.id.totalchargeR));
        // 40.00 matches 150 divided by the stored usd_rate of 3.750.
        assertEquals("40.00", text(receipt, R.id.totalcharge));

        click(receipt, R.id.sendreview);
        // Sending with no rating shows the settitle dialog and stores no rating for the order.
        dialog(app().getString(R.string.settitle)).dismiss();
        assertTrue(backend.ratings.stream().noneMatch(r -> r.s("orderid").equals(id)));

        ((RatingBar) receipt.findViewById(R.id.rating)).setRating(4);
        type(receipt, R.id.comment, "Tidy work");
        click(receipt, R.id.sendreview);
        waitFor("rating", () -> "yes".equals(backend.order(id).s("addreview")));
        Row r = backend.ratings.stream().filter(x -> x.s("orderid").equals(id)).findFirst().get();
        // A rating of 4 set on the RatingBar is stored as the string "4.0".
        assertEquals("4.0", r.s("rating"));
        assertEquals("Tidy work", r.s("comment"));
        waitFor("thanks", () -> "Thank you for your review".equals(ShadowToast.getTextOfLatestToast()));
        next(home, MainHomeActivity.class);
    }
}
