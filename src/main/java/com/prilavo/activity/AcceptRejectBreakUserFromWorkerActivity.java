/*
 * Shows the worker a pause request sent by a user and lets the worker accept or reject it; the
 * message and a JSON payload come in the launching intent. Either choice posts a "userbreak"
 * request with the job identifiers, the chosen break type, the end time and a working-hours total
 * in "HH.mm" form. When no pause has started, that total is the time elapsed since start_date.
 * Otherwise it is the stored working hours plus the time elapsed since pausestart_date. The server
 * reply comes back through onDelieverResponse, which on success reopens the worker home screen and
 * otherwise just closes this screen.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class AcceptRejectBreakUserFromWorkerActivity extends BaseActivity implements WsResponseListener {
    TextView message, accept, reject;
    /**
     * The payload is parsed once in onCreate and both buttons send from this same object. If DATA
     * is not valid JSON, the object stays null and callAcceptApi's catch lets the request go out
     * with only the method pair.
     */
    JSONObject jsonObject;
    ImageView close;
    String value, jsondata;
    /**
     * Zero-padded minute and hour parts, used only when no pause has started yet.
     */
    String minutetext, hourstext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_reject_break_user_from_worker);
        message = (TextView) findViewById(R.id.messageText);
        accept = (TextView) findViewById(R.id.txtaccept);
        reject = (TextView) findViewById(R.id.txtreject);
        close = (ImageView) findViewById(R.id.close);
        // Both branches read the same intent extras, so saved state does not change where the
        // message comes from. The English text "User Want To Pause the job" is replaced by the
        // localized string resource; any other message is shown as sent.
        if (savedInstanceState != null) {
            String message = getIntent().getStringExtra("MESSAGE");
            jsondata = getIntent().getStringExtra("DATA");
            if (message.equalsIgnoreCase("User Want To Pause the job")) {
                this.message.setText(R.string.user_want_to_pause_the_job);
            } else {
                this.message.setText(message);
            }
        } else {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                value = b.getString("MESSAGE");
                jsondata = b.getString("DATA");
            }
            if (value.equalsIgnoreCase("User Want To Pause the job")) {
                this.message.setText(R.string.user_want_to_pause_the_job);
            } else {
                this.message.setText(value);
            }
        }

        try {
            jsonObject = new JSONObject(jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Taps outside the window do not finish it, so it ends only through the close button or a
        // server reply.
        setFinishOnTouchOutside(false);
        close.setOnClickListener(view -> {
            finish();
        });
        // Accept clears AppGlobal.normalflag as soon as it is tapped, before any reply; reject
        // leaves the flag for onDelieverResponse to clear on success.
        accept.setOnClickListener(view -> {
            callAcceptApi(true, jsonObject, "accepted");
            AppGlobal.normalflag = false;
        });
        reject.setOnClickListener(view -> {
            callAcceptApi(true, jsonObject, "rejected");
        });
    }

    /**
     * showProgress is passed to AsyncApiCall and pausefrom becomes breaktype. Without a network
     * only a toast is shown and nothing is sent. Apart from device_type, breaktype and end_date,
     * every value comes from the payload's string fields.
     */
    public void callAcceptApi(Boolean showProgress, JSONObject responsobject, String pausefrom) {
        if (AppGlobal.isNetwork(AcceptRejectBreakUserFromWorkerActivity.this)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                nameValuePairs.add(new BasicNameValuePair("method", "userbreak"));
                nameValuePairs.add(new BasicNameValuePair("workid", responsobject.getString("workid")));
                nameValuePairs.add(new BasicNameValuePair("orderid", responsobject.getString("orderid")));
                nameValuePairs.add(new BasicNameValuePair("workerid", responsobject.getString("workerid")));
                nameValuePairs.add(new BasicNameValuePair("userid", responsobject.getString("userid")));
                nameValuePairs.add(new BasicNameValuePair("deviceid", responsobject.getString("deviceid")));
                nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
                nameValuePairs.add(new BasicNameValuePair("breaktype", pausefrom));


                // An empty or whitespace-only pausestart_date means no pause has begun, so hours
                // are measured from start_date; otherwise they continue from the stored total.
                String pausedate = responsobject.getString("pausestart_date");
                Log.e("tag", "pause start date==" + pausedate);
                if (pausedate.trim().length() == 0) {
                    String starttime = responsobject.getString("start_date");
                    // Dates are parsed in the device's default time zone, so the server's
                    // timestamps must be in that same zone for the difference to be right.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date startdate = simpleDateFormat.parse(starttime);
                    long startdatemillisecond = startdate.getTime();
                    long difference = System.currentTimeMillis() - startdatemillisecond;
                    // Example: 2 h 5 m elapsed is 7,500,000 ms, giving 125 minutes; min = 125 % 60
                    // = 5 and hour = 2, so the value sent is "02.05".
                    int min = (int) ((difference / (1000 * 60)) % 60);
                    // Whole days count as hours: 26 h 05 m is sent as "26.05".
                    int hour = (int) (difference / (1000 * 60 * 60));

                    if (min < 10) {
                        minutetext = "0" + min;
                    } else {
                        minutetext = "" + min;
                    }
                    if (hour < 10) {
                        hourstext = "0" + hour;
                    } else {
                        hourstext = "" + hour;
                    }

                    nameValuePairs.add(new BasicNameValuePair("workinghours", hourstext + "." + minutetext));
                } else {
                    // Previously worked hours ("HH.mm") plus the time elapsed since the pause started
                    String workinghours = responsobject.getString("workinghours");
                    // The stored total is split on '.' into hours and then minutes, and both
                    // tokens must be present or nextToken throws. Example: "01.30" gives 5,400,000
                    // ms; if the pause started 45 minutes ago, 2,700,000 ms is added, making
                    // 8,100,000 ms = 135 minutes, which is sent as "02.15".
                    StringTokenizer tokenizer = new StringTokenizer(workinghours, ".");
                    long time = (long) (Integer.parseInt(tokenizer.nextToken()) * 60 * 60 * 1000) + Integer.parseInt(tokenizer.nextToken()) * 60 * 1000;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date startdate = null;
                    try {
                        startdate = simpleDateFormat.parse(responsobject.getString("pausestart_date"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long startdatemillisecond = startdate.getTime();
                    long difference = Calendar.getInstance().getTimeInMillis() - startdatemillisecond + time;

                    int min = (int) ((difference / (1000 * 60)) % 60);
                    int hour = (int) (difference / (1000 * 60 * 60));
                    String hours, minutes;
                    if (hour < 10) {
                        hours = "0" + hour;
                    } else {
                        hours = "" + hour;
                    }

                    if (min < 10) {
                        minutes = "0" + min;
                    } else {
                        minutes = "" + min;
                    }

                    nameValuePairs.add(new BasicNameValuePair("workinghours", hours + "." + minutes));
                }

                // end_date is the current time in the same pattern and zone as the parsed dates.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String endDate = sdf.format(cal.getTime());
                nameValuePairs.add(new BasicNameValuePair("end_date", endDate));

            } catch (Exception e) {
                // Any failure while reading the payload or parsing dates is only logged, and the
                // request below still goes out with the pairs added before the failure.
                Log.e("tag", "error");
                e.printStackTrace();
            }
            // "forgotpassword" is the tag onDelieverResponse matches to recognize this reply.
            AsyncApiCall asyncApiCall = new AsyncApiCall(AcceptRejectBreakUserFromWorkerActivity.this, "forgotpassword", nameValuePairs, showProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(AcceptRejectBreakUserFromWorkerActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Nothing happens when the call reported an exception, so the screen stays open. A reply
     * parsed as ChangePassResponse with success "1" clears normalflag and opens
     * WorkerMainHomeActivity with MESSAGE "User Break" before finishing; any other success value
     * only finishes. Parse errors are only printed and leave the screen open.
     */
    @Override
    public void onDelieverResponse(String method, String response, Exception exception) {
        if (exception == null) {
            String requestVal = method;
            if (requestVal.equalsIgnoreCase("forgotpassword")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    ChangePassResponse myResponseObject = objectMapper.readValue(response, ChangePassResponse.class);
                    if (myResponseObject != null) {
                        if (myResponseObject.getSuccess().equalsIgnoreCase("1")) {
                            AppGlobal.normalflag = false;
                            Intent intent = new Intent(this, WorkerMainHomeActivity.class);
                            intent.putExtra("MESSAGE", "User Break");
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
