/*
 * Shows a dialog-style message about an accept or reject result, taken from the "MESSAGE" extra.
 * Pressing OK opens the worker home screen when the "TYPE" extra contains "Accept", and otherwise
 * just closes the dialog. The close icon always closes it.
 */
package com.prilavo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;

public class PopupAcceptRejectMsg extends BaseActivity {
    String value, messages,type;
    TextView message, ok;
    ImageView close;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_accept_reject_msg);
        close = (ImageView) findViewById(R.id.close);
        message = (TextView) findViewById(R.id.messageText);
        ok = (TextView) findViewById(R.id.txtok);
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // TYPE is read before the branch below, so the OK handler can use it on both paths.
        type=getIntent().getStringExtra("TYPE");
        // Only this restored path translates the two break-request texts, matching them as
        // substrings with contains. The fresh-launch path below always shows the raw message.
        if (savedInstanceState != null) {
            value = getIntent().getStringExtra("MESSAGE");
            messages = getIntent().getStringExtra("MESSAGE");
            if (value.contains("You can take a break"))
            {
                message.setText(getString(R.string.you_can_take_a_break));
            } else if (value.contains("You can not take a break"))
            {
                message.setText(getString(R.string.you_can_not_take_a_break));

            } else {
                message.setText(value);
            }
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                value = extras.getString("MESSAGE");
                messages = getIntent().getStringExtra("MESSAGE");
            }
            message.setText(value);
        }
        close.setOnClickListener(view1 -> finish());
        ok.setOnClickListener(view1 -> {
            // The check is case-sensitive, so "accept" in lowercase takes the plain-close branch.
            if(type.contains("Accept"))
            {try {
                Intent intent = new Intent(PopupAcceptRejectMsg.this, WorkerMainHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The original message is passed to the worker home, and the popup is then
                // finished so it does not remain on the back stack.
                intent.putExtra("MESSAGE",messages);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            }else {
                finish();
            }

        });


    }

}
