/*
 * Collects a company's email address and starts its phone verification. The phone number and
 * country prefix arrive as intent extras. Tapping sign up with a non-empty email starts the SMS
 * Retriever, then posts "firstverify" to the web service whatever the outcome. On success,
 * VerifyComanyActivity opens for a result, and this screen closes once that activity returns
 * RESULT_OK.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.FirstActivityResponse;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompanyEmailActivity extends BaseActivity implements View.OnClickListener, WsResponseListener {

    ImageView ivBack;
    TextView tvSignup;
    EditText etEmail;
    /**
     * Set in initView only when the contactno extra is present; callApi calls replace on both, so
     * it needs them to be non-null.
     */
    String mobileNo, indicative;
    /**
     * Request code that links startActivityForResult with onActivityResult.
     */
    int Result_code = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_email);
        initializeView();
        onClickListener();
        initView();
    }

    private void initializeView() {
        ivBack = findViewById(R.id.ivBack);
        etEmail = findViewById(R.id.etEmail);
        tvSignup = findViewById(R.id.tvSignup);
    }

    private void onClickListener() {
        ivBack.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
    }

    private void initView() {
        if (getIntent().hasExtra("contactno")) {
            mobileNo = getIntent().getStringExtra("contactno");
            indicative = getIntent().getStringExtra("indicative");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.tvSignup) {
            // Only emptiness is checked; the email's format is left to the server.
            if (etEmail.getText().toString().length() == 0) {
                etEmail.setError(getResources().getString(R.string.enteremail));
            } else {
                initSMSRetriever();
            }
        }
    }

    @Override
    public void onDelieverResponse(String Method, String Response, Exception error) {
        if (error == null) {
            // The "firstverify" request is sent under the tag "login", so its response is matched
            // here by that tag.
            if (Method.equalsIgnoreCase("login")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    FirstActivityResponse res = mapper.readValue(Response, FirstActivityResponse.class);
                    if (res != null) {
                        // Success "1" opens the verification screen with the returned number and
                        // code; any other value only shows a toast.
                        if (res.getSuccess().equalsIgnoreCase("1")) {
                            try {
                                Intent intent = new Intent(CompanyEmailActivity.this, VerifyComanyActivity.class);
                                intent.putExtra("mobile", res.getContactno());
                                intent.putExtra("indicative", indicative);
                                intent.putExtra("code", res.getCode());
                                intent.putExtra("lat", AppGlobal.latitude);
                                intent.putExtra("lng", AppGlobal.longitude);
                                // Started for a result, so this screen stays behind the
                                // verification screen until it reports success.
                                startActivityForResult(intent, Result_code);

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppGlobal.ShowAlertDialog(CompanyEmailActivity.this, res.getMessage());
                            }
                        } else {
                            Toast.makeText(CompanyEmailActivity.this, getString(R.string.contact_is_already_verified), Toast.LENGTH_SHORT).show();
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when verification returns RESULT_OK; a cancelled verification
        // leaves it open.
        if (requestCode == Result_code && resultCode == RESULT_OK) {
            finish();
        }
    }

    //---------------------------------------------SMS OTP----------------------------------------------------------------------------
    private void initSMSRetriever() {
        // Starts listening for an incoming verification SMS before the request goes out. Success,
        // failure and cancellation all lead to callApi, so the request is sent even when the
        // retriever can't start.
        Task<Void> voidTask = SmsRetriever.getClient(this).startSmsRetriever();
        voidTask.addOnSuccessListener(aVoid -> {
            Log.e("voidSMSTaskFirst", "addOnSuccessListener");
            callApi(true, mobileNo);
        });
        voidTask.addOnFailureListener(e -> {
            Log.e("voidSMSTaskFirst", "addOnFailureListener");
            callApi(true, mobileNo);
            e.printStackTrace();
        });
        voidTask.addOnCanceledListener(() -> {
            Log.e("voidSMSTaskFirst", "addOnCanceledListener");
            callApi(true, mobileNo);
        });
    }

    public void callApi(Boolean isLoader, String mobileno) {
        if (AppGlobal.isNetwork(CompanyEmailActivity.this)) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "firstverify"));
            params.add(new BasicNameValuePair("contactno", mobileno));
            params.add(new BasicNameValuePair("email", etEmail.getText().toString().trim()));
            params.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            params.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            params.add(new BasicNameValuePair("type", "company"));
            params.add(new BasicNameValuePair("country", AppGlobal.countryname));
            params.add(new BasicNameValuePair("city", AppGlobal.cityname));
            // Splits the number for the SMS service; for example, contactno "+3955512" with
            // indicative "+39" gives number "55512" and country code "39".
            params.add(new BasicNameValuePair(WsConstant.twillio_number, mobileno.replace(indicative, "")));
            params.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            // The isLoader flag is passed to AsyncApiCall together with the tag that
            // onDelieverResponse matches.
            new AsyncApiCall(CompanyEmailActivity.this, "login", params, isLoader)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(CompanyEmailActivity.this, getResources().getString(R.string.network_not_available), 2);

        }
    }


}
