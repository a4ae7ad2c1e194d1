/*
 * Drives LoginActivity and the screens it leads to, for customers and workers. The logIn helper
 * launches log-in, hands the app its Firebase token through MyFirebaseMessagingService, fills both
 * fields and taps log in. Each test then checks the screen started next, the saved session
 * preferences and the backend rows. Unverified accounts confirm a dialog and enter the code from
 * backend.code. Forgot password must be refused for an unknown email before it returns to log-in.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.prilavo.activity.ForgotpassActivity;
import com.prilavo.activity.LoginActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.VerificationActivity;
import com.prilavo.activity.VerificationUserActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.fcm.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;



/** Log in as customer or worker, unverified accounts verifying on the way, and forgot password. */
public class LoginTest extends AppTestBase {

    @Before
    public void device() {
        // Location is granted before every test, so the home screens opened after log-in find the
        // permission already granted.
        grantLocation();
    }

    @Test
    public void aFreshInstallGetsItsTokenAndTheReplyOpensTheCustomerOrTheWorkerHome() {
        String user = backend.seedUser("cat@a5.test", "pw-cat", "+1555000501", "");
        LoginActivity login = logIn("cat@a5.test", "pw-cat");
        next(login, MainHomeActivity.class);
        assertEquals("true", pref("islogin"));
        assertEquals(user, pref("userid"));
        // The token handed over in logIn is stored as the customer's deviceid.
        assertEquals("token-login", backend.users.get(user).s("deviceid"));

        String worker = backend.seedWorker("dan@a5.test", "pw-dan", "+1555000502", "1", 24.7, 46.7, "");
        backend.workers.get(worker).put("working_start_at", "12:30:00");
        // Clearing the preferences drops the customer session, so the worker log-in starts as on a
        // fresh install.
        prefs().edit().clear().commit();
        login = logIn("dan@a5.test", "pw-dan");
        next(login, WorkerMainHomeActivity.class);
        assertEquals("true", pref("workerlogin"));
        assertEquals(worker, pref("workerid"));
        assertEquals("+1555000502", pref("workmobile"));
        // The 24-hour working_start_at "12:30:00" is saved in 12-hour form as "12:30:00 PM".
        assertEquals("12:30:00 PM", pref("PREF_START_TIME"));
        // For workers the same token goes into workerdeviceid.
        assertEquals("token-login", backend.workers.get(worker).s("workerdeviceid"));
    }

    @Test
    public void logInRejectsEmptyFieldsAndAWrongPassword() {
        backend.seedUser("eve@a5.test", "pw-eve", "+1555000503", "");
        LoginActivity login = logIn("", "");
        // Empty fields get an error on each field, and log-in stays open so the same screen is
        // reused below.
        assertEquals(login.getString(R.string.enteremail), error(root(login), R.id.txtuname));
        assertEquals(login.getString(R.string.enter_pass), error(root(login), R.id.txtpass));
        type(root(login), R.id.txtuname, "eve@a5.test");
        type(root(login), R.id.txtpass, "wrong");
        click(root(login), R.id.lbllogin);
        // A wrong password is refused with a toast, and islogin is never set.
        waitFor("refusal", () -> login.getString(R.string.invalid_email_password).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse("true".equals(pref("islogin")));
    }

    @Test
    public void unverifiedCustomerVerifiesThePhoneAndIsLoggedIn() {
        String user = backend.seedUser("fay@a5.test", "pw-fay", "+1555000504", "");
        // An unverified account is offered verification through a dialog after log-in.
        backend.users.get(user).put("verified", "0");
        LoginActivity login = logIn("fay@a5.test", "pw-fay");
        waitFor("unverified dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        VerificationUserActivity verify = next(login, VerificationUserActivity.class);
        assertEquals("+1555000504", text(root(verify), R.id.txtverificationUContact));
        // backend.code returns the code issued for that phone number.
        type(root(verify), R.id.txtverificationUCode, backend.code("+1555000504"));
        click(root(verify), R.id.lblUverify);
        next(verify, MainHomeActivity.class);
        assertEquals("1", backend.users.get(user).s("verified"));
        assertEquals(user, pref("userid"));
    }

    @Test
    public void unverifiedWorkerIsRefusedAnEmptyOrWrongCodeThenVerifies() {
        String worker = backend.seedWorker("gus@a5.test", "pw-gus", "+1555000505", "1", 24.7, 46.7, "");
        backend.workers.get(worker).put("verified", "0");
        LoginActivity login = logIn("gus@a5.test", "pw-gus");
        waitFor("unverified dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        VerificationActivity verify = next(login, VerificationActivity.class);
        click(root(verify), R.id.lblverify);
        // An empty code gets a field error.
        assertEquals(verify.getString(R.string.verification_code), error(root(verify), R.id.txtverificationCode));
        String code = backend.code("+1555000505");
        type(root(verify), R.id.txtverificationCode, "0000");
        click(root(verify), R.id.lblverify);
        waitFor("refusal", () -> "Invalid code".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the worker unverified.
        assertEquals("0", backend.workers.get(worker).s("verified"));
        type(root(verify), R.id.txtverificationCode, code);
        click(root(verify), R.id.lblverify);
        next(verify, WorkerMainHomeActivity.class);
        assertEquals("1", backend.workers.get(worker).s("verified"));
        assertEquals(worker, pref("workerid"));
        assertEquals("true", pref("workerlogin"));
    }

    @Test
    public void forgotPasswordNeedsAKnownEmailThenReturnsToLogIn() {
        backend.seedUser("hal@a6.test", "pw-hal", "+1555000601", "");
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.txtforgotpass);
        ForgotpassActivity forgot = next(login, ForgotpassActivity.class);
        click(root(forgot), R.id.lblfsend);
        assertEquals(forgot.getString(R.string.enteremail), error(root(forgot), R.id.txtfemail));
        type(root(forgot), R.id.txtfemail, "nobody@a6.test");
        click(root(forgot), R.id.lblfsend);
        // An unknown email is refused with the backend's message as a toast.
        waitFor("refusal", () -> "Email not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        type(root(forgot), R.id.txtfemail, "hal@a6.test");
        click(root(forgot), R.id.lblfsend);
        // Each poll lets 500 ms pass, so the delayed close after a successful send falls inside
        // the wait.
        waitFor("back to log-in", () -> {
            later(500);
            return forgot.isFinishing();
        });
        next(forgot, LoginActivity.class);
    }

    /** Opens log-in as on a fresh install (no token stored), Firebase then hands the app its token. */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        // The token arrives only after LoginActivity is up, as on a fresh install with no token
        // stored; the service instance is created just to call onNewToken.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-login");
        type(root(login), R.id.txtuname, email);
        type(root(login), R.id.txtpass, password);
        click(root(login), R.id.lbllogin);
        return login;
    }

}
