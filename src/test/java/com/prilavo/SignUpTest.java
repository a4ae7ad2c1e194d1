/*
 * Robolectric tests of the four sign-up paths: a guest confirming a phone number, a customer
 * registering with location, payment method and photo, a company giving phone and email, and a
 * worker registering with category, address and photo. Each path fills the form, checks the rows
 * the in-process backend stores, then types or receives the SMS code the backend generated for
 * that number and checks the saved session or the screen that follows. atLocation stages the
 * location permission, a GPS fix and the geocoder's reply before a screen reads them, location
 * builds fixes, and jpeg makes a photo file for the image picker.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Spinner;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.prilavo.activity.FirstActivity;
import com.prilavo.activity.LoginActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.SignUpActivity;
import com.prilavo.activity.VerificationActivity;
import com.prilavo.activity.VerificationUserActivity;
import com.prilavo.activity.VerifyComanyActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.activity.WorkerSignup;
import com.prilavo.constant.AppGlobal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import backend.Store.Row;
import host.HostGeocoder;

/** Sign-up of a guest customer, a registered customer, a company and a worker. */
public class SignUpTest extends AppTestBase {

    @Test
    public void guestVerifiesThePhoneAndOpensTheHomeScreen() {
        FirstActivity first = launch(FirstActivity.class);
        type(root(first), R.id.txtmobile, "+1555000101");
        click(root(first), R.id.chkTermCond);
        click(root(first), R.id.lblsignup);
        VerificationUserActivity verify = next(first, VerificationUserActivity.class);
        assertEquals("+1555000101", text(root(verify), R.id.txtverificationUContact));
        // Sends the SMS Retriever broadcast with a success status and a message carrying the
        // backend's code, so the verify screen can fill the code in by itself.
        app().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + backend.code("+1555000101")));
        // Lets the queued broadcast be handled before the code field is read.
        later(0);
        assertEquals(backend.code("+1555000101"), text(root(verify), R.id.txtverificationUCode));
        click(root(verify), R.id.lblUverify);
        next(verify, MainHomeActivity.class);
        // A verified guest is flagged as a guest in prefs and keeps the number, and the backend
        // marks the contact verified.
        assertEquals("true", pref("PREF_IS_GUEST_USER"));
        assertEquals("+1555000101", pref("mobilepref"));
        assertEquals("1", backend.contacts.get("+1555000101").s("verified"));
    }

    @Test
    public void guestSignUpRejectsAnEmptyNumberMissingTermsAndAWrongCode() {
        FirstActivity first = launch(FirstActivity.class);
        click(root(first), R.id.lblsignup);
        // An empty number is stopped with a field error before the terms are checked.
        assertEquals(first.getString(R.string.plzentermobile), error(root(first), R.id.txtmobile));
        type(root(first), R.id.txtmobile, "+1555000102");
        click(root(first), R.id.lblsignup);
        // With a number but the terms box unticked, a dialog is shown instead of moving on.
        assertEquals(first.getString(R.string.plzagree), dialogText());
        click(root(first), R.id.chkTermCond);
        click(root(first), R.id.lblsignup);
        VerificationUserActivity verify = next(first, VerificationUserActivity.class);
        // "0000" is not the backend's code, so verification has to fail.
        type(root(verify), R.id.txtverificationUCode, "0000");
        click(root(verify), R.id.lblUverify);
        waitFor("wrong code", () -> verify.getString(R.string.invalid_code).equals(dialogText()));
        assertEquals("0", backend.contacts.get("+1555000102").s("verified"));
        // The failed code leaves the contact unverified and the guest flag unset, which pref reads
        // as empty.
        assertEquals("", pref("PREF_IS_GUEST_USER"));
    }

    @Test
    public void customerRegistersWithLocationPaymentAndPhotoThenVerifiesAndIsLoggedIn() {
        atLocation(40.7128, -74.006, "United States", "New York", "New York");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The saved push token must end up as the new user's deviceid.
        prefs().edit().putString("gcmid", "token-a2").commit();
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.txtsignup);
        // Tapping sign up on the login screen opens a dialog, and its negative button is the way
        // to the customer sign-up form.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        SignUpActivity su = next(login, SignUpActivity.class);
        Spinner method = su.findViewById(R.id.paymethod), city = su.findViewById(R.id.usercity);
        waitFor("payment methods and cities", () -> method.getAdapter() != null && city.getAdapter() != null);
        assertEquals("United States", text(root(su), R.id.countryTxt));
        assertEquals("New York", text(root(su), R.id.cityTxt));
        // Item 1 of the payment list is stored as "credit_card".
        method.setSelection(1);

        click(root(su), R.id.userprofile);
        AlertDialog photo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the photo dialog starts the camera; its result carries a 20x20 thumbnail in
        // the "data" extra, which becomes the user's image.
        photo.getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(su).getNextStartedActivityForResult().intent;
        shadowOf(su).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));

        type(root(su), R.id.txtfname, "Ann");
        type(root(su), R.id.txtemail, "ann@a2.test");
        type(root(su), R.id.txtmobile, "+1555000201");
        type(root(su), R.id.txtpassword, "secret1");
        type(root(su), R.id.ctxtpassword, "secret1");
        click(root(su), R.id.lblsignup);
        VerificationUserActivity verify = next(su, VerificationUserActivity.class);
        Row user = backend.users.values().stream().filter(u -> u.s("email").equals("ann@a2.test")).findFirst().get();
        assertEquals("0", user.s("verified"));
        assertEquals("credit_card", user.s("payment"));
        // The geocoded country and city from atLocation are stored as the backend's ids 3 and 4.
        assertEquals("4", user.s("cityid"));
        assertEquals("3", user.s("countryid"));
        assertFalse(user.s("userimages").isEmpty());

        assertEquals("+1555000201", text(root(verify), R.id.txtverificationUContact));
        String sent = backend.code("+1555000201");
        click(root(verify), R.id.tvResend);
        // Resending replaces the code, so the code is read again after this and the old one is not
        // typed.
        waitFor("code sent again", () -> !sent.equals(backend.code("+1555000201")));
        // A registered customer is never marked as a guest, even before verifying.
        assertEquals("0", user.s("guest"));
        type(root(verify), R.id.txtverificationUCode, backend.code("+1555000201"));
        click(root(verify), R.id.lblUverify);
        next(verify, MainHomeActivity.class);
        assertEquals("1", user.s("verified"));
        assertEquals("true", pref("islogin"));
        assertEquals(user.s("userid"), pref("userid"));
        // Verifying logs the user in: the login flag and user id are saved, and the device token
        // is stored on the user row.
        assertEquals("token-a2", user.s("deviceid"));
    }

    @Test
    public void companyVerifiesPhoneAndEmail() {
        FirstActivity first = launch(FirstActivity.class);
        // Hands the screen a fix directly through its location callback rather than through the
        // location manager.
        first.onLocationUpdated(location(24.7136, 46.6753));
        click(root(first), R.id.ascompany);
        type(root(first), R.id.txtmobile, "+1555000301");
        click(root(first), R.id.chkTermCond);
        click(root(first), R.id.lblsignup);
        // In company mode an email is required as well.
        assertEquals(first.getString(R.string.enteremail), error(root(first), R.id.etEmail));
        type(root(first), R.id.etEmail, "office@a3.test");
        click(root(first), R.id.lblsignup);
        VerifyComanyActivity verify = next(first, VerifyComanyActivity.class);
        String sent = backend.code("+1555000301");
        click(root(verify), R.id.tvResend);
        // Waits until the resend has produced a new code and no progress dialog is still showing.
        waitFor("resend answered", () -> !sent.equals(backend.code("+1555000301"))
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        // After the resend reply no dialog may stay open, since only a verification reply should
        // raise one.
        assertFalse("the resend reply is taken for a verification", ShadowDialog.getLatestDialog().isShowing());
        Row contact = backend.contacts.get("+1555000301");
        assertEquals("company", contact.s("type"));
        assertEquals("office@a3.test", contact.s("email"));
        type(root(verify), R.id.txtverificationUCode, backend.code("+1555000301"));
        click(root(verify), R.id.lblUverify);
        // A verified company gets no login; a dialog says it will be contacted, and its positive
        // button closes the screen.
        waitFor("request sent", () -> "1".equals(contact.s("verified")) && dialogText() != null && dialogText().contains("contact you"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void workerSignsUpVerifiesAndOpensTheWorkerHome() throws Exception {
        // The geocoder says "Jiddah", but the wait below expects "Jeddah", so the city label shows
        // the server's name for the place.
        atLocation(21.4858, 39.1925, "Saudi Arabia", "Jiddah", "Makkah Province");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs().edit().putString("gcmid", "token-a4").commit();
        WorkerSignup su = launch(WorkerSignup.class);
        Spinner category = su.findViewById(R.id.workcategory);
        Spinner payment = su.findViewById(R.id.workpayment);
        waitFor("categories, payment types and the server's city", () -> category.getAdapter() != null && payment.getAdapter() != null && text(root(su), R.id.cityTxt).equals("Jeddah"));
        // Selections 2 and 1 are checked below as category id "2" and payment "credit_card".
        category.setSelection(2);
        payment.setSelection(1);

        click(root(su), R.id.searchaddr);
        Intent places = shadowOf(su).getNextStartedActivityForResult().intent;
        // The address search returns a Place in the "selected_place" extra, and its text lands in
        // AppGlobal.address.
        shadowOf(su).receiveResult(places, Activity.RESULT_OK, new Intent().putExtra("selected_place", new Place(21.49, 39.19, "King Road, Jeddah")));
        assertEquals("King Road, Jeddah", AppGlobal.address);

        click(root(su), R.id.workerprofile);
        Intent picker = shadowOf(su).getNextStartedActivityForResult().intent;
        // The gallery pick comes back as a file Uri to a real JPEG, which has to be readable for
        // the upload.
        shadowOf(su).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));

        type(root(su), R.id.txtworkname, "Bob");
        type(root(su), R.id.workemail, "bob@a4.test");
        type(root(su), R.id.workmobile, "+1555000401");
        type(root(su), R.id.workaddr, "Pipes and drains");
        type(root(su), R.id.txtworkrate, "25");
        type(root(su), R.id.workpassword, "secret1");
        type(root(su), R.id.cworkpassword, "secret1");
        click(root(su), R.id.lblWorksignup);
        // Waits both for the worker row and for the confirmation dialog, since the row can exist
        // before the reply is shown.
        waitFor("registered", () -> backend.workers.values().stream().anyMatch(w -> w.s("email").equals("bob@a4.test")) && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Row worker = backend.workers.values().stream().filter(w -> w.s("email").equals("bob@a4.test")).findFirst().get();
        assertEquals("2", worker.s("workercategoryid"));
        // The Jeddah fix resolves to city id 2 in country 1.
        assertEquals("2", worker.s("cityid"));
        assertEquals("1", worker.s("countryid"));
        assertEquals("Pipes and drains", worker.s("additionalinfo"));
        assertEquals("25", worker.s("workerrate"));
        assertEquals("credit_card", worker.s("worker_payment"));
        assertEquals("token-a4", worker.s("workerdeviceid"));
        assertFalse(worker.s("images").isEmpty());
        // The neutral button, then OK in the follow-up custom dialog, leads on to the worker
        // verification screen.
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvOK);

        VerificationActivity verify = next(su, VerificationActivity.class);
        type(root(verify), R.id.txtverificationCode, backend.code("+1555000401"));
        click(root(verify), R.id.lblverify);
        next(verify, WorkerMainHomeActivity.class);
        assertEquals("1", worker.s("verified"));
        // A verified worker gets the worker login flag and id, not the customer ones.
        assertEquals("true", pref("workerlogin"));
        assertEquals(worker.s("workerid"), pref("workerid"));
    }

    /** Location granted, a GPS fix at lat/lng and the geocoder's address for it. */
    static void atLocation(double lat, double lng, String country, String city, String state) {
        // The permission is granted and the GPS provider enabled first, so that a screen asking
        // for the last known fix gets this one.
        grantLocation();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lng));
        Address a = new Address(Locale.ENGLISH);
        a.setCountryName(country);
        a.setLocality(city);
        a.setAdminArea(state);
        a.setAddressLine(0, "1 Main Street, " + city);
        a.setLatitude(lat);
        a.setLongitude(lng);
        // The stub geocoder answers every lookup with this single address until a test replaces
        // it.
        HostGeocoder.found = Collections.singletonList(a);
    }

    /**
     * A plain GPS-provider fix with only latitude and longitude set.
     */
    static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    static File jpeg() throws Exception {
        // A 20x20 bitmap compressed as JPEG at quality 90 into a temp file, so a picker result has
        // real image bytes to decode.
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
