/*
 * Drives the customer and worker account screens end to end against the backend replacement. Each
 * scenario seeds a fresh account and asserts on three layers: what the views show, what the shared
 * preferences hold, and what the backend's rows hold afterwards. The seeding helpers also write
 * the preferences a login would leave, so screens open already signed in. Many steps wait on a
 * condition instead of asserting at once, because the screens fetch and save over HTTP and finish
 * later.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilavo.activity.FirstActivity;
import com.prilavo.activity.LoginActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.VerificationActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.fragment.ChangePasswordFragment;
import com.prilavo.fragment.Home_Main_Fragment;
import com.prilavo.fragment.HtmlTextFragment;
import com.prilavo.fragment.TermsConditionFragment;
import com.prilavo.fragment.locale_fragment;
import com.prilavo.fragment.user.EditProfileFragment;
import com.prilavo.fragment.workers.ChangepassWorkerFragment;
import com.prilavo.fragment.workers.EditProfileWorkerFragment;
import com.prilavo.fragment.workers.WorkerBankInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.Store.Row;

/** Log out and the device guard, profile, password, language, search radius and static pages. */
public class AccountSettingsTest extends AppTestBase {

    /**
     * Takes seven or fewer digits from the nanosecond clock; for example, 123456789012345 %
     * 10000000 = 9012345. This keeps emails, mobiles and tokens distinct between seeds in one run.
     * Leading zeros vanish, so a value of 42 gives the shorter mobile +155542.
     */
    private static String unique() {
        return String.valueOf(System.nanoTime() % 10000000);
    }

