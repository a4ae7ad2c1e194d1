/*
 * Checks each push the backend sends, handed to the app's Firebase messaging service, by what it
 * opens and where its button leads. Each step posts a backend method and delivers the pushes
 * queued for a push token. It then expects a popup activity with a given message and, after a tap
 * on its detail link, a home screen showing a given fragment. The app's answers also push to the
 * other party, and those pushes are drained with takePushes so they do not pile up. The last test
 * builds the service on its own to check token refresh and notifications.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prilavo.activity.AcceptRejectBreakUserFromWorkerActivity;
import com.prilavo.activity.ConfirmCostActivity;
import com.prilavo.activity.ConfirmedCostToWorker;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.PopUpActivity;
import com.prilavo.activity.PopupAcceptRejectMsg;
import com.prilavo.activity.Popup_Breck_Request;
import com.prilavo.activity.StopTimerActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.activity.YouCanOrCanNotPause;
import com.prilavo.fcm.MyFirebaseMessagingService;
import com.prilavo.fragment.user.OrderHistoryFragment;
import com.prilavo.fragment.user.UserOrderDetailsInspectionFragment;
import com.prilavo.fragment.workers.JobListWorkerFragment;
import com.prilavo.fragment.workers.WorkerJobStartedHourWiseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** The backend's pushes handed to the app's FCM service as Firebase would, their popups and where their links lead. */
public class PushTest extends AppTestBase {

    static String customer(String tag) {
        String tok = "tok-push-" + tag;
        // The phone is the prefix plus the raw hash; for tag c1 that is 99*31+49 = 3118, giving
        // 50033118.
        String user = backend.seedUser(tag + "@push.test", "pw", "5003" + tag.hashCode(), tok);
        signIn(user, tok);
        return user;
    }

    @Test
    public void customerPushesOpenTheirPopupsAndLinksRouteThroughTheHome() throws Exception {
        // gcmid is read back after signIn, and every delivery in this test goes to that token.
        String user = customer("c1"), tok = pref("gcmid");
        String w = backend.seedWorker("pushw1@push.test", "pw", "500300101", "1", 24.7, 46.7, "tok-push-w1");
        launch(MainHomeActivity.class);

        post("method", "acceptrequest", "orderid", backend.seedOrder(user, "", w, "pending"), "workerid", w);
        deliver(tok);
        PopUpActivity pop = opened(PopUpActivity.class);
        // The acceptance message names the worker, pushw1.
        assertEquals("Your Request Accepted By pushw1", text(root(pop), R.id.messageText));
        click(root(pop), R.id.txtdetail);
        shown(opened(MainHomeActivity.class), R.id.container, OrderHistoryFragment.class);

        post("method", "sendlumsumcost", "orderid", backend.seedOrder(user, "", w, "inprocess"), "total_cost", "200");
        deliver(tok);
        ConfirmCostActivity cost = opened(ConfirmCostActivity.class);
        assertEquals("Your per job cost is 200", text(root(cost), R.id.messageText));
        click(root(cost), R.id.txtdetail);
        shown(opened(MainHomeActivity.class), R.id.container, UserOrderDetailsInspectionFragment.class);

        String running = backend.seedOrder(user, "", w, "inprocess");
        // A worker's break request arrives as endjob with jobtype pause.
        post("method", "endjob", "orderid", running, "jobtype", "pause", "workinghours", "00.10");
        deliver(tok);
        Popup_Breck_Request brk = opened(Popup_Breck_Request.class);
        assertEquals(app().getString(R.string.worker_wants_to_take_a_break), text(root(brk), R.id.messageText));
        click(root(brk), R.id.txtaccept);
        waitFor("break accepted", () -> "pause".equals(backend.orderStatus(running)));
        shown(opened(MainHomeActivity.class), R.id.container, OrderHistoryFragment.class);
        // Drains the push that accepting the break sends to the worker, without checking it.
        backend.takePushes("tok-push-w1");

        String timed = backend.seedOrder(user, "", w, "inprocess");
        post("method", "workerpausejob", "orderid", timed, "stopreason", "Buying parts");
        deliver(tok);
        opened(StopTimerActivity.class);
        // Accepting the stop-timer request must set is_workerstop to 1 on the order.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvStopAccept);
        waitFor("stop accepted", () -> backend.order(timed).s("is_workerstop").equals("1"));
        backend.takePushes("tok-push-w1");

        post("method", "userbreak", "orderid", backend.seedOrder(user, "", w, "inprocess"), "breaktype", "accepted");
        deliver(tok);
        assertEquals(app().getString(R.string.you_can_pause_the_job), text(root(opened(YouCanOrCanNotPause.class)), R.id.messageText));
    }

