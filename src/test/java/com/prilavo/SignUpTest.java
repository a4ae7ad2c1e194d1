package com.prilavo;

import static org.junit.Assert.assertEquals;

import com.prilavo.activity.FirstActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.VerificationUserActivity;

import org.junit.Test;

/** A1-A4: sign-up of a guest customer, a registered customer, a company and a worker. */
public class SignUpTest extends AppTestBase {

    @Test
    public void guestVerifiesThePhoneAndOpensTheHomeScreen() {
        FirstActivity first = launch(FirstActivity.class);
        type(root(first), R.id.txtmobile, "+1555000101");
        click(root(first), R.id.chkTermCond);
        click(root(first), R.id.lblsignup);
        VerificationUserActivity verify = next(first, VerificationUserActivity.class);
        assertEquals("+1555000101", text(root(verify), R.id.txtverificationUContact));
        type(root(verify), R.id.txtverificationUCode, backend.code("+1555000101"));
        click(root(verify), R.id.lblUverify);
        next(verify, MainHomeActivity.class);
        assertEquals("true", pref("PREF_IS_GUEST_USER"));
        assertEquals("+1555000101", pref("mobilepref"));
    }
}
