/*
 * Shows an end-of-work popup whose text comes from the "MESSAGE" extra, keeping the "DATA" extra
 * alongside it. Close just finishes. The detail button opens the home screen with the message and
 * data joined into a single "MESSAGE" extra, then finishes the popup.
 */
package com.prilavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavo.R;

public class Popup_End_Work extends Activity {
    ImageView close;
    TextView messageText;
    TextView detail;
    String msg, jsondata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_end_work);
        close = findViewById(R.id.close);
        messageText = findViewById(R.id.messageText);
        detail = findViewById(R.id.txtdetail);
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Both branches read the launching intent; the saved bundle only decides which branch
        // runs.
        if (savedInstanceState != null) {
            msg = getIntent().getStringExtra("MESSAGE");
            jsondata = getIntent().getStringExtra("DATA");
            messageText.setText(msg);
        } else {
            Bundle getMsg = getIntent().getExtras();
            if (getMsg != null) {
                msg = getMsg.getString("MESSAGE");
                jsondata = getMsg.getString("DATA");
            }
            messageText.setText(msg);
        }

        // Touching outside the window does not dismiss it; only close or detail ends the popup.
        this.setFinishOnTouchOutside(false);
        close.setOnClickListener(view1 -> finish());
        detail.setOnClickListener(view12 -> {
            Intent i = new Intent(Popup_End_Work.this, MainHomeActivity.class);
            // The two parts are joined with "$": "Job done" and "{...}" become "Job done${...}". A
            // "$" inside the message itself would make the split point ambiguous.
            i.putExtra("MESSAGE", msg + "$" + jsondata);
            // addFlags accumulates, so NEW_TASK, CLEAR_TOP and NO_HISTORY all apply, and
            // NO_HISTORY keeps the home instance out of the back stack once the user leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            finish();
        });

    }
}
