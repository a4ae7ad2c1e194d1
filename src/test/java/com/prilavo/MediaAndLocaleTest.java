/*
 * Covers the customer app's media and locale paths against the test backend. These are the order
 * gallery and video player with their downloads, and currency and country taken from the carrier's
 * network country. Also covered are the rate and GPS checks on the home screen, FirstActivity's
 * location-permission flow, the description translation dialog, and sharing a favourite worker's
 * link to WhatsApp. The static helpers seed a signed-in customer or a worker, set the network
 * country and read the newest DownloadManager request. Each test passes its own tag, so the seeded
 * emails, phones and tokens differ between tests.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.prilavo.activity.FirstActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.fragment.workers.WorkerDetailFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Video and image gallery, location and currency, translation, sharing a worker's link. */
public class MediaAndLocaleTest extends AppTestBase {

    static String customer(String tag) {
        // The phone is "5006" plus the absolute hash of the tag, and the same token string is used
        // for seeding and for signIn.
        String user = backend.seedUser(tag + "@media.test", "pw", "5006" + Math.abs(tag.hashCode()), "tok-media-" + tag);
        signIn(user, "tok-media-" + tag);
        return user;
    }

    static String worker(String tag) {
        // The worker is seeded but not signed in; the coordinates are fixed for every tag.
        return backend.seedWorker(tag + "@media.test", "pw", "5007" + Math.abs(tag.hashCode()), "1", 24.7, 46.7, "tok-media-" + tag);
    }

    /** The device's mobile network country, as the carrier reports it. */
    static void network(String iso) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    static DownloadManager.Request lastDownload() {
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's shadow keeps requests in order from index 0, so count - 1 is the newest;
        // at least one request must have been enqueued.
        return shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
    }

