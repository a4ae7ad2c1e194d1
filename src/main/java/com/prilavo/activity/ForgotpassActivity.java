/*
 * Collects an email address and sends a "forgotpassword" request. When the server reports success
 * "1", it waits two seconds, opens LoginActivity and finishes. Any other success value shows the
 * server's message as a toast, and transport errors show the error's localized message.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotpassActivity extends BaseActivity implements WsResponseListener {
    EditText email;
    TextView send;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);

        email = findViewById(R.id.txtfemail);
        send = findViewById(R.id.lblfsend);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        send.setOnClickListener(v -> {
            // Only empty input is rejected. The text is sent untrimmed and is not checked against
            // an email format.
            if (email.getText().toString().length() == 0) {
                email.setError(getResources().getString(R.string.enteremail));
            } else {
                callForgotPassApi(true,email.getText().toString());
            }
        });
    }

    public void callForgotPassApi(Boolean showloader,String email) {
        if (AppGlobal.isNetwork(ForgotpassActivity.this)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "forgotpassword"));
            params.add(new BasicNameValuePair(WsConstant.email, email));
            // The "forgotpassword" tag is what onDelieverResponse checks to recognise this reply.
            new AsyncApiCall(ForgotpassActivity.this, "forgotpassword", params, showloader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(ForgotpassActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String mthodname, String response, Exception error) {
        if (error == null) {
            if (mthodname.equalsIgnoreCase("forgotpassword")) {
                try {
                    LoginResponse obj = new ObjectMapper().readValue(response, LoginResponse.class);
                    if (obj != null) {
                        if (obj.getSuccess().equalsIgnoreCase("1")) {
                            // After success, waits 2000 ms and then opens LoginActivity and
                            // finishes, so back does not return to this screen. Nothing is shown
                            // to the user during the wait.
                            new Handler().postDelayed(() -> {
                                startActivity(new Intent(ForgotpassActivity.this, LoginActivity.class));
                                finish();
                            }, 2000);
                        } else {
                            Toast.makeText(ForgotpassActivity.this, obj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppGlobal.showToast(ForgotpassActivity.this, error.getLocalizedMessage(), 2);
        }
    }

}
