/*
 * Verifies the SMS code sent to a customer or a worker and, on success, opens the matching home
 * screen. onCreate reads the ids, mobile number and dialling prefix from the launching Intent. It
 * registers an SMS receiver that fills the code field when a retrieved code arrives, and wires the
 * verify and resend buttons. Each request goes through AsyncApiCall with a tag, and
 * onDelieverResponse branches on that tag: resend replies only show a toast, while the verify
 * reply either opens the customer home or stores the worker profile in preferences and opens the
 * worker home. The receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.EditProfileResponse;
import com.prilavo.model.LoginWorkerResponse;
import com.prilavo.model.VerificationResponse;
import com.prilavo.receiver.SMSReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerificationActivity extends BaseActivity implements WsResponseListener {
    EditText verificationCode;
    TextView verify, tvResend;
    Intent intent;
    /**
     * A non-empty userid selects the customer path in both callVerifyApi and onDelieverResponse;
     * otherwise workid identifies a worker.
     */
    String code = "", userid, workid;
    /**
     * The empty defaults are overwritten in onCreate by the Intent values, which are null when
     * those extras are absent.
     */
    String mobile = "", indicative = "";
    private boolean from;
    private SMSReceiver smsReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_activity);
        intent = getIntent();
        // Copied only when present, so code keeps its empty default otherwise.
        if (intent.getStringExtra("signupcode") != null) {
            code = intent.getStringExtra("signupcode");
        }
        from = intent.getBooleanExtra("from", false);

        try {
            userid = intent.getStringExtra("userid");
            workid = intent.getStringExtra("workid");
            mobile = intent.getStringExtra("mobile");
            indicative = intent.getStringExtra("indicative");
        } catch (Exception e) {
        }

        verificationCode = (EditText) findViewById(R.id.txtverificationCode);
        verify = (TextView) findViewById(R.id.lblverify);
        tvResend = (TextView) findViewById(R.id.tvResend);
        smsReceiver = new SMSReceiver();
        // The listener only drops the received code into the input field; the user still has to
        // tap verify to submit it.
        smsReceiver.setOnOTPListener(new SMSReceiver.OTPListener() {
            @Override
            public void onSMSRecieved(String otp) {
                Log.e("hello", "otp received");
                verificationCode.setText(otp);
            }

            @Override
            public void onTimeOut() {
                Log.e("hello", "time out");
            }
        });
        // Listens for the Play services SMS retriever broadcast; the unregisterReceiver call in
        // onDestroy releases this registration when the activity closes.
        registerReceiver(smsReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"));

        verify.setOnClickListener(view -> {
            // The empty check uses the untrimmed text, so a code made only of spaces passes here
            // and is sent as an empty string after trim.
            if (verificationCode.getText().toString().length() == 0) {
                verificationCode.setError(getResources().getString(R.string.verification_code));
            } else {
                callVerifyApi(true, verificationCode.getText().toString().trim());
            }
        });

        // hasExtra tests presence only, so an isWorker extra of any value runs
        // callEditProfileApiUser; without it callSignupApi runs.
        tvResend.setOnClickListener(v -> {
            if (intent.hasExtra("isWorker")) {
                callEditProfileApiUser();
            } else {
                callSignupApi(true);
            }
        });
    }

    /**
     * Asks the server to resend the code, adding type=worker only when the workerlogin preference
     * is exactly the string true. Its tag matches neither register nor editprofile, so its reply
     * is handled by the final branch of onDelieverResponse.
     */
    void resendCode() {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("method", "resend_verify_code"));
            if (AppGlobal.getStringPreference(VerificationActivity.this, "workerlogin").equals("true")) {
                param.add(new BasicNameValuePair("type", "worker"));
            }
            AsyncApiCall wsCall = new AsyncApiCall(this, "resend_verify_code", param, true);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(smsReceiver);
    }

    /**
     * Sends the code with either the customer id or the worker id. Example: mobile +34600111222
     * with indicative +34 gives twillio number 600111222 and country code 34. replace removes
     * every occurrence of the prefix, not only a leading one. mobile and indicative must be
     * non-null because replace is called on both. The request is tagged getpaymentmethod, which
     * matches neither named branch and so reaches the verification branch of onDelieverResponse.
     */
    public void callVerifyApi(Boolean isLoading, String code) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("method", "verifycode"));
            // A non-empty userid wins; otherwise workerid is sent with whatever workid holds.
            if (userid != null && userid.length() != 0) {
                param.add(new BasicNameValuePair("userid", userid));

            } else {
                param.add(new BasicNameValuePair("workerid", workid));
            }
            param.add(new BasicNameValuePair("code", code));
            param.add(new BasicNameValuePair(WsConstant.twillio_number, mobile.replace(indicative, "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_code, code));
            // contactno is added only when mobile is non-empty.
            if (mobile!=null && mobile.length()!=0){
                param.add(new BasicNameValuePair("contactno", mobile));
            }

            AsyncApiCall wsCall = new AsyncApiCall(this, "getpaymentmethod", param, isLoading);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Resends by posting a workereditprofile request for the stored worker id, built from the
     * name, additional info, mobile, image and category extras. The register tag routes the reply
     * to the LoginWorkerResponse branch.
     */
    public void callSignupApi(Boolean isLoading) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("method", "workereditprofile"));
            param.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(VerificationActivity.this, "workerid")));
            param.add(new BasicNameValuePair("name", intent.getStringExtra("name")));
            param.add(new BasicNameValuePair("additionalinfo", intent.getStringExtra("additionalinfo")));
            param.add(new BasicNameValuePair("mobile", intent.getStringExtra("mobile")));

            // mobileflag=1 is added only when the number differs from the saved workmobile
            // preference. mobile must be non-null here because equals is called on it.
            if (!mobile.equals(AppGlobal.getStringPreference(this, "workmobile"))) {
                param.add(new BasicNameValuePair("mobileflag", "1"));
            }
            param.add(new BasicNameValuePair("image", intent.getStringExtra("image")));
            param.add(new BasicNameValuePair("workercategoryid", intent.getStringExtra("workercategoryid")));

            AsyncApiCall wsCall = new AsyncApiCall(this, "register", param, isLoading);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Resends through the customer editprofile request for the stored userid. The address is
     * escaped with StringEscapeUtils.escapeJava, so quotes, backslashes, control characters and
     * non-ASCII letters are sent as Java escape sequences, and a null address stays null.
     */
    public void callEditProfileApiUser() {
        if (AppGlobal.isNetwork(this)) {
            String mobileNumber = intent.getStringExtra("mobile");
            String name = intent.getStringExtra("name");
            String address = intent.getStringExtra("address");
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "editprofile"));
            param.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(VerificationActivity.this, "userid")));
            param.add(new BasicNameValuePair(WsConstant.name, intent.getStringExtra("name")));

            // The mobile extra must be present because equals is called on it; a number that
            // differs from the modelMobile extra adds mobileflag=1.
            if (!mobileNumber.equals(intent.getStringExtra("modelMobile")))
                param.add(new BasicNameValuePair("mobileflag", "1"));

            param.add(new BasicNameValuePair(WsConstant.mobile, mobileNumber));
            param.add(new BasicNameValuePair("address", StringEscapeUtils.escapeJava(address)));
            param.add(new BasicNameValuePair(WsConstant.twillio_number, mobileNumber.replace(indicative, "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            // The image is sent only when the extra exists and is non-blank after trimming, so
            // blank values are left out of the request.
            if (intent.hasExtra("image")) {
                if (intent.getStringExtra("image").trim().length() > 0) {
                    param.add(new BasicNameValuePair("image", intent.getStringExtra("image").trim()));
                }
            }
            AsyncApiCall wsCall = new AsyncApiCall(this, "editprofile", param, true);
            wsCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Dispatches on the tag given to AsyncApiCall, compared ignoring case. Anything not tagged
     * register or editprofile, including the getpaymentmethod tag of callVerifyApi, is parsed as a
     * VerificationResponse. Parse failures are caught, so a malformed reply leaves the screen as
     * it is.
     */
    @Override
    public void onDelieverResponse(String url, String response, Exception error) {
       if (url.equalsIgnoreCase("register")) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                LoginWorkerResponse loginResponse = mapper.readValue(response, LoginWorkerResponse.class);
                if (loginResponse != null) {
                    // Only success 1 produces the toast; any other value stays silent.
                    if (loginResponse.getSuccess().equalsIgnoreCase("1")) {

                        Toast.makeText(this, "Sent", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(url.equalsIgnoreCase("editprofile")){
            try {
                ObjectMapper mapper = new ObjectMapper();
                EditProfileResponse registerResponse = mapper.readValue(response, EditProfileResponse.class);
                // Any reply that parses shows the toast, whatever its success value.
                if (registerResponse != null) {
                    Toast.makeText(this, "Sent", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }  else {
            try {
                ObjectMapper mapper = new ObjectMapper();
                VerificationResponse loginResponse = mapper.readValue(response, VerificationResponse.class);
                if (loginResponse != null) {
                    if (loginResponse.getSuccess().equalsIgnoreCase("1")) {
                        Intent intent;
                        // This repeats the userid test from callVerifyApi: a customer goes home
                        // with nothing stored, while a worker has the whole profile copied into
                        // preferences first.
                        if(userid !=null && userid.length()!=0){
                            intent = new Intent(VerificationActivity.this, MainHomeActivity.class);
                        }else{
                            // setStringPreference takes the value before the key. getData must be
                            // non-null here; otherwise the catch below absorbs the
                            // NullPointerException and no screen opens.
                            AppGlobal.setStringPreference(VerificationActivity.this, "true", "PREF_IS_GUEST_WORKER");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getWorkerid(), "workerid");
                            AppGlobal.setStringPreference(this, "true", "workerlogin");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getWorkername(), "workername");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getEmail(), "workeremail");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getWorkerrate(), "workrate");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getWorkermobile(), "workmobile");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getWorkeraddress(), "workaddr");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getAdditionalInfo(), "additionalinfo");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getImages(), "workerpic");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getLat(), "latitude");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getLng(), "longitude");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getCityname(), "cityname");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getCountryname(), "countryname");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getWorkercategoryid(), "category_id");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getAccountname(), "worker_bankname");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getAccount_number(), "account_number");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getSwiftCode(), "swift_code");
                            AppGlobal.setStringPreference(VerificationActivity.this, loginResponse.getData().getWorkercertificate(), "workercertificate");
                            //worker time
                            AppGlobal.setStringPreference(this,formatDateFromDateString(loginResponse.getData().getWorking_start_at()),"PREF_START_TIME");
                            AppGlobal.setStringPreference(this,formatDateFromDateString(loginResponse.getData().getWorking_end_at()),"PREF_END_TIME");
                            AppGlobal.setStringPreference(this,loginResponse.getData().getWorking_days(),"PREF_WORKING_DAYS");
                            intent = new Intent(VerificationActivity.this, WorkerMainHomeActivity.class);
                        }

                        // finish removes the verification screen, so back does not return to it.
                        startActivity(intent);
                        finish();

                    } else {
                        // The server's message is shown as it is whenever success is anything but
                        // 1.
                        Toast.makeText(this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reformats "HH:mm:ss" into "hh:mm:ss a". Under an English locale, "12:30:00" becomes
     * "12:30:00 PM", and other locales supply their own marker. Null input or input that cannot
     * be parsed returns "".
     */
    public String formatDateFromDateString (String inputDate){
        Date parsed = null;
        String outputDate = "";

        // Both formats use the device locale, so the AM/PM marker follows it. New SimpleDateFormat
        // instances are created on each call because that class is not thread-safe.
        SimpleDateFormat df_input = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());

        // Null is answered before parsing because parse(null) would throw a NullPointerException,
        // which the ParseException catch does not handle.
        if (inputDate == null) {
            return outputDate;
        }

        try {
            // parse need not consume the whole text, so trailing characters after a valid time are
            // ignored; for example, 09:15:00.000 parses as 09:15:00.
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

}