    @Test
    public void orderDetailShowsItsImagesAndVideoToViewAndDownload() throws Exception {
        String w = worker("m5w"), order = backend.seedOrder(customer("m5"), "", w, "accepted");
        String a = backend.url() + "files/a.jpg", b = backend.url() + "files/b.png";
        String video = "clip" + order + ".mp4";
        // Three entries are stored, and only the two images are expected as thumbnails, so the PDF
        // is left out of the gallery.
        backend.order(order).with("video", video, "images", new ArrayList<>(List.of(a, backend.url() + "files/notes.pdf", b)));
        MainHomeActivity home = launch(MainHomeActivity.class);
        openFirstOrder(home);
        View detail = shown(home, R.id.container, UserOrderDetailFragment.class).requireView();

        RecyclerView thumbs = detail.findViewById(R.id.imgs);
        assertEquals(2, thumbs.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(1) needs these two calls.
        thumbs.measure(0, 0);
        thumbs.layout(0, 0, 1000, 300);
        // Tapping the second thumbnail opens the gallery dialog on page 1, so its download button
        // must fetch b.png, not a.jpg.
        click(thumbs.getChildAt(1), R.id.uploadimg);
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertEquals(1, gallery.<ViewPager>findViewById(R.id.view_pager).getCurrentItem());
        click(gallery.getWindow().getDecorView(), R.id.tvDownload);
        assertEquals(b, shadowOf(lastDownload()).getUri().toString());
        // The destination's last path segment is the bare file name taken from the URL.
        assertEquals("b.png", shadowOf(lastDownload()).getDestination().getLastPathSegment());

        click(detail, R.id.videoimgs);
        VideoPlayer player = next(home, VideoPlayer.class);
        String clip = backend.url() + "files/" + video;
        // The player receives the full URL, built as the backend URL plus "files/" plus the stored
        // video name.
        assertEquals(clip, player.getIntent().getStringExtra("videopath"));
        assertTrue(player.<PlayerView>findViewById(R.id.videoview).getPlayer().getPlayWhenReady());
        click(root(player), R.id.tvDownload);
        assertEquals(clip, shadowOf(lastDownload()).getUri().toString());

        AppConstant.DOWNLOAD_DIRECTORY.mkdirs();
        // A one-byte file under the video's name in DOWNLOAD_DIRECTORY is enough for the
        // relaunched player to hide its download button.
        Files.write(new File(AppConstant.DOWNLOAD_DIRECTORY, video).toPath(), new byte[]{1});
        VideoPlayer local = launch(VideoPlayer.class, player.getIntent());
        assertEquals(View.GONE, local.findViewById(R.id.tvDownload).getVisibility());
    }

    @Test
    public void homeTakesTheCurrencyOfTheNetworkCountryAndStoresItsRate() {
        customer("m6");
        // The stored currency is removed so the home screen has to derive it from the network
        // country set next.
        prefs().edit().remove("currency").commit();
        network("sa");
        grantLocation();
        launch(MainHomeActivity.class);
        assertEquals("SAR", pref("currency"));
        assertEquals("Saudi Arabia", pref("country"));
        // The rate is read in a later step, so the test waits for the stored string instead of
        // asserting at once.
        waitFor("usd_rate", () -> pref("usd_rate").equals("3.750"));
    }

    @Test
    public void unsupportedCurrencyStoresNoRateAndGpsOffIsToldOnTheTimer() throws Exception {
        customer("m6b");
        // JPY is preset, and this test expects usd_rate to stay empty for it.
        prefs().edit().putString("currency", "JPY").commit();
        grantLocation();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the home screen is expected to show the gpsdisabled toast.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch(MainHomeActivity.class);
        waitFor("gps toast", () -> app().getString(R.string.gpsdisabled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pref("usd_rate"));
    }

    @Test
    public void firstScreenTakesTheCountryAndTheLocationFix() {
        AppGlobal.categoryname = null; // as in a fresh process: a worker sign-up earlier in the JVM leaves it set
        network("ae");
        grantLocation();
        FirstActivity first = launch(FirstActivity.class);
        assertEquals("AED", pref("currency"));
        assertEquals("United Arab Emirates", pref("country"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2);
        fix.setLongitude(55.27);
        // The fix is handed straight to onLocationUpdated, and the coordinates are expected back
        // as strings in AppGlobal.
        first.onLocationUpdated(fix);
        assertEquals("25.2", AppGlobal.latitude);
        assertEquals("55.27", AppGlobal.longitude);
    }

    @Test
    public void aPromptCutOffByRecreatingTheFirstScreenIsNotAskedAgainButADenialIs() {
        ActivityController<FirstActivity> screen = Robolectric.buildActivity(FirstActivity.class).setup();
        // Recreating the activity cuts off the permission prompt started by the first instance.
        screen.recreate();
        FirstActivity first = screen.get();
        PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]); // Android's answer to a cancelled prompt
        // assertSame shows that no new permission request was made.
        assertSame(asked, shadowOf(first).getLastRequestedPermission());
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied); // "never ask again"
        assertSame(asked, shadowOf(first).getLastRequestedPermission());
        // Once a rationale may be shown, a denial must bring a fresh request, which assertNotSame
        // checks.
        shadowOf(first.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertNotSame(asked, shadowOf(first).getLastRequestedPermission());
    }

    @Test
    public void jobDescriptionIsTranslatedIntoADialog() {
        backend.seedOrder(customer("m7"), "", worker("m7w"), "accepted");
        MainHomeActivity home = launch(MainHomeActivity.class);
        openFirstOrder(home);
        click(shown(home, R.id.container, UserOrderDetailFragment.class).requireView(), R.id.ivTranlate);
        // The translation arrives asynchronously, so the test waits until the newest dialog is an
        // AlertDialog.
        waitFor("translation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The dialog's message is expected to be exactly the seeded description, "Seeded order".
        assertEquals("Seeded order", ShadowDialog.getLatestDialog().<TextView>findViewById(android.R.id.message).getText().toString());
    }

    @Test
    public void anEmptyDescriptionTranslatesTheHint() {
        // With the description emptied, the home_describe_job hint is what gets translated and
        // shown.
        backend.order(backend.seedOrder(customer("m7e"), "", worker("m7ew"), "accepted")).put("description", "");
        MainHomeActivity home = launch(MainHomeActivity.class);
        openFirstOrder(home);
        click(shown(home, R.id.container, UserOrderDetailFragment.class).requireView(), R.id.ivTranlate);
        waitFor("translation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(app().getString(R.string.home_describe_job), ShadowDialog.getLatestDialog().<TextView>findViewById(android.R.id.message).getText().toString());
    }

    @Test
    public void favouriteWorkersProfileLinkIsShared() throws Exception {
        String user = customer("m8"), w = worker("m8w");
        // The favourite is posted straight to the backend before the app starts, so the list loads
        // it on first open.
        post("method", "favouriteworker", "userid", user, "workerid", w);
        MainHomeActivity home = launch(MainHomeActivity.class);
        click(root(home), R.id.favhistory);
        // Page 1 of the favourites pager is the one that holds recyclefavoritelist.
        shown(home, R.id.container, FavoriteHistoryFragment.class).requireView().<ViewPager>findViewById(R.id.pager).setCurrentItem(1);
        RecyclerView list = home.findViewById(R.id.recyclefavoritelist);
        waitFor("favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        click(list.getChildAt(0), R.id.workerdetail);
        shown(home, R.id.container, WorkerDetailFragment2.class);
        // MainHomeActivity.shareicon is static, and its listener is set only after the worker
        // detail has loaded, hence the wait.
        waitFor("share wired", () -> shadowOf(MainHomeActivity.shareicon).getOnClickListener() != null);

        click(root(home), R.id.shareworker);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.whatsapp);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is the backend URL plus "worker/" plus the worker id.
        assertEquals(backend.url() + "worker/" + w, share.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, Robolectric throws when no activity resolves an intent, which
        // stands in for WhatsApp not being installed; the app must answer with the whatsappnot
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.whatsapp);
        assertEquals(app().getString(R.string.whatsappnot), ShadowDialog.getLatestDialog().<TextView>findViewById(android.R.id.message).getText().toString());
    }
}
