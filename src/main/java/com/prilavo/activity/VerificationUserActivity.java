/*
 * Checks the SMS code for a customer who is signing up or continuing as a guest. onCreate shows
 * the number from the launching Intent, registers an SMS receiver that types a retrieved code into
 * the field, and wires verify and resend; the from extra chooses between guest and signup
 * behaviour. Requests go through AsyncApiCall with a tag, and onDelieverResponse branches on it. A
 * verified guest is stored and sent home with a cleared task. A verified signup triggers a login
 * request, and that reply stores the user session and opens the home screen.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.FirstActivityResponse;
import com.prilavo.model.LoginResponse;
import com.prilavo.receiver.SMSReceiver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerificationUserActivity extends BaseActivity implements WsResponseListener {
    EditText verificationCode, contactnumber1;
    TextView verify, tvResend;
    Intent intent;
    /**
     * Dialling prefix such as +34, removed from numbers before they are sent; it must be non-null
     * whenever a request calls replace with it.
     */
    String indicative;
    /**
     * True only when the from extra equals guest; it is set at the end of onCreate, which runs
     * before any click can read it.
     */
    private boolean isGuest = false;
    private SMSReceiver smsReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_user);
        intent = getIntent();

        verificationCode = (EditText) findViewById(R.id.txtverificationUCode);
        contactnumber1 = (EditText) findViewById(R.id.txtverificationUContact);
        verify = (TextView) findViewById(R.id.lblUverify);
        tvResend = (TextView) findViewById(R.id.tvResend);
        smsReceiver = new SMSReceiver();
        // The contact field is display only: verify sends the mobile extra, not whatever this
        // field holds.
        contactnumber1.setText(intent.getStringExtra("mobile"));
        indicative = intent.getStringExtra("indicative");
        smsReceiver.setOnOTPListener(new SMSReceiver.OTPListener() {
            @Override
            public void onSMSRecieved(String otp) {
                verificationCode.setText(otp);
            }

            @Override
            public void onTimeOut() {

            }
        });
        registerReceiver(smsReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"));

        verify.setOnClickListener(view -> {
            // The code is sent as typed, without trimming or an empty check, so an empty code
            // still reaches the server.
            callVerifyApi(true, intent.getStringExtra("mobile"), verificationCode.getText().toString());
        });

        // Guests resend through firstverify; everyone else repeats the register request.
        tvResend.setOnClickListener(v -> {
            if (isGuest) {
                callApi();
            } else {
                //signup
                callSignUpAPi();
            }
        });
        // hasExtra covers the missing case, so a launch without from leaves isGuest false.
        if (intent.hasExtra("from") && intent.getStringExtra("from").equals("guest")) {
            isGuest = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate, which removes the receiver when the screen is
        // destroyed.
        unregisterReceiver(smsReceiver);
    }

    /**
     * Posts userverifycode with the full number and the code, plus the twillio fields. For contact
     * +34600111222 and indicative +34, those fields are 600111222 and 34. contact and indicative
     * must be non-null because replace is called on both.
     */
    public void callVerifyApi(Boolean isLoading, String contact, String code) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "userverifycode"));
            param.add(new BasicNameValuePair("contactno", contact));
            param.add(new BasicNameValuePair("code", code));
            param.add(new BasicNameValuePair(WsConstant.twillio_number, contact.replace(indicative, "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_code, code));

            AsyncApiCall wsCall = new AsyncApiCall(this, "userverifycode", param, isLoading);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String url, String response, Exception error) {
        // error is checked only for userverifycode; the register and login branches below run
        // whatever error holds.
        if (error == null) {
            if (url.equalsIgnoreCase("userverifycode")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    FirstActivityResponse firstActivityResponse = mapper.readValue(response, FirstActivityResponse.class);
                    if (firstActivityResponse != null) {
                        if (firstActivityResponse.getSuccess().equalsIgnoreCase("1")) {
                            // from must be present here because equals is called on it directly;
                            // values other than guest and signup only log the event.
                            if (intent.getStringExtra("from").equals("guest")) {
                                AppGlobal.setStringPreference(this, "true", "PREF_IS_GUEST_USER");
                                AppGlobal.setStringPreference(this, firstActivityResponse.getContactno(), "mobilepref");
                                Intent intent = new Intent(VerificationUserActivity.this, MainHomeActivity.class);
                                // setFlags replaces rather than adds, so only NEW_TASK and
                                // CLEAR_TASK apply, and the back stack is emptied before
                                // MainHomeActivity starts.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (intent.getStringExtra("from").equals("signup")) {
                                String gcmid = AppGlobal.getStringPreference(this, "gcmid");
                                // The signup path does not end here. It logs in with the email and
                                // password carried in the Intent, and the login branch below opens
                                // the home screen.
                                callLoginApi(true, intent.getStringExtra("email"), intent.getStringExtra("password"), gcmid);

                            }
                            // Logged after both a guest success and a signup success.
                            logSearchEvent("SignUp_byUser");
                        } else {
                            String message = firstActivityResponse.getMessage();
                            // A server message containing invalid code, in any letter case, is
                            // replaced by the localized string; other messages are shown as sent.
                            // The message must be non-null because toLowerCase is called on it.
                            message = message.toLowerCase().contains("invalid code") ?
                                    getString(R.string.invalid_code) :
                                    message;
                            AppGlobal.ShowAlertDialog(this, message);
                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // register is the tag of the signup resend; any reply, even one with an error, shows Sent.
        if (url.equalsIgnoreCase("register")) {
            Toast.makeText(this, "Sent", Toast.LENGTH_SHORT).show();
        }
        // Both callLoginApi and the guest resend in callApi use the login tag, so their replies
        // land here.
        if (url.equalsIgnoreCase("login")) {

            try {
                AppGlobal.hideKeyboard(VerificationUserActivity.this);
                // A reply without the exact text "status":"user" (no spaces) is parsed as
                // CommonResponse, its message is toasted, and the method returns before the
                // LoginResponse parse.
                if (!response.contains("\"status\":\"user\"")) {

                    ObjectMapper mapper = new ObjectMapper();
                    CommonResponse loginResponse = mapper.readValue(response, CommonResponse.class);
                    if (loginResponse.getSuccess().equalsIgnoreCase("0")) {
                        Toast.makeText(VerificationUserActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(VerificationUserActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                ObjectMapper mapper = new ObjectMapper();
                LoginResponse loginResponse = mapper.readValue(response, LoginResponse.class);
                if (loginResponse != null) {
                    if (loginResponse.getSuccess().equalsIgnoreCase("1")) {
                        // Session and profile fields are written before MainHomeActivity starts,
                        // and finish then drops this screen from the back stack.
                        AppGlobal.setStringPreference(this, loginResponse.getData().getUserid(), "userid");
                        AppGlobal.setStringPreference(this, "true", "islogin");
                        AppGlobal.setStringPreference(VerificationUserActivity.this, loginResponse.getData().getUsername(), "username");
                        AppGlobal.setStringPreference(VerificationUserActivity.this, loginResponse.getData().getUserimages(), "prefUserPhoto");
                        AppGlobal.setStringPreference(VerificationUserActivity.this, loginResponse.getData().getEmail(), "emailpref");
                        AppGlobal.setStringPreference(VerificationUserActivity.this, loginResponse.getData().getMobile(), "mobilepref");
                        AppGlobal.setStringPreference(VerificationUserActivity.this, loginResponse.getData().getRanges(), "prefUserRange");

                        startActivity(new Intent(VerificationUserActivity.this, MainHomeActivity.class));
                        finish();
                    } else if (loginResponse.getSuccess().equalsIgnoreCase("0")) {

                        Toast.makeText(VerificationUserActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(VerificationUserActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the sign-up in two analytics services. The Facebook app-events logger always
     * receives the name SignUp_byUser with searchString as ContentType. Firebase Analytics
     * receives an event named after searchString, with searchString also as item_name.
     * MyApplication.mFirebaseAnalytics must be set before this runs.
     */
    public void logSearchEvent(String searchString) {
        Bundle params = new Bundle();
        params.putString("ContentID", "123456");
        params.putString("ContentType", searchString);
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("SignUp_byUser", params);
        Bundle bundle1 = new Bundle();
        bundle1.putString("item_name",
                searchString);
        MyApplication.mFirebaseAnalytics.logEvent(searchString, bundle1);
    }

    /**
     * Logs in with the signup credentials; the caller passes the gcmid preference as deviceid, and
     * uniqueid comes from AppGlobal.getUniqueId. The reply is handled by the login branch of
     * onDelieverResponse.
     */
    public void callLoginApi(Boolean isLoading, String email, String password, String deviceid) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "login"));
            param.add(new BasicNameValuePair(WsConstant.email, email));
            param.add(new BasicNameValuePair(WsConstant.password, password));
            param.add(new BasicNameValuePair("deviceid", deviceid));
            param.add(new BasicNameValuePair("uniqueid", AppGlobal.getUniqueId(getApplicationContext())));
            param.add(new BasicNameValuePair("device_type", "android"));
            AsyncApiCall wsCall = new AsyncApiCall(this, "login", param, isLoading);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Used by the resend button for non-guests; it rebuilds every registration field from the
     * Intent extras and the AppGlobal location values, and the address is always sent empty.
     */
    public void callSignUpAPi() {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "register"));
            param.add(new BasicNameValuePair(WsConstant.username, intent.getStringExtra("userName")));
            param.add(new BasicNameValuePair(WsConstant.email, intent.getStringExtra("email")));
            param.add(new BasicNameValuePair(WsConstant.mobile, intent.getStringExtra("mobile")));
            param.add(new BasicNameValuePair(WsConstant.address, ""));
            param.add(new BasicNameValuePair(WsConstant.password, intent.getStringExtra("password")));
            param.add(new BasicNameValuePair(WsConstant.deviceid, AppGlobal.getStringPreference(VerificationUserActivity.this, "gcmid")));
            param.add(new BasicNameValuePair(WsConstant.payment, intent.getStringExtra("paymentmethod")));
            param.add(new BasicNameValuePair(WsConstant.devicetype, "android"));
            param.add(new BasicNameValuePair("image", intent.getStringExtra("path")));
            param.add(new BasicNameValuePair("countryid", AppGlobal.countryid));
            param.add(new BasicNameValuePair("countryname", AppGlobal.countryname));
            param.add(new BasicNameValuePair("cityid", AppGlobal.branchid));
            param.add(new BasicNameValuePair("cityname", intent.getStringExtra("city")));
            // The mobile extra must be non-null. The country code is sent with indicative
            // unchanged, including any plus sign.
            param.add(new BasicNameValuePair(WsConstant.twillio_number, intent.getStringExtra("mobile").replace(indicative, "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative));
            // The null-safe form of equals makes a missing from extra send guestuser 0.
            if ("guest".equals(intent.getStringExtra("from"))) {
                param.add(new BasicNameValuePair("guestuser", "1"));

            } else {
                param.add(new BasicNameValuePair("guestuser", "0"));

            }

            AsyncApiCall wsCall = new AsyncApiCall(this, "register", param, true);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Resends a guest's code with firstverify, using the contactno extra rather than mobile, and
     * the current coordinates and place names from AppGlobal. The prefix is stripped using the
     * indicative field, and the country code is rebuilt from the indicative extra without its plus
     * sign; both values come from the same extra. The login tag sends the reply to the login
     * branch of onDelieverResponse.
     */
    public void callApi() {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "firstverify"));
            param.add(new BasicNameValuePair("contactno", intent.getStringExtra("contactno")));
            param.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            param.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            param.add(new BasicNameValuePair("type", intent.getStringExtra("type")));
            param.add(new BasicNameValuePair("country", AppGlobal.countryname));
            param.add(new BasicNameValuePair("city", AppGlobal.cityname));
            param.add(new BasicNameValuePair(WsConstant.twillio_number, intent.getStringExtra("contactno").replace(indicative, "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_country_code, intent.getStringExtra("indicative").replace("+", "")));
            AsyncApiCall wsCall = new AsyncApiCall(this, "login", param, true);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }
}
