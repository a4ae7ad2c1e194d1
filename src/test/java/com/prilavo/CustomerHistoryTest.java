/*
 * Drives a signed-in customer's MainHomeActivity through order history, reviews and worker marks,
 * and checks both the screens and what the backend replacement records. Each test first calls home
 * with its own tag. That seeds a customer and a worker in the shared static backend, writes the
 * session prefs, sets the location and launches the home screen. The user and worker ids kept in
 * fields are then used to seed orders and to read back ratings and marks. Replies arrive
 * asynchronously, so assertions follow the base class's waitFor, shown, child or row calls, which
 * idle the main looper and poll until the view or data is there.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.FavoutiteFragment;
import com.prilavo.fragment.user.OrderHistoryFragment;
import com.prilavo.fragment.user.ReviewUserFragment;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.fragment.user.UserOrderDetailFragmentComplete;
import com.prilavo.fragment.user.UserOrderDetailFromGivenReviewFragment;
import com.prilavo.fragment.workers.WorkerDetailFragment2;
import com.prilavo.fragment.workers.WorkerlistFavoriteFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Order history and detail, reviews, favourite / blocked / shared workers. */
public class CustomerHistoryTest extends AppTestBase {

    /**
     * Set by home and read by every test afterwards, so home must run before any use.
     */
    String user, worker;

    /** A logged-in customer (as LoginActivity leaves the prefs) and a plumber near Riyadh. */
    MainHomeActivity home(String tag) {
        // The tag's hash keeps each test's email, phone and token apart in the backend shared by
        // all tests; abs is applied after the remainder, so it never sees Integer.MIN_VALUE and
        // the suffix stays within 0..99999.
        user = backend.seedUser("hist" + tag + "@hist.test", "pw", "5006" + Math.abs(tag.hashCode() % 100000), "tok-hist-" + tag);
        // Category "1" is the one the favourites test later sees rendered as "(Plumber)".
        worker = backend.seedWorker("hist" + tag + "@histw.test", "pw", "5007" + Math.abs(tag.hashCode() % 100000), "1", 24.7, 46.7, "wtok-hist-" + tag);
        // The token matches the one given to seedUser, so the session in the prefs and the
        // backend's record of the customer agree.
        signIn(user, "tok-hist-" + tag);
        save("usd_rate", "3.750", "minrate", "5");
        // AppGlobal's fix is a static shared across tests, so each test sets it again rather than
        // relying on an earlier one.
        AppGlobal.latitude = "24.7";
        AppGlobal.longitude = "46.7";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return launch(MainHomeActivity.class);
    }

