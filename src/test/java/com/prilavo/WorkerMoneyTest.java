/*
 * Robolectric tests for the money side of lumsum jobs, run against the in-process backend. They
 * cover the quoted and extra cost, finishing with a receipt and a rating, completed-job history,
 * reviews, settling the wallet through PayPal and PayFort, and the worker's and customer's balance
 * sheets. `lumsumWorker` seeds the worker, and `paidOrder` runs an order through its end and
 * payment posts so that it counts as finished and paid. `worker` saves the fee settings the
 * payment screens read and opens the worker home. Amounts are booked in SAR and shown in USD, so
 * 250 SAR turns into 66.67 in several assertions.
 */
package com.prilavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.prilavo.activity.ConfirmedCostToWorker;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.fragment.user.BalanceSheetUserFragment;
import com.prilavo.fragment.user.MyWalletFragment;
import com.prilavo.fragment.user.UserOrderDetailFromGivenReviewFragment;
import com.prilavo.fragment.workers.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import backend.Store;

/** Worker money jobs and the customer's wallet and balance sheet. */
public class WorkerMoneyTest extends AppTestBase {

    @Test
    public void quotedCostAndExtraCostWaitForTheCustomerWhoseAnswerShowsToTheWorker() {
        String w = lumsumWorker("w8"), u = backend.seedUser("w8@user.test", "secret", "520000008", "utok-w8");
        String o = backend.seedOrder(u, token(u), w, "inprocess");
        WorkerMainHomeActivity home = worker(w);
        // This reaches the running-job screen of the only order through the job list and its
        // detail.
        WorkerJobStartedInspectionFragment job = openRunningJob(home);
        View v = job.getView();

        click(v, R.id.lblTotalSend);
        // Sending an empty total only sets an error on the field and sends nothing.
        assertNotNull(((EditText) v.findViewById(R.id.edJobTotalValue)).getError());
        type(v, R.id.edJobTotalValue, "200");
        click(v, R.id.lblTotalSend);
        waitFor("job cost sent", () -> backend.order(o).s("lumcost").equals("200"));
        waitFor("send locked", () -> !v.findViewById(R.id.lblTotalSend).isEnabled());
        // The quote is stored as lumcost "200", the send button is then locked, and the customer's
        // push starts with the text "Your per job cost is 200", followed by the "$" separator.
        assertTrue(backend.takePushes("utok-w8").get(0).get("message").startsWith("Your per job cost is 200$"));

        type(v, R.id.edExtraCharge, "30");
        click(v, R.id.sendExtra);
        // An extra charge without a description is refused with an error on the description field;
        // with one, both ecost and ecostinfo are saved.
        assertNotNull(((EditText) v.findViewById(R.id.description)).getError());
        type(v, R.id.description, "Extra pipe");
        click(v, R.id.sendExtra);
        waitFor("extra cost sent", () -> backend.order(o).s("ecostinfo").equals("Extra pipe"));
        assertEquals("30", backend.order(o).s("ecost"));

        click(v, R.id.finishjob);
        // The job cannot be finished while the customer has not confirmed the cost: the app shows
        // a wait dialog and the order stays "inprocess".
        assertEquals(app().getString(R.string.wait_for_user_confirmation), dialogText());
        assertEquals("inprocess", backend.orderStatus(o));

        // The customer's confirmation of 200, once delivered, opens ConfirmedCostToWorker; its
        // detail button then leads back to the running job.
        post("method", "acceptjob", "orderid", o, "workerid", w, "jobcost", "200");
        deliver("wtok-w8");
        ConfirmedCostToWorker confirmed = next(home, ConfirmedCostToWorker.class);
        assertEquals(app().getString(R.string.your_per_job_cost_is_confirm), text(root(confirmed), R.id.messageText));
        click(root(confirmed), R.id.txtdetail);
        WorkerMainHomeActivity again = next(confirmed, WorkerMainHomeActivity.class);
        View confirmedJob = shown(again, R.id.containers, WorkerJobStartedInspectionFragment.class).getView();
        assertEquals("200", text(confirmedJob, R.id.edJobTotalValue));
        // After confirmation the screen shows the 200 quote and a total of 250.00.
        assertEquals("250.00", text(confirmedJob, R.id.lblTotalCharges));
    }

