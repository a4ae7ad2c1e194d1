/*
 * Shows a customer popup for a cost message whose MESSAGE extra has the form "title$json". Only
 * the title part is displayed. Tapping the detail button forwards the whole message to
 * MainHomeActivity, and tapping close dismisses the popup. When restoring from saved state, the
 * stored currency preference is appended to the title.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;

import java.util.StringTokenizer;

import org.json.JSONObject;

public class ConfirmCostActivity extends BaseActivity {
    ImageView close;
    TextView messageText, detail;
    String msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_cost);
        close = findViewById(R.id.close);
        messageText = findViewById(R.id.messageText);
        detail = findViewById(R.id.txtdetail);
        // Both branches read the same extra; the restored branch differs only in adding the
        // currency to the text.
        if (savedInstanceState != null) {
            msg = getIntent().getStringExtra("MESSAGE");

            // Touches outside the popup do not dismiss it, so only close or the detail button
            // leave it.
            setFinishOnTouchOutside(false);
            close.setOnClickListener(view -> finish());

            // Splits on "$"; for "Cost ready $ {\"total_cost\":\"50\"}" the title is "Cost ready"
            // and the data is the JSON part.
            StringTokenizer tokens = new StringTokenizer(msg, "$");

            try {
                String title = tokens.nextToken().trim();
                // With no second token, nextToken throws here before setText, so the message text
                // stays empty.
                String data = tokens.nextToken().trim();
                try {
                    new JSONObject(data).getString("total_cost");
                } catch (Throwable e) {

                }
                messageText.setText(title + " " + AppGlobal.getStringPreference(getApplicationContext(), "currency"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            detail.setOnClickListener(view -> {
                // NEW_TASK together with CLEAR_TOP brings MainHomeActivity to the front with the
                // raw "title$json" message for it to handle.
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
                String data = tokens.nextToken().trim();
                try {
                    new JSONObject(data).getString("total_cost");
                } catch (Throwable e) {

                }
                messageText.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setFinishOnTouchOutside(false);
            close.setOnClickListener(view -> finish());
            detail.setOnClickListener(view -> {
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
