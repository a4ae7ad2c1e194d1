/*
 * Shows a card validation response code and message from the launching intent's extras for three
 * seconds, then finishes with RESULT_OK and an empty result intent.
 */
package com.prilavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;

public class ValidCardActivity extends BaseActivity {
    TextView tvResponsemessage,tvResponsecode;
  CountDownTimer timer;
   Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_validcard);
       tvResponsemessage= findViewById(R.id.tvResponsemessage);
        tvResponsecode=findViewById(R.id.tvResponsecode);
         intent = getIntent();
        if (intent != null) {
            tvResponsecode.setText(intent.getExtras().getString("RESPONSE_CODE"));
            tvResponsemessage.setText(intent.getExtras().getString("RESPONSE_MESSAGE"));
        }
         // A 3 s timer with a 3 s interval: onTick does nothing and onFinish ends the screen, so
         // the caller always gets RESULT_OK whatever response code was shown.
         timer = new CountDownTimer(3 * 1000, 3 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent resultsIntent = new Intent();
                setResult(Activity.RESULT_OK, resultsIntent);
                finish();


            }
        };
        timer.start();
    }
}