    @Test
    public void finishingTheJobShowsTheReceiptAndTheWorkerRatesTheCustomer() {
        String w = lumsumWorker("w9"), u = backend.seedUser("w9@user.test", "secret", "520000009", "utok-w9");
        String o = backend.seedOrder(u, token(u), w, "inprocess");
        // The quote and its confirmation are posted in advance, and the pushes they cause are
        // drained, so `get(0)` further down is the push sent on finishing.
        post("method", "sendlumsumcost", "orderid", o, "workerid", w, "total_cost", "200");
        post("method", "acceptjob", "orderid", o, "workerid", w, "jobcost", "200");
        backend.takePushes("utok-w9");
        WorkerMainHomeActivity home = worker(w);
        click(openRunningJob(home).getView(), R.id.finishjob);

        View receipt = shown(home, R.id.containers, ReceiptFragmentWorker.class).getView();
        assertEquals("pending_payment", backend.orderStatus(o));
        assertEquals("250.00", backend.order(o).s("total_cost"));
        // The commission of 37.50 is 15% of the 250 total.
        assertEquals("37.50", backend.order(o).s("admincost"));
        assertEquals("250.00", text(receipt, R.id.totalchargeR));
        // The receipt shows the SAR total as 250.00 and the converted amount as 66.67, which is
        // 250 / 3.75.
        assertEquals("66.67", text(receipt, R.id.totalcharge));
        assertTrue(backend.takePushes("utok-w9").get(0).get("message").startsWith("worker has done job$"));

        click(receipt, R.id.sendreview);
        // A review sent without a rating is refused with the addrating dialog.
        assertEquals(app().getString(R.string.addrating), dialogText());
        ((RatingBar) receipt.findViewById(R.id.rating)).setRating(4);
        type(receipt, R.id.comment, "Kind customer");
        click(receipt, R.id.sendreview);
        next(home, WorkerMainHomeActivity.class);
        Store.Row r = backend.ratings.stream().filter(x -> x.s("orderid").equals(o)).findFirst().get();
        assertEquals("4.0", r.s("rating"));
        assertEquals("Kind customer", r.s("comment"));
        // The rating row is marked `_by` "worker", which tells it apart from ratings the customer
        // gives.
        assertEquals("worker", r.s("_by"));
    }

