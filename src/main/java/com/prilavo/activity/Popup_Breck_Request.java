/*
 * Shows a popup for a break or pause request carried in the launching intent's "MESSAGE" and
 * "DATA" extras, and lets the recipient accept or reject it. onCreate replaces two known message
 * texts with localized strings and parses DATA into a JSONObject kept in a field. The accept and
 * reject buttons pass that object to callAcceptApi, which posts the JSON ids, the elapsed working
 * time as "HH.mm", the break type and the current time as end_date. onDelieverResponse parses the
 * reply and, on success code "1", clears the task and reopens the home screen with the same
 * extras; otherwise it just closes.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Popup_Breck_Request extends BaseActivity implements WsResponseListener {
    TextView message, accept, reject;
    ImageView close;
    String msg, jsondata;
    JSONObject jsonObject;
    /**
     * Written only by the running-job branch of callAcceptApi; the paused branch builds its text
     * in locals instead.
     */
    String minutetext;
    String hourstext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup__breck__request);
        // If a view holds focus when the popup opens, the soft keyboard is hidden from that view's
        // window.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        message = findViewById(R.id.messageText);
        accept = findViewById(R.id.txtaccept);
        reject = findViewById(R.id.txtreject);
        close = findViewById(R.id.close);
        // Both branches read the launching intent, so a recreated activity shows the same message;
        // the saved bundle is used only to pick the branch.
        if (savedInstanceState != null) {
            msg = getIntent().getStringExtra("MESSAGE");
            jsondata = getIntent().getStringExtra("DATA");
            // Only these two exact texts, compared ignoring case, are replaced by localized
            // strings; any other message is shown as received.
            if (msg.equalsIgnoreCase("User Want To Pause the job")) {
                message.setText(R.string.user_want_to_pause_the_job);
            } else if (msg.equalsIgnoreCase("Worker wants to take a break.")) {
                message.setText(R.string.worker_wants_to_take_a_break);
            }else{
                message.setText(msg);
            }
        } else {
            Bundle getMsg = getIntent().getExtras();
            if (getMsg != null) {
                msg = getMsg.getString("MESSAGE");
                jsondata = getMsg.getString("DATA");
            }
            if (msg.equalsIgnoreCase("User Want To Pause the job")) {
                message.setText(R.string.user_want_to_pause_the_job);
            } else if (msg.equalsIgnoreCase("Worker wants to take a break.")) {
                message.setText(R.string.worker_wants_to_take_a_break);
            }else {
                message.setText(msg);
            }
        }
        // If DATA is not valid JSON, the exception is printed and jsonObject stays null, and the
        // buttons below pass that null on.
        try {
            jsonObject = new JSONObject(jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Touching outside the window does not dismiss it; the popup ends through close or after a
        // response to accept or reject.
        this.setFinishOnTouchOutside(false);
        close.setOnClickListener(view1 -> finish());
        // Both buttons send the same request and differ only in the breaktype value; the loader
        // flag is always true here.
        accept.setOnClickListener(view12 -> callAcceptApi(true, jsonObject, "accepted"));
        reject.setOnClickListener(view13 -> callAcceptApi(true, jsonObject, "rejected"));
    }

    /**
     * Reads workid, orderid, workerid, userid, deviceid and pausestart_date from object, plus
     * workinghours or start_date depending on the branch. Any missing key or parse failure jumps
     * to the outer catch, and the parameters added up to that point are still posted.
     */
    public void callAcceptApi(final Boolean islaoder, final JSONObject object, String breakactiontype) {
        // Without a network no request is built and a toast is shown instead.
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> httppost = new ArrayList<>();
            try {

                httppost.add(new BasicNameValuePair("workid", object.getString("workid")));
                httppost.add(new BasicNameValuePair("orderid", object.getString("orderid")));
                httppost.add(new BasicNameValuePair("workerid", object.getString("workerid")));
                httppost.add(new BasicNameValuePair("userid", object.getString("userid")));
                httppost.add(new BasicNameValuePair("deviceid", object.getString("deviceid")));
                String minutetext1 = "";
                // A non-blank pausestart_date selects the paused branch; a blank one selects the
                // running branch, which measures from start_date.
                if (object.getString("pausestart_date").trim().length() != 0) {
                    // Paused: previously worked hours ("HH.mm") plus the time since the pause started
                    String time = object.getString("workinghours");
                    StringTokenizer tk = new StringTokenizer(time, ".");
                    // Example: workinghours "02.30" splits at the dot into 2 and 30, giving
                    // 2*3,600,000 + 30*60,000 = 9,000,000 ms.
                    long Rmillies = (long) (Integer.parseInt(tk.nextToken()) * 60 * 60 * 1000) + Integer.parseInt(tk.nextToken()) * 60 * 1000;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date date1 = null;
                    try {
                        // A ParseException is printed and leaves date1 null, so getTime below
                        // throws and the outer catch takes over.
                        date1 = formatter.parse(object.getString("pausestart_date"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long starttime = date1.getTime();
                    // Elapsed pause time comes from the device clock and is added to the stored
                    // hours. Example: a pause that began 45 min ago with "02.30" stored gives 3 h
                    // 15 min, sent as "03.15".
                    long timeDifferenceMilliseconds = Calendar.getInstance().getTimeInMillis() - starttime;
                    timeDifferenceMilliseconds = timeDifferenceMilliseconds + Rmillies;
                    // Minutes wrap at 60 and hours count on. Example: 26 h 5 min of elapsed time
                    // is sent as "26.05".
                    long diffMinutes = timeDifferenceMilliseconds / (60 * 1000) % 60;
                    long diffHours = timeDifferenceMilliseconds / (60 * 60 * 1000);
                    // Values under 10 get a leading zero, so 3 h 5 min becomes "03.05"; hours of
                    // 100 or more keep all their digits.
                    if (diffMinutes < 10) {
                        minutetext1 = "0" + diffMinutes;
                    } else {
                        minutetext1 = diffMinutes + "";
                    }
                    String hourstext1;
                    if (diffHours < 10) {
                        hourstext1 = "0" + diffHours;
                    } else {
                        hourstext1 = diffHours + "";
                    }
                    minutetext1 = hourstext1 + "." + minutetext1;
                } else {
                    // Running: time since the job started
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    // Here a bad start_date throws ParseException straight into the outer catch,
                    // skipping workinghours and the remaining parameters.
                    Date date1 = formatter.parse(object.getString("start_date"));
                    long starttime = date1.getTime();
                    long timeDifferenceMilliseconds = System.currentTimeMillis() - starttime;
                    long diffMinutes = timeDifferenceMilliseconds / (60 * 1000) % 60;
                    long diffHours = timeDifferenceMilliseconds / (60 * 60 * 1000);
                    if (diffMinutes < 10) {
                        minutetext = "0" + diffMinutes;
                    } else {
                        minutetext = diffMinutes + "";
                    }
                    if (diffHours < 10) {
                        hourstext = "0" + diffHours;
                    } else {
                        hourstext = diffHours + "";
                    }
                    // Example: a job started 1 h 7 min ago gives "01.07".
                    minutetext1 = hourstext + "." + minutetext;
                }
                httppost.add(new BasicNameValuePair("workinghours", minutetext1));
                httppost.add(new BasicNameValuePair("breaktype", breakactiontype));
                httppost.add(new BasicNameValuePair("method", "workerbreak"));
                // end_date uses the same pattern as the parsed dates, with an English locale so
                // the digits stay ASCII.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String formattedDate = df.format(c.getTime());
                httppost.add(new BasicNameValuePair("end_date", formattedDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "forgotpassword" tag is what onDelieverResponse matches, so the two strings must
            // change together.
            AsyncApiCall mAsync = new AsyncApiCall(this, "forgotpassword", httppost, islaoder);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String fromWhere, String resp, Exception error) {
        if (error == null) {
            if (fromWhere.equalsIgnoreCase("forgotpassword")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    ChangePassResponse responseModel = mapper.readValue(resp, ChangePassResponse.class);
                    if (responseModel != null) {
                        if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                            // Clears the shared AppGlobal timer flag before leaving for the home
                            // screen.
                            AppGlobal.usernormalflowForTimer = false;
                            Intent i = new Intent(Popup_Breck_Request.this, MainHomeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces rather than adds, so only NEW_TASK and CLEAR_TASK
                            // remain: the whole task is cleared and the home screen starts fresh.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The original message and raw JSON text are forwarded unchanged.
                            i.putExtra("MESSAGE", msg);
                            i.putExtra("DATA", jsondata);
                            startActivity(i);
                            finish();
                        }else{
                            finish();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
