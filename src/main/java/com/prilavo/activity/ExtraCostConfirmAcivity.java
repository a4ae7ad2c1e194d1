/*
 * Shows the customer a popup for a confirmed extra cost, using the MESSAGE extra in the
 * "title$data" form. Only the text before the first "$" is displayed. The detail button forwards
 * the unchanged message to MainHomeActivity and finishes, and close only finishes.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;

import java.util.StringTokenizer;

public class ExtraCostConfirmAcivity extends BaseActivity {
    ImageView close;
    String msg;
    TextView messageText, detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_cost_confirm_acivity);
        close = findViewById(R.id.close);
        messageText = findViewById(R.id.messageText);
        detail = findViewById(R.id.txtdetail);
        if (savedInstanceState != null) {
            msg = getIntent().getStringExtra("MESSAGE");

            setFinishOnTouchOutside(false);
            close.setOnClickListener(view -> finish());

            // The restored branch needs only the title token, so a message without "$" still shows
            // its text.
            StringTokenizer tokens = new StringTokenizer(msg, "$");

            try {
                String title = tokens.nextToken().trim();
                // A null MESSAGE makes the tokenizer constructor throw outside this try, and
                // onCreate fails.
                messageText.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }

            detail.setOnClickListener(view -> {
                Intent intent = new Intent(getBaseContext(), MainHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MESSAGE", msg);
                startActivity(intent);
                finish();
            });


        } else {
            msg = getIntent().getStringExtra("MESSAGE");
            StringTokenizer tokens = new StringTokenizer(msg, "$");
            try {
                String title = tokens.nextToken().trim();
                // A fresh start requires a second token; without one, this throws before setText,
                // and the text stays empty.
                tokens.nextToken().trim();
                messageText.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setFinishOnTouchOutside(false);
            close.setOnClickListener(view -> finish());
            detail.setOnClickListener(view -> {
                // CLEAR_TOP with NEW_TASK brings MainHomeActivity to the front with the full
                // message, then this popup closes.
                Intent intent = new Intent(getBaseContext(), MainHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MESSAGE", msg);
                startActivity(intent);
                finish();
            });
        }


    }
}