    /** The device's SIM is from the US, so the profile screens keep a "+1" dialling prefix. */
    @Before
    public void usSim() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
    }

    /** A verified customer with the prefs the login sets; returns the backend row. */
    private static Row customer() {
        // n feeds the email, the mobile and the token alike, and the same token string goes to
        // both seedUser and signIn.
        String n = unique();
        String id = backend.seedUser("acct" + n + "@user.test", "secret", "+1555" + n, "token" + n);
        Row u = backend.users.get(id);
        signIn(id, "token" + n);
        // These keys mirror what a login stores. localelang en fixes the language that the logout
        // and language tests start from, and usd_rate is a decimal kept as a String.
        save("username", u.s("username"), "emailpref", u.s("email"), "mobilepref", u.s("mobile"), "prefUserRange", u.s("ranges"),
                "localelang", "en", "usd_rate", "3.750");
        return u;
    }

    /** A verified worker with the prefs the login sets; returns the backend row. */
    private static Row worker() {
        String n = unique();
        // Category 1 is the starting point for the profile test, which later expects category 3
        // after another spinner entry is picked.
        String id = backend.seedWorker("acct" + n + "@worker.test", "secret", "+1556" + n, "1", 24.7, 46.7, "wtoken" + n);
        // Supplies the bank values that the prefs below and the bank-details assertions both use.
        Row w = backend.workers.get(id).with("accountname", "Bank " + n, "account_number", "AC" + n, "swift_code", "SW" + n);
        // commit() writes synchronously, so the prefs exist before the next launch reads them. The
        // keys must match the app's spelling exactly, e.g. workmobile, which the profile test
        // reads again after verification.
        prefs().edit().putString("workerlogin", "true").putString("workerid", id).putString("workername", w.s("workername"))
                .putString("workeremail", w.s("email")).putString("workmobile", w.s("workermobile")).putString("additionalinfo", "")
                .putString("category_id", "1").putString("worker_bankname", w.s("accountname")).putString("account_number", w.s("account_number"))
                .putString("swift_code", w.s("swift_code")).putString("workercertificate", "no").putString("gcmid", "wtoken" + n)
                .putString("localelang", "en").putString("currency", "SAR").putString("usd_rate", "3.750").commit();
        return w;
    }

    @Test
    public void customerLogsOutFromTheDrawer() {
        Row u = customer();
        // Read before logging out: afterwards the backend's deviceid is expected to be empty,
        // while the gcmid pref keeps this token.
        String token = u.s("deviceid");
        MainHomeActivity home = launch(MainHomeActivity.class);
        drawer(home, R.id.logout);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        next(home, FirstActivity.class);
        // Logout clears the session keys but keeps gcmid and localelang, as the next assertions
        // require.
        assertEquals("", pref("islogin"));
        assertEquals("", pref("userid"));
        assertEquals(token, pref("gcmid"));
        assertEquals("en", pref("localelang"));
        assertEquals("", u.s("deviceid"));
    }

    @Test
    public void workerLogsOutFromTheDrawer() {
        Row w = worker();
        WorkerMainHomeActivity home = launch(WorkerMainHomeActivity.class);
        drawer(home, R.id.wlogout);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        next(home, FirstActivity.class);
        assertEquals("", pref("workerlogin"));
        assertEquals("", pref("workerid"));
        assertTrue(pref("gcmid").startsWith("wtoken"));
        // The worker's logout must also set onlinestatus to offline on the backend and clear
        // workerdeviceid there.
        assertEquals("offline", w.s("onlinestatus"));
        assertEquals("", w.s("workerdeviceid"));
    }

    @Test
    public void aSessionTakenOverByAnotherDeviceIsSignedOut() {
        Row u = customer();
        // The uniqueid change is made while holding backend's monitor, so it cannot interleave
        // with other code that synchronizes on backend.
        synchronized (backend) {
            u.put("uniqueid", "another-device");
        }
        // Opening home with a mismatched uniqueid must end on FirstActivity with the login flag
        // cleared and the language kept.
        next(launch(MainHomeActivity.class), FirstActivity.class);
        assertEquals("", pref("islogin"));
        assertEquals("en", pref("localelang"));

        // The worker repeats the same takeover with the same expectations, and gcmid survives this
        // forced sign-out too.
        Row w = worker();
        synchronized (backend) {
            w.put("uniqueid", "another-device");
        }
        next(launch(WorkerMainHomeActivity.class), FirstActivity.class);
        assertEquals("", pref("workerlogin"));
        assertTrue(pref("gcmid").startsWith("wtoken"));
    }

    @Test
    public void customerEditsTheProfileAndReVerifiesAChangedMobile() {
        Row u = customer();
        MainHomeActivity home = launch(MainHomeActivity.class);
        drawer(home, R.id.profile);
        View v = shown(home, R.id.container, EditProfileFragment.class).requireView();
        // The email appears only after the profile request returns, so the test waits for it
        // before reading the other fields.
        waitFor("profile", () -> text(v, R.id.txtEmail).equals(u.s("email")));
        assertEquals(u.s("username"), text(v, R.id.txtFname));
        assertEquals(u.s("mobile"), text(v, R.id.txtMobile));

        // An empty name fails locally with the entername error, before any request is made.
        type(v, R.id.txtFname, "");
        click(v, R.id.lblsave);
        assertEquals(app().getString(R.string.entername), error(v, R.id.txtFname));

        type(v, R.id.txtFname, "Nora Edited");
        // Quotes exercise escaping. The typed 12 "Main" St is stored on the backend as 12 \"Main\"
        // St, yet the reopened form below shows the unescaped text.
        type(v, R.id.etAddInfo, "12 \"Main\" St");
        click(v, R.id.lblsave);
        // Success appears as a platform AlertDialog carrying the profile_updated message, so both
        // the dialog's type and its text are checked.
        waitFor("profile updated dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && app().getString(R.string.profile_updated).equals(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        assertEquals("Nora Edited", u.s("username"));
        assertEquals("12 \\\"Main\\\" St", u.s("address"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        drawer(home, R.id.profile);
        View again = shown(home, R.id.container, EditProfileFragment.class).requireView();
        waitFor("edited profile", () -> text(again, R.id.etAddInfo).equals("12 \"Main\" St"));
        assertEquals("Nora Edited", text(again, R.id.txtFname));

        // A changed mobile goes through verification first, and the backend keeps the old number
        // until the right code is entered.
        String old = u.s("mobile"), mobile = "+1777" + unique();
        type(again, R.id.txtMobile, mobile);
        click(again, R.id.lblsave);
        VerificationActivity verify = next(home, VerificationActivity.class);
        assertEquals(old, u.s("mobile"));
        // 0000 is expected to be refused with an Invalid code toast; backend.code(mobile) then
        // supplies the code for the new number.
        type(root(verify), R.id.txtverificationCode, "0000");
        click(root(verify), R.id.lblverify);
        waitFor("refusal", () -> ShadowToast.showedToast("Invalid code"));
        type(root(verify), R.id.txtverificationCode, backend.code(mobile));
        click(root(verify), R.id.lblverify);
        // Only after verification returns to MainHomeActivity is the new mobile stored.
        next(verify, MainHomeActivity.class);
        assertEquals(mobile, u.s("mobile"));
    }

    @Test
    public void workerEditsTheProfileReVerifiesAChangedMobileAndSeesTheBankDetails() {
        Row w = worker();
        WorkerMainHomeActivity home = launch(WorkerMainHomeActivity.class);
        drawer(home, R.id.wprofile);
        View v = shown(home, R.id.containers, EditProfileWorkerFragment.class).requireView();
        assertEquals(w.s("workername"), text(v, R.id.txtworkname));
        assertEquals(w.s("workermobile"), text(v, R.id.workmobile));
        // The category spinner fills from a request, so the test waits for entries before
        // selecting one.
        waitFor("categories", () -> ((Spinner) v.findViewById(R.id.catSp)).getCount() > 0);
        click(v, R.id.gotit);

        type(v, R.id.txtworkname, "Omar Edited");
        type(v, R.id.etAddInfo, "Ten years of pipes");
        ((Spinner) v.findViewById(R.id.catSp)).setSelection(2);
        // Spinner selection callbacks are posted to the main looper, and idling runs them so the
        // chosen category is set before saving. Position 2 corresponds to category id 3 in the
        // seeded list, as asserted below.
        shadowOf(Looper.getMainLooper()).idle();
        click(v, R.id.lblsave);
        // The test waits on the workername pref as well as the dialog, so it knows the app's local
        // copy was updated and not just the backend.
        waitFor("saved dialog", () -> "Omar Edited".equals(pref("workername")) && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertEquals("Omar Edited", w.s("workername"));
        assertEquals("Ten years of pipes", w.s("additionalinfo"));
        assertEquals("3", w.s("workercategoryid"));
        // The saved category also lands in the category_id pref.
        assertEquals("3", pref("category_id"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        drawer(home, R.id.wprofile);
        View again = shown(home, R.id.containers, EditProfileWorkerFragment.class).requireView();
        assertEquals("Ten years of pipes", text(again, R.id.etAddInfo));
        String mobile = "+1778" + unique();
        type(again, R.id.workmobile, mobile);
        click(again, R.id.lblsave);
        VerificationActivity verify = next(home, VerificationActivity.class);
        type(root(verify), R.id.txtverificationCode, backend.code(mobile));
        click(root(verify), R.id.lblverify);
        // For a worker, verification returns to WorkerMainHomeActivity, and the new number also
        // replaces the workmobile pref.
        WorkerMainHomeActivity after = next(verify, WorkerMainHomeActivity.class);
        assertEquals(mobile, w.s("workermobile"));
        assertEquals(mobile, pref("workmobile"));

        drawer(after, R.id.wprofile);
        shown(after, R.id.containers, EditProfileWorkerFragment.class);
        // payment_img is a static view on WorkerMainHomeActivity; clicking it from the profile
        // screen must show WorkerBankInfoFragment.
        WorkerMainHomeActivity.payment_img.performClick();
        View bank = shown(after, R.id.containers, WorkerBankInfoFragment.class).requireView();
        assertEquals(w.s("accountname"), text(bank, R.id.bankname));
        assertEquals(w.s("account_number"), text(bank, R.id.accountnumber));
        assertEquals(w.s("swift_code"), text(bank, R.id.swiftcode));
    }

    @Test
    public void customerChangesThePasswordAndAWrongOldOneIsRefused() {
        Row u = customer();
        MainHomeActivity home = launch(MainHomeActivity.class);
        drawer(home, R.id.changepass);
        View v = shown(home, R.id.container, ChangePasswordFragment.class).requireView();
        // Saving with every field empty stops at the enter_pass error on the old password.
        // Mismatched new and confirm values then stop at cpass with confirmpass, all before any
        // request.
        click(v, R.id.lblsave);
        assertEquals(app().getString(R.string.enter_pass), error(v, R.id.oldpass));
        type(v, R.id.oldpass, "wrong");
        type(v, R.id.newpass, "fresh1");
        type(v, R.id.cpass, "fresh2");
        click(v, R.id.lblsave);
        assertEquals(app().getString(R.string.confirmpass), error(v, R.id.cpass));

        type(v, R.id.cpass, "fresh1");
        click(v, R.id.lblsave);
        // A wrong old password passes the local checks and is refused by the backend, where the
        // password stays secret.
        waitFor("refusal", () -> ShadowToast.showedToast("Old password is wrong"));
        assertEquals("secret", u.s("password"));

        type(v, R.id.oldpass, "secret");
        click(v, R.id.lblsave);
        waitFor("change", () -> ShadowToast.showedToast("Password changed successfully"));
        assertEquals("fresh1", u.s("password"));
    }

    @Test
    public void workerChangesThePasswordAndAWrongOldOneIsRefused() {
        Row w = worker();
        WorkerMainHomeActivity home = launch(WorkerMainHomeActivity.class);
        drawer(home, R.id.wchangepass);
        View v = shown(home, R.id.containers, ChangepassWorkerFragment.class).requireView();
        // Unlike the customer case, no local validation is exercised here; the flow goes straight
        // to the backend refusal.
        type(v, R.id.oldpass, "wrong");
        type(v, R.id.newpass, "fresh1");
        type(v, R.id.cpass, "fresh1");
        click(v, R.id.lblsave);
        waitFor("refusal", () -> ShadowToast.showedToast("Old password is wrong"));
        assertEquals("secret", w.s("password"));

        type(v, R.id.oldpass, "secret");
        click(v, R.id.lblsave);
        waitFor("change", () -> ShadowToast.showedToast("Password changed successfully"));
        assertEquals("fresh1", w.s("password"));
    }

    @Test
    public void languageChosenFromTheToolbarOrTheSettingsScreenIsStoredAndApplied() {
        // French picked from the first screen's menu is checked on a newly launched FirstActivity,
        // and then on the LoginActivity it opens.
        click(root(launch(FirstActivity.class)), R.id.changelang);
        pickMenuItem(R.id.menu_french);
        FirstActivity first = launch(FirstActivity.class);
        assertEquals("Numéro de mobile", ((TextView) first.findViewById(R.id.txtmobile)).getHint().toString());
        assertEquals("Connexion", text(root(first), R.id.lbllogin));
        click(root(first), R.id.lbllogin);
        LoginActivity login = next(first, LoginActivity.class);
        assertEquals("Mot de passe", ((TextView) login.findViewById(R.id.txtpass)).getHint().toString());
        assertEquals("Mot de passe oublié\u00a0?", text(root(login), R.id.txtforgotpass));

        customer();
        MainHomeActivity home = launch(MainHomeActivity.class);
        click(root(home), R.id.setting_lang);
        // Arabic picked from the home toolbar is stored as ar and must apply to the next
        // MainHomeActivity's configuration and to its home hint.
        pickMenuItem(R.id.menu_arb);
        assertEquals("ar", pref("localelang"));
        MainHomeActivity arabic = launch(MainHomeActivity.class);
        assertEquals("ar", language(arabic));
        assertEquals("صِف المهمة", shown(arabic, R.id.container, Home_Main_Fragment.class).requireView().<TextView>findViewById(R.id.homedescr).getHint().toString());

        worker();
        WorkerMainHomeActivity workerHome = launch(WorkerMainHomeActivity.class);
        // The worker reaches the languages through the drawer's settings screen, and German is
        // stored as de.
        drawer(workerHome, R.id.setting_lang_worker);
        click(shown(workerHome, R.id.containers, locale_fragment.class).requireView(), R.id.txt_german);
        assertEquals("de", pref("localelang"));
        assertEquals("de", language(launch(WorkerMainHomeActivity.class)));
    }

    @Test
    public void customerSetsTheSearchRadiusOnTheSettingsScreen() {
        Row u = customer();
        MainHomeActivity home = launch(MainHomeActivity.class);
        drawer(home, R.id.setting_lang_user);
        View v = shown(home, R.id.container, locale_fragment.class).requireView();
        SeekBar bar = v.findViewById(R.id.sbDistance);
        // The seeded customer starts at 50, which is shown as 50 km.
        assertEquals(50, bar.getProgress());
        assertEquals("50 km", text(v, R.id.tvMinValue));

        // Calling the listener by hand replays a user drag: start, a change with fromUser true,
        // then stop. setProgress on its own reports fromUser as false.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(20);
        drag.onProgressChanged(bar, 20, true);
        drag.onStopTrackingTouch(bar);
        assertEquals("20 km", text(v, R.id.tvMinValue));
        // The range is saved asynchronously, so the test waits for prefUserRange before checking
        // the backend.
        waitFor("range saved", () -> pref("prefUserRange").equals("20"));
        assertEquals("20", u.s("ranges"));
    }

    @Test
    public void aboutTermsAndFaqPagesShowTheServersText() {
        customer();
        MainHomeActivity home = launch(MainHomeActivity.class);
        int[] items = {R.id.aboutUs, R.id.terms_cond, R.id.qna};
        String[] slugs = {"aboutus", "terms", "faq"};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            View v = shown(home, R.id.container, HtmlTextFragment.class).requireView();
            // Tags are stripped with <[^>]+>, so <p>Hello</p> becomes Hello to match the displayed
            // text. trim ignores whitespace around that text.
            String page = backend.pages.get(slugs[i]).replaceAll("<[^>]+>", "");
            waitFor(slugs[i], () -> text(v, R.id.tvHtmlText).trim().equals(page));
        }

        worker();
        WorkerMainHomeActivity workerHome = launch(WorkerMainHomeActivity.class);
        // Workers open the terms through TermsConditionFragment in the containers view, not
        // through HtmlTextFragment.
        drawer(workerHome, R.id.terms_cond);
        View v = shown(workerHome, R.id.containers, TermsConditionFragment.class).requireView();
        waitFor("worker terms", () -> text(v, R.id.tvHtmlText).trim().equals(backend.pages.get("terms").replaceAll("<[^>]+>", "")));
    }

    private static String language(Activity a) {
        // Returns the first locale of the activity's own configuration, e.g. ar, which shows what
        // was applied to that activity.
        return a.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @After
    public void restoreLocale() {
        // Locale's default is JVM-wide, so resetting it keeps a language chosen in one test from
        // leaking into the next.
        Locale.setDefault(Locale.US);
    }
}
