/*
 * Reuses the end-work popup layout to show a message taken from the launch intent.
 */
package com.prilavo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;

/**
 * Popup with the customer's answer to a pause request (the "MESSAGE" extra); only close ends it.
 */
public class YouCanOrCanNotPause extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_end_work);
        ((TextView) findViewById(R.id.messageText)).setText(getIntent().getStringExtra("MESSAGE"));
        // The popup_end_work layout is shared, so its detail line is hidden and only the message
        // shows.
        findViewById(R.id.txtdetail).setVisibility(View.GONE);
        setFinishOnTouchOutside(false);
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
