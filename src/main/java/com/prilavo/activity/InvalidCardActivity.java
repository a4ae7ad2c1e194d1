/*
 * Shows the RESPONSE_CODE and RESPONSE_MESSAGE extras from the starting intent. After three
 * seconds it closes itself, returning RESULT_OK with an empty result intent.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;

public class InvalidCardActivity extends BaseActivity  {

    TextView tvResponsecode,tvResponsemessage;
    CountDownTimer timer;
    Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_invalidcard);

        tvResponsemessage = findViewById(R.id.tvResponsemessage);
        tvResponsecode = findViewById(R.id.tvResponsecode);

        intent = getIntent();
        if (intent != null){
            tvResponsecode.setText("Response code : " + intent.getExtras().getString("RESPONSE_CODE"));
            tvResponsemessage.setText("Response message : " + intent.getExtras().getString("RESPONSE_MESSAGE"));
        }

        // Interval equals total time, so onTick does nothing useful. onFinish runs once after 3000
        // ms and closes the screen.
        timer = new CountDownTimer(3000, 3000)
        {
            public void onTick(long millisUntilFinished)
            {}
            public void onFinish()
            {
                Intent resultIntent = new Intent();
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        };
        timer.start();

    }

}
