/*
 * Shows the worker a popup for a cost confirmation. On a fresh start it posts "cost_confirmation"
 * on the event bus and maps two known message phrases to localized strings. The detail button
 * opens WorkerMainHomeActivity and passes the message in the "title$json" form that the other cost
 * screens split on.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;
import com.prilavo.extra.MyApplication;

public class ConfirmedCostToWorker extends BaseActivity {
    ImageView close;
    String jsondata,msg,data;
    TextView messageText,detail;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_cost_confirm_acivity);
        close=findViewById(R.id.close);
        messageText=findViewById(R.id.messageText);
        detail=findViewById(R.id.txtdetail);
        // Restored instances show the raw message and do not post the bus event again.
        if (savedInstanceState!=null){
            msg=getIntent().getStringExtra("MESSAGE");
            jsondata=getIntent().getStringExtra("DATA");
            messageText.setText(msg);
        }else {
            Bundle extra=getIntent().getExtras();
            // With no extras at all, msg and jsondata stay null and the text is left unset.
            if (extra!=null) {
                msg=extra.getString("MESSAGE");
                jsondata=extra.getString("DATA");
                MyApplication.getInstance().getBus().post("cost_confirmation");
                // Matches fixed English phrases; any other text is shown as received.
                if (msg.contains("Your extra cost is confirmed")){
                    messageText.setText(getString(R.string.your_per_job_extra_cost_is_confirm));}
                else if (msg.contains("Your job COST has been confirmed")){
                    messageText.setText(getString(R.string.your_per_job_cost_is_confirm));}
                else {
                    messageText.setText(msg);}
            }
        }

        setFinishOnTouchOutside(false);
        close.setOnClickListener(view -> finish());
        detail.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), WorkerMainHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Joins message and data with "$", so "Confirmed" plus "{...}" becomes
            // "Confirmed${...}". Unlike the close button, this does not finish the popup.
            intent.putExtra("MESSAGE", msg + "$"+jsondata);
            intent.putExtra("DATA", jsondata);
            startActivity(intent);

        });
    }
}
