/*
 * Robolectric tests of jobs the customer reaches from several screens: calling and chatting with
 * the assigned worker, opening and sharing a completed order's receipt, and reading admin
 * notifications from the drawer. Each test seeds users, workers and orders in the in-process
 * backend, signs the customer in and drives real activities and fragments. Server calls made with
 * post and pushes handed over with deliver stand in for the other party, so one test can play both
 * the customer and the worker. The two helpers sign a customer in and count chat rows.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.activity.ChatActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.PdfCreateActivity;
import com.prilavo.activity.SplashActivity;
import com.prilavo.fcm.MyFirebaseMessagingService;
import com.prilavo.fragment.NotificationsUserFragment;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.fragment.user.UserOrderDetailFragmentComplete;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Chat, receipt, notifications and call: shared jobs reached from the customer's screens. */
public class SharedJobsTest extends AppTestBase {

    /**
     * Seeds a customer whose email and phone are derived from the tag and signs them in with the
     * given push token, so each test gets its own account.
     */
    static String customer(String tag, String token) {
        String user = backend.seedUser(tag + "@shared.test", "pw", "5004" + Math.abs(tag.hashCode()), token);
        signIn(user, token);
        return user;
    }

    /**
     * Returns -1 until the chat list has an adapter, so that waiting for 0 means "loaded and
     * empty" rather than "not yet loaded".
     */
    static int rows(ChatActivity chat) {
        RecyclerView rv = chat.findViewById(R.id.rvMessageList);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void orderDetailCallsAndChatsWithTheWorker() throws Exception {
        String tok = "tok-shared-c1", user = customer("c1", tok);
        String w = backend.seedWorker("sharedw1@shared.test", "pw", "500400101", "1", 24.7, 46.7, "tok-shared-w1");
        String order = backend.seedOrder(user, "", w, "accepted");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        MainHomeActivity home = launch(MainHomeActivity.class);
        openFirstOrder(home);
        View detail = shown(home, R.id.container, UserOrderDetailFragment.class).requireView();

        click(detail, R.id.contactclient);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:500400101", call.getDataString());


        click(detail, R.id.vChat);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = screen.get();
        assertEquals("sharedw1", text(root(chat), R.id.tvHeaderTitle));
        // An empty chat reads 0 only once the adapter exists, which separates it from the -1 of
        // "not loaded".
        waitFor("chat list", () -> rows(chat) == 0);
        type(root(chat), R.id.etTypeMsg, "Where are you?");
        click(root(chat), R.id.ivSend);
        waitFor("sent", () -> rows(chat) == 1);
        assertEquals("Where are you?", backend.chats.get(backend.chats.size() - 1).s("message"));
        // Takes the pushes that the sent message queued for the worker's token, so they are out of
        // the way before the worker replies.
        backend.takePushes("tok-shared-w1");

        // Plays the worker's side: a server call addressed to the customer, followed by delivery
        // of the push queued for the customer's token.
        post("method", "sendChatMessage", "orderid", order, "sender_type", "worker", "sender_id", w, "receiver_id", user, "message", "On my way");
        deliver(tok);
        assertEquals(2, rows(chat));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // While the chat screen is open, the incoming message only adds a row (2 in all) and posts
        // no notification.
        assertEquals(0, shadowOf(nm).size());

        // With the chat screen destroyed, the next message has to arrive as a notification
        // instead.
        screen.pause().stop().destroy();
        post("method", "sendChatMessage", "orderid", order, "sender_type", "worker", "sender_id", w, "receiver_id", user, "message", "Arrived");
        deliver(tok);
        Notification n = shadowOf(nm).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("sharedw1", shadowOf(n).getContentTitle());
        // Opens the home screen with the intent saved in the notification's content intent and
        // expects it to forward to the chat.
        ChatActivity reopened = next(launch(MainHomeActivity.class, shadowOf(n.contentIntent).getSavedIntent()), ChatActivity.class);
        assertEquals("sharedw1", text(root(reopened), R.id.tvHeaderTitle));
        // Three rows: the customer's question plus both worker replies, reloaded from the backend.
        waitFor("whole chat", () -> rows(reopened) == 3);
    }

    @Test
    public void completedOrderShowsItsReceiptToPrintAndShare() throws Exception {
        String user = customer("c2", "tok-shared-c2");
        String w = backend.seedWorker("sharedw2@shared.test", "pw", "500400201", "1", 24.7, 46.7, "tok-shared-w2");
        String order = backend.seedOrder(user, "", w, "inprocess");
        // Ending the job and paying cash makes the order complete, so the order detail opens as
        // the completed variant.
        post("method", "endjob", "orderid", order, "total_cost", "120", "stopby", "worker");
        post("method", "payment", "orderid", order, "paymenttype", "cash_on_delivery", "totalpayment", "120");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainHomeActivity home = launch(MainHomeActivity.class);
        openFirstOrder(home);
        shown(home, R.id.container, UserOrderDetailFragmentComplete.class);
        click(root(home), R.id.invoice);
        PdfCreateActivity pdf = next(home, PdfCreateActivity.class);
        // A space appears only once the currency suffix is added, as in "120.00 SAR", so this
        // waits for the loaded amount.
        waitFor("receipt", () -> text(root(pdf), R.id.tvAmount).contains(" "));
        assertEquals("120.00 SAR", text(root(pdf), R.id.tvAmount));

        click(root(pdf), R.id.btnShare);
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        // The share button starts a chooser; the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the backend URL followed by invoice/ and the order id.
        assertEquals(backend.url() + "invoice/" + order, share.getStringExtra(Intent.EXTRA_TEXT));
        click(root(pdf), R.id.btnPrint);
        // Printing hides the print button.
        assertEquals(View.GONE, pdf.findViewById(R.id.btnPrint).getVisibility());
    }

    @Test
    public void drawerNotificationsListTheAdminMessages() {
        customer("c4", "tok-shared-c4");
        // Two admin notifications for user type, one in country 1 and one in country 2.
        backend.notifications.add(new backend.Store.Row().with("id", "900", "title", "Eid offer", "message", "Half price", "createdate", "2024-01-01 10:00:00", "type", "user", "countryid", "1"));
        backend.notifications.add(new backend.Store.Row().with("id", "901", "title", "Elsewhere", "message", "Not here", "createdate", "2024-01-02 10:00:00", "type", "user", "countryid", "2"));
        MainHomeActivity home = next(launch(SplashActivity.class), MainHomeActivity.class);
        // Selects the drawer item through the activity's listener instead of opening the drawer.
        home.onNavigationItemSelected(home.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getMenu().findItem(R.id.notifications));
        View v = shown(home, R.id.container, NotificationsUserFragment.class).requireView();
        RecyclerView rv = v.findViewById(R.id.rvNotifications);
        waitFor("notifications", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Measure and layout make the RecyclerView create its child rows; getChildAt returns
        // nothing without them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals("Eid offer", text(rv.getChildAt(1), R.id.tvNotificationTitle));
    }
}