    @Test
    public void workerPushesOpenTheirPopupsAndLinksRouteThroughTheWorkerHome() throws Exception {
        String tok = "tok-push-w2", user = backend.seedUser("pushu2@push.test", "pw", "500300201", "tok-push-u2");
        String w = backend.seedWorker("pushw2@push.test", "pw", "500300202", "1", 24.7, 46.7, tok);
        // The worker's token is saved as gcmid, so in this test the app plays the worker's device.
        save("gcmid", tok);
        workerHome(w, Manifest.permission.ACCESS_FINE_LOCATION);

        post("method", "addorder", "userid", user, "workerid", w, "workercategory", "1", "order_lat", "24.7", "order_lng", "46.7", "description", "Fix");
        deliver(tok);
        PopUpActivity pop = opened(PopUpActivity.class);
        assertEquals("You have new Order", text(root(pop), R.id.messageText));
        click(root(pop), R.id.txtdetail);
        shown(opened(WorkerMainHomeActivity.class), R.id.containers, JobListWorkerFragment.class);

        String running = backend.seedOrder(user, "", w, "inprocess");
        post("method", "pausejob", "orderid", running, "userid", user);
        deliver(tok);
        AcceptRejectBreakUserFromWorkerActivity ask = opened(AcceptRejectBreakUserFromWorkerActivity.class);
        click(root(ask), R.id.txtaccept);
        waitFor("pause accepted", () -> "pause".equals(backend.orderStatus(running)));
        opened(WorkerMainHomeActivity.class);
        // Drains the push that accepting the pause sends to the customer.
        backend.takePushes("tok-push-u2");

        post("method", "acceptjob", "orderid", backend.seedOrder(user, "", w, "inprocess"), "jobcost", "150");
        deliver(tok);
        ConfirmedCostToWorker ok = opened(ConfirmedCostToWorker.class);
        assertEquals("Your job COST has been confirmed", text(root(ok), R.id.messageText));
        click(root(ok), R.id.txtdetail);
        shown(opened(WorkerMainHomeActivity.class), R.id.containers, WorkerJobStartedHourWiseFragment.class);

        post("method", "workerbreak", "orderid", backend.seedOrder(user, "", w, "inprocess"), "breaktype", "rejected");
        deliver(tok);
        // A rejected worker break opens PopupAcceptRejectMsg with the you_can_not_take_a_break
        // message.
        assertEquals(app().getString(R.string.you_can_not_take_a_break), text(root(opened(PopupAcceptRejectMsg.class)), R.id.messageText));
    }

    @Test
    public void inTheBackgroundAPushPostsANotificationThatOpensItsScreen() throws Exception {
        String user = customer("c3"), tok = pref("gcmid");
        String w = backend.seedWorker("pushw3@push.test", "pw", "500300301", "1", 24.7, 46.7, "tok-push-w3");
        // The service is built on its own with no activity launched, so the pushes below are
        // expected to post notifications instead of opening popups.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A refreshed token replaces the stored gcmid, while delivery below still uses the token
        // read before the refresh.
        fcm.onNewToken("tok-push-new");
        assertEquals("tok-push-new", pref("gcmid"));

        post("method", "acceptrequest", "orderid", backend.seedOrder(user, "", w, "pending"), "workerid", w);
        deliver(tok);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Your Request Accepted By pushw3", shadowOf(n).getContentText());
        // The tap intent is copied now because the next push posts under the same NOTIFICATION_ID
        // and replaces this notification.
        Intent tap = new Intent(shadowOf(n.contentIntent).getSavedIntent());

        post("method", "ordercancelbyuserworker", "orderid", backend.seedOrder(user, "", w, "accepted"), "workerid", w, "type", "worker");
        deliver(tok);
        // The cancellation text now sits under the same id.
        assertEquals("Your order is cancel.", shadowOf(shadowOf(nm).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID)).getContentText());
        // Launching the home screen with the saved tap intent opens the order history.
        shown(launch(MainHomeActivity.class, tap), R.id.container, OrderHistoryFragment.class);
    }
}