    @Test
    public void historyPagesRefreshesAndOpensActiveAndCompleteOrders() throws Exception {
        MainHomeActivity home = home("b11");
        // With no orders seeded yet, the history tab first shows its empty label; going back lets
        // the next click build a fresh fragment that loads again.
        click(root(home), R.id.favhistory);
        View none = child(shown(home, R.id.container, FavoriteHistoryFragment.class), OrderHistoryFragment.class).requireView();
        waitFor("no orders", () -> none.findViewById(R.id.lblnodata).getVisibility() == View.VISIBLE);
        home.onBackPressed();

        // Twelve orders in all: the complete one first, ten pending, the accepted one last, so a
        // newest-first list shows the accepted order at the top and the complete one only at
        // position 11 on the second page.
        String done = backend.seedOrder(user, "tok-hist-b11", worker, "complete");
        for (int i = 0; i < 10; i++) backend.seedOrder(user, "tok-hist-b11", worker, "pending");
        String active = backend.seedOrder(user, "tok-hist-b11", worker, "accepted");

        click(root(home), R.id.favhistory);
        FavoriteHistoryFragment fav = shown(home, R.id.container, FavoriteHistoryFragment.class);
        OrderHistoryFragment history = child(fav, OrderHistoryFragment.class);
        ListView list = find(history.requireView(), ListView.class);
        // The first load stops at ten rows, which is why the complete order is not yet listed.
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("#" + active, text(list.getAdapter().getView(0, null, list), R.id.lblONumber));

        // edgeReached is private, so reflection calls it with true to act as a pull at the list's
        // end; that fetches the next page and brings the count from 10 to 12.
        Method pull = PullToRefreshBase.class.getDeclaredMethod("edgeReached", boolean.class);
        pull.setAccessible(true);
        pull.invoke(find(history.requireView(), PullToRefreshBase.class), true);
        waitFor("second page", () -> list.getAdapter().getCount() == 12);
        // getView with no convert view inflates and binds row 11 directly, so it can be read even
        // though it is not laid out on screen.
        View last = list.getAdapter().getView(11, null, list);
        assertEquals("#" + done, text(last, R.id.lblONumber));
        assertEquals(app().getString(R.string.Completed), text(last, R.id.lblOStatus));

        click(last, R.id.orderhistory);
        View complete = shown(home, R.id.container, UserOrderDetailFragmentComplete.class).requireView();
        assertEquals(done, text(complete, R.id.orderid));
        // The receipt share must hand out a content: URI rather than a file: path; the base class
        // clears FileProvider's cache so this test's app supplies its folders.
        click(complete, R.id.usersendmail);
        assertEquals("content", sharedStream(home).getScheme());

        // Coming back rebuilds the history from its first page, so only ten rows are expected
        // again and row 0 is the accepted order.
        home.onBackPressed();
        FavoriteHistoryFragment again = shown(home, R.id.container, FavoriteHistoryFragment.class);
        ListView list2 = find(child(again, OrderHistoryFragment.class).requireView(), ListView.class);
        waitFor("history again", () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 10);
        click(list2.getAdapter().getView(0, null, list2), R.id.orderhistory);
        View detail = shown(home, R.id.container, UserOrderDetailFragment.class).requireView();
        assertEquals(active, text(detail, R.id.orderid));
        // The rate is the backend's fhourrate followed by the currency "SAR" that signIn saved.
        assertEquals(backend.order(active).s("fhourrate") + " SAR", text(detail, R.id.firstratehour));
    }

    @Test
    public void customerRatesAPendingOrderAndSeesItAmongTheGivenReviews() {
        MainHomeActivity home = home("b12");
        // A complete order is what appears in the pending-review list.
        String id = backend.seedOrder(user, "tok-hist-b12", worker, "complete");
        drawer(home, R.id.review);
        View v = shown(home, R.id.container, ReviewUserFragment.class).requireView();
        RecyclerView pending = v.findViewById(R.id.rvPendingReview);
        // This list labels the order " # id", unlike the "#id" of the history rows.
        assertEquals(" # " + id, text(row(pending, 0), R.id.lblONumber));

        click(row(pending, 0), R.id.lblsendreview);
        // The review dialog is taken straight after the click because click has already idled the
        // main looper.
        Dialog review = ShadowDialog.getLatestDialog();
        // Sending with no rating set must only show the enterrate alert and post nothing, which
        // the empty ratings check confirms.
        click(review.getWindow().getDecorView(), R.id.dlgsend);
        dialog(app().getString(R.string.enterrate)).dismiss();
        assertTrue(backend.ratings.stream().noneMatch(r -> r.s("orderid").equals(id)));

        ((RatingBar) review.findViewById(R.id.dlgrating)).setRating(3);
        type(review.getWindow().getDecorView(), R.id.dlgcomment, "On time");
        click(review.getWindow().getDecorView(), R.id.dlgsend);
        // The order's addreview flag turning "yes" is the sign that the rating reached the
        // backend; the pending list then empties.
        waitFor("rating", () -> "yes".equals(backend.order(id).s("addreview")));
        waitFor("nothing pending", () -> v.findViewById(R.id.tvPendingNoData).getVisibility() == View.VISIBLE);

        // Leaving and reopening the reviews screen reloads the given reviews, where the rating of
        // 3 now appears.
        home.onBackPressed();
        drawer(home, R.id.review);
        View again = shown(home, R.id.container, ReviewUserFragment.class).requireView();
        View given = row(again.findViewById(R.id.rvGivenReview), 0);
        assertEquals(3f, ((RatingBar) given.findViewById(R.id.rating)).getRating(), 0.01);
        click(given, R.id.orderhistory);
        View detail = shown(home, R.id.container, UserOrderDetailFromGivenReviewFragment.class).requireView();
        // The detail fills in asynchronously, so the order id is polled for rather than read at
        // once.
        waitFor("order detail", () -> text(detail, R.id.orderid).equals(id));
    }

