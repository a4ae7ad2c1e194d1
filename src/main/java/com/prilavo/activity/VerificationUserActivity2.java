/*
 * Shows a phone number and a verification code passed in by the launching intent. When the verify
 * label is tapped, it posts a "userverifycode" request to the web service root through
 * AsyncApiCall. The reply comes back through onDelieverResponse under the request type "login" and
 * is parsed with Jackson into FirstActivityResponse. On success, the returned contact number is
 * handed to preferences and LoginActivity is started; any other reply shows the server message in
 * an alert.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.FirstActivityResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerificationUserActivity2 extends BaseActivity implements WsResponseListener {

    EditText verificationCode, contactnumber1;
    Intent intent;
    TextView verify;
    String code, workid, indicative;
    private boolean from;

    /**
     * This method get called at first when activity create.
     *
     * @param savedInstanceState reference variable of bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_user);
        intent = getIntent();
        verificationCode = findViewById(R.id.txtverificationUCode);
        contactnumber1 = findViewById(R.id.txtverificationUContact);
        verify = findViewById(R.id.lblUverify);

        // Both fields are only prefilled. The verify click reads the number again from the
        // "mobile" extra, so editing the contact field does not change what is sent, while the
        // code field's current text is sent.
        contactnumber1.setText(intent.getStringExtra("mobile"));
        verificationCode.setText(intent.getStringExtra("code"));
        from = intent.getBooleanExtra("from", false);
        indicative = intent.getStringExtra("indicative");
        verify.setOnClickListener(view -> {
            callVerifyApi(true, intent.getStringExtra("mobile"), verificationCode.getText().toString());
        });
    }


    public void callVerifyApi(Boolean isLoading, String contactno, String code) {


        if (AppGlobal.isNetwork(this)) {


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "userverifycode"));
            nameValuePairs.add(new BasicNameValuePair("contactno", contactno));
            nameValuePairs.add(new BasicNameValuePair("code", code));
            // The Twilio number is the contact number with every occurrence of the indicative
            // removed, and the country code is the indicative without "+". For example, contactno
            // "+3912345" with indicative "+39" gives "12345" and "39".
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_number, contactno.replace(indicative, "")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_code, code));

            // The "login" tag passed here is the request type that onDelieverResponse matches on.
            // The call runs on the thread-pool executor, so it can run alongside other AsyncTasks.
            new AsyncApiCall(this, "login", nameValuePairs, isLoading).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(VerificationUserActivity2.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String mRequestType, String mResponse, Exception error) {

        // A non-null error, or any request type other than "login", is dropped without any
        // feedback to the user.
        if (error == null) {

            if (mRequestType.equalsIgnoreCase("login")) {


                try {

                    ObjectMapper mapper = new ObjectMapper();

                    FirstActivityResponse mrespone = mapper.readValue(mResponse, FirstActivityResponse.class);

                    if (mrespone != null) {
                        // Only a success value of "1" counts, compared case-insensitively; a parse
                        // failure ends in the catch below, which only prints the stack trace.
                        if (mrespone.getSuccess().equalsIgnoreCase("1")) {

                            // The returned contact number and "mobilepref" are passed to
                            // AppGlobal.setStringPreference. This activity is not finished, so it
                            // stays on the back stack below LoginActivity.
                            AppGlobal.setStringPreference(this, mrespone.getContactno(), "mobilepref");
                            startActivity(new Intent(this, LoginActivity.class));

                        } else {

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
