/*
 * Confirms a company's phone number with a one-time code. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy copies a code read by the SMS Retriever API into the code
 * field. Tapping verify starts the retriever and, whether that task succeeds, fails or is
 * cancelled, posts a "userverifycode" request with the typed code, the device location and the
 * intent's email and mobile; tapping resend posts "firstverify". Only replies tagged "login" are
 * handled, and a successful company reply shows a dialog whose OK button returns RESULT_OK to the
 * caller and closes the activity.
 */
package com.prilavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.FirstActivityResponse;
import com.prilavo.receiver.SMSReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifyComanyActivity extends BaseActivity implements WsResponseListener {

    EditText verificationCode, contactnumber1;
    Intent intent;
    TextView verify;
    TextView tvResend;
    String code, workid;
    private Task<Void> voidSMSTask;
    private SMSReceiver smsReceiver;
    private SmsRetrieverClient smsClient;
    /**
     * These values are copied from the launching intent in onCreate. Both indicative and mobile
     * feed the Twilio fields, so they must be non-null before either request is built, or the
     * replace calls throw.
     */
    String indicative, mobile, lat, lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_user);
        intent = getIntent();
        verificationCode = (EditText) findViewById(R.id.txtverificationUCode);
        tvResend = findViewById(R.id.tvResend);
        contactnumber1 = (EditText) findViewById(R.id.txtverificationUContact);
        verify = (TextView) findViewById(R.id.lblUverify);
        indicative = intent.getStringExtra("indicative");
        mobile = intent.getStringExtra("mobile");
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");

        // The receiver is created and registered before any click, so a code that arrives after
        // verify starts the retriever can reach the field. onTimeOut leaves the field untouched.
        smsReceiver = new SMSReceiver();
        smsReceiver.setOnOTPListener(new SMSReceiver.OTPListener() {
            @Override
            public void onSMSRecieved(String code) {
                // Overwrites whatever the user typed with the received code.
                verificationCode.setText(code);
            }

            @Override
            public void onTimeOut() {

            }
        });
        // The registration lasts for the activity's whole life; onDestroy unregisters this same
        // instance.
        registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));

        verify.setOnClickListener(view -> {
            // The verification request itself is sent from the retriever task's listeners, so the
            // tap only starts that chain.
            initSMSRetriever();
        });
        tvResend.setOnClickListener(view -> {
            callApi(true, mobile);
        });
    }

    /**
     * Each call makes a new client and task and attaches three listeners. A Task ends in exactly
     * one of success, failure or cancellation, so each tap sends one verification request. That
     * request carries the code field's text at that moment, which need not include an SMS code
     * arriving later.
     */
    private void initSMSRetriever() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        smsClient = SmsRetriever.getClient(this /* context */);
        voidSMSTask = smsClient.startSmsRetriever();
        voidSMSTask.addOnSuccessListener(aVoid -> {
            // Successfully started retriever, expect broadcast intent
            Log.e("voidSMSTaskCompany", "addOnSuccessListener");
            callVerifyApi(true, verificationCode.getText().toString().trim(),
                    intent.getStringExtra("mobile"),
                    intent.getStringExtra("lat"),
                    intent.getStringExtra("lng"));
        });

        // A failure to start the retriever does not block verification; the typed code is still
        // sent and the exception is printed.
        voidSMSTask.addOnFailureListener(e -> {
            // Failed to start retriever, inspect Exception for more details
            Log.e("voidSMSTaskCompany", "addOnFailureListener");

            callVerifyApi(true, verificationCode.getText().toString().trim(),
                    intent.getStringExtra("mobile"),
                    intent.getStringExtra("lat"),
                    intent.getStringExtra("lng"));
            e.printStackTrace();
        });

        voidSMSTask.addOnCanceledListener(() -> {
            // SMS Retrieval API cancelled
            Log.e("voidSMSTaskCompany", "addOnCanceledListener");

            callVerifyApi(true, verificationCode.getText().toString().trim(),
                    intent.getStringExtra("mobile"),
                    intent.getStringExtra("lat"),
                    intent.getStringExtra("lng"));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    public void callVerifyApi(Boolean isLoading,
                              String code,
                              String contactno,
                              String lat,
                              String lng) {


        if (AppGlobal.isNetwork(this)) {


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "userverifycode"));

            // AppGlobal.latitude and longitude must hold parsable numbers, or parseDouble throws
            // before anything is sent. Locale.ENGLISH keeps "." as the decimal separator, and %.6f
            // rounds to six places: for example, "12.3456789" becomes "12.345679".
            nameValuePairs.add(new BasicNameValuePair("lat", String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(AppGlobal.latitude))));
            nameValuePairs.add(new BasicNameValuePair("lng", String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(AppGlobal.longitude))));

            nameValuePairs.add(new BasicNameValuePair("type", "company"));
            nameValuePairs.add(new BasicNameValuePair("email", intent.getStringExtra("email")));
            nameValuePairs.add(new BasicNameValuePair("code", code));
            nameValuePairs.add(new BasicNameValuePair("contactno", contactno));
            // This uses the mobile field rather than the contactno argument, but both come from
            // the "mobile" extra. So mobile "+4412345" with indicative "+44" gives "12345" and
            // "44", the same as in the resend request.
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_number, mobile.replace(indicative, "")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_code, code));
            // Tagged "login" so that onDelieverResponse treats the reply as a verification result.
            new AsyncApiCall(this, "login", nameValuePairs, isLoading).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(VerifyComanyActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    public void callApi(Boolean isLoading, String contactno) {

        if (AppGlobal.isNetwork(this)) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Unlike the verify request, this one sends the location as the raw AppGlobal strings
            // without reformatting, alongside the country and city names.
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "firstverify"));
            nameValuePairs.add(new BasicNameValuePair("contactno", contactno));
            nameValuePairs.add(new BasicNameValuePair("mobile", contactno));
            nameValuePairs.add(new BasicNameValuePair("email", intent.getStringExtra("email")));
            nameValuePairs.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            nameValuePairs.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            nameValuePairs.add(new BasicNameValuePair("type", "company"));
            nameValuePairs.add(new BasicNameValuePair("country", AppGlobal.countryname));
            nameValuePairs.add(new BasicNameValuePair("city", AppGlobal.cityname));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_number, contactno.replace(indicative, "")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            // Uses its own "resend" request type, so its reply is not handled as a verification
            // reply.
            new AsyncApiCall(this, "resend", nameValuePairs, isLoading).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(VerifyComanyActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String mRequestType, String mResponse, Exception error) {

        // A non-null error produces no feedback to the user.
        if (error == null) {

            if (mRequestType.equalsIgnoreCase("login")) {

                try {

                    ObjectMapper mapper = new ObjectMapper();

                    FirstActivityResponse mrespone = mapper.readValue(mResponse, FirstActivityResponse.class);

                    if (mrespone != null) {
                        if (mrespone.getSuccess().equalsIgnoreCase("1")) {

                            // A successful reply whose type is not "company" leaves the screen as
                            // it is, with no dialog.
                            if (mrespone.getType().equalsIgnoreCase("company")) {
                                AlertDialog localAlertDialog = new AlertDialog.Builder(this).create();
                                localAlertDialog.setMessage(mrespone.getMessage());
                                // Both ways of cancelling are turned off, so the dialog can only
                                // be closed through the OK button.
                                localAlertDialog.setCanceledOnTouchOutside(false);
                                localAlertDialog.setCancelable(false);
                                localAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        localAlertDialog.dismiss();
                                        // setResult runs before finish so that the caller's result
                                        // callback receives RESULT_OK.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                                localAlertDialog.show();
                            }

                        } else {

                            // A failed reply shows the server message and keeps the user on this
                            // screen to try again.
                            AppGlobal.ShowAlertDialog(this, mrespone.getMessage());

                        }
                    }

                } catch (Exception e) {

                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
