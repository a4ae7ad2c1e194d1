/*
 * Shows a notification message passed in the "MESSAGE" extra as a dialog-style screen. Known
 * English server texts are replaced by localized string resources, and anything else is shown as
 * received. The codes "0" and "1" become accept or decline texts, and for them the detail button
 * is hidden. Otherwise the detail button opens the worker or the user home screen, depending on
 * the "workerlogin" preference, and passes on the same message and "DATA" payload.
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
import com.prilavo.constant.AppGlobal;

public class PopUpActivity extends BaseActivity {
ImageView close;
TextView messageText,detail;
/**
 * msg and jsondata are read from the launching intent and are passed on unchanged when the detail
 * button is clicked.
 */
String msg,data,jsondata;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pop_up);
    // If some view has focus, the soft keyboard is dismissed so it does not stay over the dialog.
    View currentFocus = this.getCurrentFocus();
    if (currentFocus != null) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
    close=(ImageView)findViewById(R.id.close);
    messageText=(TextView)findViewById(R.id.messageText);
    detail=(TextView)findViewById(R.id.txtdetail);
    // Both branches read the same intent extras and apply the same text mapping.
    // savedInstanceState only decides whether getStringExtra or getExtras is used, so any change
    // to one chain must be copied to the other.
    if (savedInstanceState != null) {
        msg = getIntent().getStringExtra("MESSAGE");
        jsondata = getIntent().getStringExtra("DATA");

        // The codes "0" and "1" are answers to a request, and for them the detail button is
        // hidden.
        if(msg.equalsIgnoreCase("0") || msg.equalsIgnoreCase("1"))
        {detail.setVisibility(View.GONE);}
        // Matching ignores case but needs the exact text, punctuation and spaces included, such as
        // the trailing space in "Your job cost has been confirmed ". A text that differs only in
        // spacing falls through to the last branch and is shown as received.
        if (msg.equalsIgnoreCase("Worker profile updated successfully"))
        {
            messageText.setText(R.string.worker_profile_updated_successfully);
        }else if (msg.equalsIgnoreCase("You have new Order"))
        {
            messageText.setText(R.string.you_have_new_order);
        }else if (msg.equalsIgnoreCase("You are arrived"))
        {
            messageText.setText(R.string.you_are_arrived);
        }else if (msg.equalsIgnoreCase("Your extra cost is confirmed"))
        {
            messageText.setText(R.string.your_per_job_extra_cost_is_confirm);
        }else if (msg.equalsIgnoreCase("Your job cost has been confirmed "))
        {
            messageText.setText(R.string.your_per_job_extra_cost_is);
        }else if (msg.equalsIgnoreCase("worker has done job"))
        {
            messageText.setText(R.string.worker_has_done_job);
        }else if (msg.equalsIgnoreCase("User has finish job"))
        {
            messageText.setText(R.string.user_has_finish_job);
        }else if (msg.equalsIgnoreCase("Your job is resume."))
        {
            messageText.setText(R.string.your_job_is_resume);
        }else if (msg.equalsIgnoreCase("Worker has started your job."))
        {
            messageText.setText(R.string.worker_has_started_your_job);
        }else if (msg.equalsIgnoreCase("Your order is cancel."))
        {
            messageText.setText(R.string.your_order_is_cancel);
        }else if (msg.equalsIgnoreCase("user has done payment"))
        {
            messageText.setText(R.string.user_has_done_payment);
        }
        else if (msg.equalsIgnoreCase("0"))
        {
            // These two texts are fixed English literals, not string resources, so they are not
            // translated with the rest.
            messageText.setText("user has declined your request");
        }
        else if (msg.equalsIgnoreCase("1"))
        {
            messageText.setText("user has accepted your request");
        }
        else
        { messageText.setText(msg);}

    } else {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            msg = extras.getString("MESSAGE");
            jsondata = extras.getString("DATA");
        }

        if(msg.equalsIgnoreCase("0") || msg.equalsIgnoreCase("1"))
        {detail.setVisibility(View.GONE);}
        if (msg.equalsIgnoreCase("Worker profile updated successfully"))
        {
            messageText.setText(R.string.worker_profile_updated_successfully);
        }else if (msg.equalsIgnoreCase("You have new Order"))
        {
            messageText.setText(R.string.you_have_new_order);
        }else if (msg.equalsIgnoreCase("You are arrived"))
        {
            messageText.setText(R.string.you_are_arrived);
        }else if (msg.equalsIgnoreCase("Your extra cost is confirmed"))
        {
            messageText.setText(R.string.your_per_job_extra_cost_is_confirm);
        }else if (msg.equalsIgnoreCase("Your job cost has been confirmed "))
        {
            messageText.setText(R.string.your_per_job_extra_cost_is);
        }else if (msg.equalsIgnoreCase("worker has done job"))
        {
            messageText.setText(R.string.worker_has_done_job);
        }else if (msg.equalsIgnoreCase("User has finish job"))
        {
            messageText.setText(R.string.user_has_finish_job);
        }else if (msg.equalsIgnoreCase("Your job is resume."))
        {
            messageText.setText(R.string.your_job_is_resume);
        }else if (msg.equalsIgnoreCase("Worker has started your job."))
        {
            messageText.setText(R.string.worker_has_started_your_job);
        }else if (msg.equalsIgnoreCase("Your order is cancel."))
        {
            messageText.setText(R.string.your_order_is_cancel);
        }else if (msg.equalsIgnoreCase("user has done payment"))
        {
            messageText.setText(R.string.user_has_done_payment);
        }
        else if (msg.equalsIgnoreCase("0"))
        {
            messageText.setText("user has declined your request");
        }
        else if (msg.equalsIgnoreCase("1"))
        {
            messageText.setText("user has accepted your request");
        }
        else
        { messageText.setText(msg);}

    }

    // Touching outside the dialog does not close it. Only the close icon does, or leaving through
    // the detail button.
    setFinishOnTouchOutside(false);

    close.setOnClickListener(view -> finish());
    detail.setOnClickListener(view -> {
        // The worker home is chosen only when the stored preference is exactly "true"; any other
        // value opens the user home.
        if(AppGlobal.getStringPreference(getApplicationContext(), "workerlogin").equals("true")) {

            Intent notif = new Intent(getBaseContext(), WorkerMainHomeActivity.class);
            // NEW_TASK together with CLEAR_TOP means that if the home screen is already in the
            // task, the activities above it are cleared. The message and data are passed along so
            // the home screen can act on the notification.
            notif.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notif.putExtra("MESSAGE", msg);
            notif.putExtra("DATA", jsondata);
            startActivity(notif);


        } else {
            Intent notif = new Intent(getBaseContext(), MainHomeActivity.class);
            notif.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notif.putExtra("MESSAGE", msg);
            notif.putExtra("DATA", jsondata);
            startActivity(notif);

        }
    });


}

}