    @Test
    public void customerFavouritesBlocksAndSharesWorkers() {
        MainHomeActivity home = home("b13");
        drawer(home, R.id.addfavorite);
        View v = shown(home, R.id.container, WorkerlistFavoriteFragment.class).requireView();
        // Picking the first category is what loads the worker list.
        click(row(v.findViewById(R.id.categorylist), 0), R.id.txtCategories);
        RecyclerView workers = v.findViewById(R.id.worklist);
        // Rows are found by worker name because their order comes from the backend.
        int at = position(workers, worker);
        // The adapter is replaced on each reload, so a change of instance marks that the list
        // reloaded; the array lets the lambda update the instance it compares against.
        RecyclerView.Adapter<?>[] shown = {workers.getAdapter()};
        Runnable reload = () -> {
            waitFor("list reload", () -> workers.getAdapter() != shown[0]);
            shown[0] = workers.getAdapter();
        };
        View liked = row(workers, at);
        click(liked, R.id.addlike);
        workers.getAdapter().bindViewHolder(workers.getChildViewHolder(liked), at); // a scroll rebinds the row before the reload
        // The icon's tag carries the drawable resource id the adapter set, so the star state is
        // read without comparing drawables.
        assertEquals(R.drawable.sel_star, liked.findViewById(R.id.addlike).getTag());
        reload.run();
        assertEquals("favourite", backend.marks.get(user).get(worker));
        // Positions are looked up again after each reload because the rows are rebuilt.
        click(row(workers, position(workers, worker)), R.id.block);
        ((AlertDialog) dialog(app().getString(R.string.are_You_Sure_block))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reload.run();
        assertEquals("block", backend.marks.get(user).get(worker));
        // On a blocked worker the same button asks to unblock, and afterwards the worker has no
        // mark at all.
        click(row(workers, position(workers, worker)), R.id.block);
        ((AlertDialog) dialog(app().getString(R.string.are_You_Sure_unblock))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reload.run();
        assertEquals(null, backend.marks.get(user).get(worker));
        click(row(workers, position(workers, worker)), R.id.addlike);
        reload.run();
        assertEquals("favourite", backend.marks.get(user).get(worker));

        click(root(home), R.id.favhistory);
        FavoriteHistoryFragment fav = shown(home, R.id.container, FavoriteHistoryFragment.class);
        ((androidx.viewpager.widget.ViewPager) fav.requireView().findViewById(R.id.pager)).setCurrentItem(1);
        FavoutiteFragment favs = child(fav, FavoutiteFragment.class);
        RecyclerView list = find(favs.requireView(), RecyclerView.class);
        assertEquals(backend.workers.get(worker).s("workername") + " (Plumber)", text(row(list, 0), R.id.workername));
        click(row(list, 0), R.id.workerdetail);
        View detail = shown(home, R.id.container, WorkerDetailFragment2.class).requireView();
        waitFor("worker detail", () -> text(detail, R.id.workername).equals(backend.workers.get(worker).s("workername")));

        click(root(home), R.id.shareworker);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sms);
        Intent sms = shadowOf(home).getNextStartedActivity();
        // The SMS body is the share URL followed by the worker's id.
        assertEquals(WsConstant.WORKER_SHARE_URL + worker, sms.getStringExtra("sms_body"));
    }

    /**
     * Scrolls to each row through row until the name matches; throws if the worker is not listed.
     */
    static int position(RecyclerView rv, String workerid) {
        waitFor("worker list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        String name = backend.workers.get(workerid).s("workername");
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (text(row(rv, i), R.id.workername).equals(name)) return i;
        throw new AssertionError("worker not listed");
    }
}