    @Test
    public void completedJobsListTheirCostsAndOpenTheirDetail() {
        String w = lumsumWorker("w10"), u = backend.seedUser("w10@user.test", "secret", "520000010", "utok-w10");
        String o = paidOrder(u, w, "cash_on_delivery");
        WorkerMainHomeActivity home = worker(w);
        drawer(home, R.id.worderhistory);
        View history = shown(home, R.id.containers, OrderCompleteHistoryWorkerFragment.class).getView();
        ListView lv = listView(history, R.id.completelist);
        waitFor("completed jobs", () -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        // There is a single completed job, so the header total equals its row: 66.67.
        assertEquals("USD 66.67", text(history, R.id.totalcost));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(o, text(row, R.id.jobid));
        assertEquals("USD 66.67", text(row, R.id.totalcost));

        click(row, R.id.orderhistory);
        View detail = shown(home, R.id.containers, WorkerOrderDetailCompleteFragment.class).getView();
        assertEquals(app().getString(R.string.totalcost1) + ": 66.67 USD", text(detail, R.id.totalcostinD));
        // The split matches the booked amounts: 212.5 / 3.75 gives 56.67 for the worker and 37.5 /
        // 3.75 gives 10.00 for the service, which add up to 66.67.
        assertEquals(app().getString(R.string.cost) + " 56.67 USD", text(detail, R.id.workercostinR));
        assertEquals(app().getString(R.string.cost) + " 10.00 USD", text(detail, R.id.weservecostinR));
        click(detail, R.id.sendmail);
        assertEquals("content", sharedStream(home).getScheme()); // a file: URI would throw on Android 7+
        // `invoice` is a static button on the home activity; pressing it starts an activity that
        // carries the order id.
        WorkerMainHomeActivity.invoice.performClick();
        assertEquals(o, shadowOf(home).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void reviewsListPendingGivenAndReceivedAndThePendingOneIsRated() {
        String w = lumsumWorker("w11"), u = backend.seedUser("w11@user.test", "secret", "520000011", "utok-w11");
        String pending = paidOrder(u, w, "cash_on_delivery"), rated = paidOrder(u, w, "cash_on_delivery");
        // Only `rated` gets both the worker's rating of the customer (given) and the customer's
        // rating of the worker (received), so `pending` is the one order left unrated.
        post("method", "addworkerrating", "orderid", rated, "workerid", w, "userid", u, "rating", "4.0", "comment", "Clear directions", "user_rating_date", "2026-01-02");
        post("method", "addrating", "orderid", rated, "workerid", w, "userid", u, "rating", "5.0", "comment", "Great work", "rating_date", "2026-01-03");
        WorkerMainHomeActivity home = worker(w);
        drawer(home, R.id.wreview);
        View reviews = shown(home, R.id.containers, ReviewWorkerFragment.class).getView();
        RecyclerView given = reviews.findViewById(R.id.rvGivenReview), received = reviews.findViewById(R.id.rvReceivedReview),
                open = reviews.findViewById(R.id.rvPendingReview);
        waitFor("reviews", () -> given.getAdapter() != null && received.getAdapter() != null && open.getAdapter() != null);
        assertEquals("Clear directions", text(row(given, 0), R.id.descr));
        assertEquals("Great work", text(row(received, 0), R.id.descr));
        assertEquals(1, open.getAdapter().getItemCount());
        View pendingRow = row(open, 0);
        assertEquals(pending, text(pendingRow, R.id.lblONumber));

        click(pendingRow, R.id.lblsendreview);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's send button is found through the root view. Sending with no rating gives
        // the enterrate message.
        click(d.findViewById(R.id.dlgsend).getRootView(), R.id.dlgsend);
        assertEquals(app().getString(R.string.enterrate), dialogText());
        ((RatingBar) d.findViewById(R.id.dlgrating)).setRating(3);
        type(d.findViewById(R.id.dlgcomment).getRootView(), R.id.dlgcomment, "Friendly");
        click(d.findViewById(R.id.dlgsend).getRootView(), R.id.dlgsend);
        // Once the only pending order is rated, the pending list shows its no-data view, and the
        // rating is stored as "3.0".
        waitFor("pending rated", () -> reviews.findViewById(R.id.tvPendingNoData).getVisibility() == View.VISIBLE);
        assertEquals("3.0", backend.ratings.stream().filter(r -> r.s("orderid").equals(pending)).findFirst().get().s("rating"));

        click(row(received, 0), R.id.orderhistory);
        View detail = shown(home, R.id.containers, WorkerJobDetailReviewFragment.class).getView();
        waitFor("order detail", () -> text(detail, R.id.totalcostinD).endsWith("USD 66.67"));
        click(detail, R.id.sendmail);
        assertEquals("content", sharedStream(home).getScheme());
    }

    @Test
    public void walletOwingCommissionIsSettledByCardAfterADeclinedCheckout() {
        String w = lumsumWorker("w12"), u = backend.seedUser("w12@user.test", "secret", "520000012", "utok-w12");
        String o = paidOrder(u, w, "cash_on_delivery");
        WorkerMainHomeActivity home = worker(w);
        drawer(home, R.id.mywallet);
        View wallet = shown(home, R.id.containers, MyWalletWorkerFragment.class).getView();
        // The worker owes the commission on a cash order, 37.5 SAR, which is 10.00 USD, so the
        // wallet shows -10.00 and the pay icon is visible.
        waitFor("wallet", () -> text(wallet, R.id.wallet_total_cost).equals("USD -10.00"));
        assertEquals(View.VISIBLE, WorkerMainHomeActivity.payment_img.getVisibility());

        WorkerMainHomeActivity.payment_img.performClick();
        View settle = shown(home, R.id.containers, SettleAmountWorkerFragment.class).getView();
        click(settle, R.id.lblpay_paypal);
        Intent paypal = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        // The PayPal charge adds the fixed fee and the percentage saved by `worker`: 10 + 0.30 +
        // 3.4% of 10 = 10.64.
        assertEquals(10.64, ((PayPalPayment) paypal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject().optDouble("amount"), 1e-9);
        // Cancelling PayPal leaves the debt as it was; the PayFort attempt that follows is
        // declined, because the backend does not approve PayFort by default.
        shadowOf(home).receiveResult(paypal, Activity.RESULT_CANCELED, new Intent());

        click(settle, R.id.lblpay_payfort);
        InvalidCardActivity declined = next(home, InvalidCardActivity.class);
        assertEquals("Response message : Payment service not available", text(root(declined), R.id.tvResponsemessage));
        // Returning from the decline screen shows the transection_decline dialog and leaves the
        // wallet row at status "1".
        shadowOf(home).receiveResult(declined.getIntent(), Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.transection_decline), dialogText());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shown(home, R.id.containers, MyWalletWorkerFragment.class);
        assertEquals("1", backend.workerWallet(w).get(0).s("status"));

        // A stored card token is added, and PayFort approval is switched on only for this block;
        // `finally` switches it back off so that other tests still see declines.
        post("method", "addOrUpdateCardToken", "workerid", w, "token_response", "{\"token_name\":\"tok-w12\",\"card_number\":\"400555******0001\"}");
        backend.payfortApproves = true;
        try {
            WorkerMainHomeActivity.payment_img.performClick();
            click(shown(home, R.id.containers, SettleAmountWorkerFragment.class).getView(), R.id.lblpay_payfort);
            // A successful settlement sets the wallet row's status to "2" and stores a transaction
            // id starting with "fort-".
            waitFor("settled", () -> backend.workerWallet(w).get(0).s("status").equals("2"));
        } finally {
            backend.payfortApproves = false;
        }
        assertTrue(backend.workerWallet(w).get(0).s("trajectionid").startsWith("fort-"));
        waitFor("settled dialog", () -> app().getString(R.string.wallet_settle_successfully).equals(dialogText()));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The settled wallet shows 0.00 and hides the pay icon.
        waitFor("wallet settled", () -> text(wallet, R.id.wallet_total_cost).equals("USD 0.00"));
        assertEquals(View.GONE, WorkerMainHomeActivity.payment_img.getVisibility());
    }

    @Test
    public void balanceSheetTotalsPaidJobsInDollarsAndOpensTheirDetail() {
        String w = lumsumWorker("w13"), u = backend.seedUser("w13@user.test", "secret", "520000013", "utok-w13");
        paidOrder(u, w, "cash_on_delivery");
        String o = paidOrder(u, w, "Credit Card");
        WorkerMainHomeActivity home = worker(w);
        drawer(home, R.id.balancesheet);
        View sheet = shown(home, R.id.containers, BalanceSheetWorkerFragment.class).getView();
        RecyclerView rows = sheet.findViewById(R.id.completelist);
        waitFor("balance sheet", () -> rows.getAdapter() != null);
        // Two paid orders of 66.67 each give a total of 133.34.
        assertEquals("USD 133.34", text(sheet, R.id.totalcost));
        View second = row(rows, 1);
        assertEquals(o, text(second, R.id.jobid));
        // The row shows the transaction id that `paidOrder` posted with the payment, "tx-"
        // followed by the order id.
        assertEquals("tx-" + o, text(second, R.id.transactionid));
        assertEquals(app().getString(R.string.credit_card), text(second, R.id.paymentopt));
        assertEquals("USD 66.67", text(second, R.id.totalcost));

        click(second, R.id.orderhistory);
        View detail = shown(home, R.id.containers, WorkerBalanceSheetDetailsFragment.class).getView();
        // The detail screen shows the SAR total of 250.00.
        waitFor("order detail", () -> text(detail, R.id.totalcostinR).contains("250.00"));
    }

    @Test
    public void customerWalletAndBalanceSheetShowThePaidJobs() {
        String w = lumsumWorker("b14"), u = backend.seedUser("b14@user.test", "secret", "520000014", "utok-b14");
        String o = paidOrder(u, w, "Credit Card");
        signIn(u, "utok-b14");
        MainHomeActivity home = launch(MainHomeActivity.class);
        drawer(home, R.id.mywallet);
        View wallet = shown(home, R.id.container, MyWalletFragment.class).getView();
        // The customer's wallet shows the card-paid order as -66.67.
        waitFor("wallet", () -> text(wallet, R.id.wallet_total_cost).equals("USD -66.67"));

        String rateless = paidOrder(u, w, "cash_on_delivery");
        // The balance-sheet row of the second order gets an empty currency rate, so its 250 is
        // shown without conversion.
        backend.sheets.stream().filter(r -> r.s("orderid").equals(rateless)).forEach(r -> r.put("currencyrate", ""));
        drawer(home, R.id.balancesheet);
        View sheet = shown(home, R.id.container, BalanceSheetUserFragment.class).getView();
        RecyclerView rows = sheet.findViewById(R.id.completelist);
        waitFor("balance sheet", () -> rows.getAdapter() != null);
        assertEquals("USD 316.67", text(sheet, R.id.totalcost)); // 250 / 3.75, and 250 unconverted
        View first = row(rows, 0);
        assertEquals(o, text(first, R.id.jobid));
        click(first, R.id.orderhistory);
        shown(home, R.id.container, UserOrderDetailFromGivenReviewFragment.class);
    }

    static WorkerMainHomeActivity worker(String w) {
        // These fee settings feed the settlement amounts, such as the PayPal fixed fee and
        // percentage used for 10.64.
        save("minrate", "5", "minadminrate", "15", "pay_fix", "0.30", "pay_fix_comm", "2.9", "paypal_fix", "0.30", "paypal_fix_comm", "3.4");
        return workerHome(w, Manifest.permission.ACCESS_FINE_LOCATION); // coarse too would load the home's settings (minadminrate)
    }

    static String lumsumWorker(String tag) {
        // The email and phone number depend only on the tag, so each tag is used by one test;
        // `Math.abs` keeps the phone number free of a minus sign.
        String w = backend.seedWorker(tag + "@worker.test", "secret", "51" + Math.abs(tag.hashCode() % 10000000), "1", 24.7, 46.7, "wtok-" + tag);
        // The lumsum payment method makes jobs use the quoted-cost screens instead of the hourly
        // timer.
        backend.workers.get(w).put("paymentmethod", "lumsum");
        return w;
    }

    /** Job list, the first job's detail, then its running-job screen (viewdetail). */
    static WorkerJobStartedInspectionFragment openRunningJob(WorkerMainHomeActivity home) {
        drawer(home, R.id.wjoblist);
        shown(home, R.id.containers, JobListWorkerFragment.class);
        ListView lv = listView(root(home), R.id.joblistRecycler);
        // The job list fills asynchronously, so the first row is clicked only once the adapter has
        // rows.
        waitFor("jobs", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        click(lv.getAdapter().getView(0, null, lv), R.id.orderhistory);
        JobDetailWorkerFragment detail = shown(home, R.id.containers, JobDetailWorkerFragment.class);
        // The detail's viewdetail button opens the running-job screen for the order.
        click(detail.getView(), R.id.viewdetail);
        return shown(home, R.id.containers, WorkerJobStartedInspectionFragment.class);
    }

    /** A customer's order this worker ran, finished and the customer paid (paymenttype) in SAR: 250 with 37.50 commission. */
    static String paidOrder(String u, String w, String paymenttype) {
        String o = backend.seedOrder(u, token(u), w, "inprocess");
        // The job is ended first, with the SAR amounts 250 total, 37.5 commission and 212.5 for
        // the worker. The payment post then records 66.67 with the given payment type and a "tx-"
        // transaction id.
        post("method", "endjob", "orderid", o, "workerid", w, "jobtype", "stop", "stopby", "worker", "total_cost", "250.0", "admincost", "37.5", "workercost", "212.5");
        post("method", "payment", "orderid", o, "userid", u, "workerid", w, "trajectionid", "tx-" + o, "totalpayment", "66.67", "paymenttype", paymenttype);
        return o;
    }
}
