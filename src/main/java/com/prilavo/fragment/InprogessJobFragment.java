/*
 * Drives the screen for a job that is in progress. It shows an elapsed-time counter and sends
 * pause or end requests with the computed cost. Job details are copied from
 * AppGlobal.WorkerHistory into static fields when the view is created. A main-thread Handler reads
 * AppGlobal.diff every second, shows it and stores whole hours and minutes in hour and minute. The
 * pause and end buttons use those values for "workinghours" and the hourly cost. Both requests use
 * the "endjob" method. The reply comes back through onDelieverResponse. A successful end resets
 * the stored "timediff", stops JobStartedFragment's timer and leaves the screen.
 */
package com.prilavo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InprogessJobFragment extends Fragment implements WsResponseListener{
    View view;
    public Thread t;
    Timer timertask;
    /**
     * Set by the timer runnable on each tick; the buttons read them for the hourly cost and the
     * "workinghours" value.
     */
    int hour, minute;
    Calendar c = Calendar.getInstance();
    EditText lumpsumcost;
    /**
     * Created on the main thread with the fragment, so the runnable can update the timer TextView
     * directly.
     */
    private Handler handler = new Handler();
    private boolean timerIsRunning;
    TextView endjob,timer,startsdate,pausejob;
    String startdate;
    /**
     * Static, so the job details stay set after the view is gone and are written again each time a
     * view is created.
     */
    public static String totalcost,orderid,workid,deviceid,workerid,userid,start_date,costtype;
    /**
     * Set to true after a successful pause or end reply and not reset in this class.
     */
    public static boolean flag;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_job_started, null);
        endjob = view.findViewById(R.id.endjob);
        timer = view.findViewById(R.id.timer);
        startsdate = view.findViewById(R.id.startdate);
        lumpsumcost = view.findViewById(R.id.lumpcost);
        pausejob = view.findViewById(R.id.pausejob);
        // AppGlobal.WorkerHistory must be filled before this view is created, because each getter
        // here is called on it directly.
        workid = AppGlobal.WorkerHistory.getWorkid();
        orderid = AppGlobal.WorkerHistory.getOrderid();
        workerid = AppGlobal.getStringPreference(getContext(), "workerid");
        userid = AppGlobal.WorkerHistory.getUserid();
        deviceid = AppGlobal.WorkerHistory.getDeviceid();
        start_date = AppGlobal.WorkerHistory.getStart_date();
        costtype = AppGlobal.WorkerHistory.getCost_type();
        // Hourly jobs hide the lump-sum field because their cost is computed; any other cost type
        // needs a typed amount.
        if (costtype.equalsIgnoreCase("hourly")){
            lumpsumcost.setVisibility(View.GONE);
        } else {
            lumpsumcost.setVisibility(View.VISIBLE);
        }
        try {
            // Only the part before the first space is shown, such as the date part of a "date
            // time" value. A null or empty start date throws, and the label then stays unset.
            StringTokenizer tokenizer = new StringTokenizer(start_date, " ");
            startsdate.setText(getResources().getString(R.string.jobstartson) + tokenizer.nextToken());
        } catch (Exception e) {
        }
        // The first tick runs one second after the view is created; after that the runnable
        // schedules itself again.
        handler.postDelayed(updateTimerMethod2, 1000);
        pausejob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costtype.equalsIgnoreCase("hourly")) {
                    // Cost is whole hours times the "workrate" preference, and minutes are
                    // dropped. For example, 2 h 59 min at rate 10 gives 2 × 10 = 20. A workrate
                    // that is not an integer makes parseInt throw.
                    int hourly_cost = (hour) * (Integer.parseInt(AppGlobal.getStringPreference(getContext(), "workrate")));
                    // The hourly path shows a progress dialog; the lump-sum path passes false.
                    callPauseJobApi(true, "" + hourly_cost);
                } else {
                    if (lumpsumcost.getText().toString().length() == 0) {
                        lumpsumcost.setError(getResources().getString(R.string.enterlumpsum));
                    } else {
                        callPauseJobApi(false, lumpsumcost.getText().toString());
                    }
                }
            }
        });
        // Works the same way as the pause button, but sends the stop request through
        // callEndJobApi.
        endjob.setOnClickListener(v -> {
            if (costtype.equalsIgnoreCase("hourly")) {
                int hourly_cost = (hour) * (Integer.parseInt(AppGlobal.getStringPreference(getContext(), "workrate")));
                callEndJobApi(true, "" + hourly_cost);
            } else {
                if (lumpsumcost.getText().toString().length() == 0) {
                    lumpsumcost.setError(getResources().getString(R.string.enterlumpsum));
                } else {
                    callEndJobApi(false, lumpsumcost.getText().toString());
                }
            }
        });
        return view;
    }
    /**
     * Splits AppGlobal.diff, in milliseconds, into h:m:s without zero padding. For example,
     * 3725000 ms shows 1:2:5. Hours do not wrap at 24.
     */
    private Runnable updateTimerMethod2 = new Runnable() {
        @Override
        public void run() {
            int seconds = (int) (AppGlobal.diff / 1000) % 60;
            int minutes = (int) (AppGlobal.diff / (60 * 1000) % 60);
            int hours = (int) (AppGlobal.diff / (60 * 60 * 1000));
            timer.setText("" + hours + ":" + minutes + ":" + seconds);
            // Holds the same value as hours above, so the cost and "workinghours" match the hours
            // shown.
            hour = (int) (AppGlobal.diff / (60 * 60 * 1000));
            minute = minutes;
            // Reposting keeps the loop going until onDestroyView removes the callback. This code
            // does not change AppGlobal.diff, so the counter only moves when other code updates
            // it.
            InprogessJobFragment.this.handler.postDelayed(this, 1000);
            Log.e("tag", "timer:-" + AppGlobal.diff);
        }
    };
    @Override
    public void onDestroyView() {
        // Stops the loop before the view goes away, so the runnable no longer updates a timer
        // TextView that has left the screen.
        handler.removeCallbacks(updateTimerMethod2);
        super.onDestroyView();
    }
    @Override
    public void onDelieverResponse(String apiName, String jsonResponseString, Exception e) {
        if (e == null) {
            // "reject" is the tag that callEndJobApi gives its request, so this branch handles the
            // end-job reply.
            if (apiName.equalsIgnoreCase("reject")) {
                try {
                    Log.e("TAG", "End Job Response : " + jsonResponseString);
                    ObjectMapper mapper = new ObjectMapper();
                    ChangePassResponse response = mapper.readValue(jsonResponseString, ChangePassResponse.class);
                    if (response != null) {
                        if (response.getSuccess().equalsIgnoreCase("1")) {
                            InprogessJobFragment.flag = true;
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            // After a successful end, the stored "timediff" is set to 0 and
                            // JobStartedFragment's timer runnable is removed from its handler. The
                            // screen is then closed with a back press, in that order.
                            AppGlobal.setLongPreference(getContext(), 0, "timediff");
                            JobStartedFragment.handler.removeCallbacks(JobStartedFragment.updateTimerMethod);
                            getActivity().onBackPressed();
                        } else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e1) {
                }
            }
            // A successful pause only sets flag and shows the message; the timer keeps running and
            // the screen stays open.
            if (apiName.equalsIgnoreCase("pausejob")) {
                try {
                    Log.e("TAG", "End Job Response : " + jsonResponseString);
                    ObjectMapper mapper = new ObjectMapper();
                    ChangePassResponse response = mapper.readValue(jsonResponseString, ChangePassResponse.class);
                    if (response != null) {
                        if (response.getSuccess().equalsIgnoreCase("1")) {
                            InprogessJobFragment.flag = true;
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e1) {
                }
            }
        }
    }

    public void callPauseJobApi(Boolean showprogress,String hourly) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Pause also uses the "endjob" method; the "pause" jobtype tells it apart from the end
            // request, which sends "stop".
            params.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            params.add(new BasicNameValuePair("workid",workid));
            params.add(new BasicNameValuePair("orderid",orderid));
            params.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            params.add(new BasicNameValuePair("userid", userid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("total_cost", hourly));
            // Hours and minutes are not zero-padded, so 1 h 5 min is sent as "1:5".
            params.add(new BasicNameValuePair("workinghours", hour+":"+minute));
            params.add(new BasicNameValuePair("jobtype", "pause"));
            // The "pausejob" tag sends the reply to the pause branch of onDelieverResponse.
            AsyncApiCall call = new AsyncApiCall(getContext(), this, "pausejob", params, showprogress);
            call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Builds the same parameters as callPauseJobApi except jobtype "stop". Its "reject" tag makes
     * a successful reply close the screen.
     */
    public void callEndJobApi(Boolean showprogress,String hourly) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            params.add(new BasicNameValuePair("workid",workid));
            params.add(new BasicNameValuePair("orderid",orderid));
            params.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            params.add(new BasicNameValuePair("userid", userid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("total_cost", hourly));
            params.add(new BasicNameValuePair("workinghours", hour+":"+minute));
            params.add(new BasicNameValuePair("jobtype", "stop"));
            AsyncApiCall call = new AsyncApiCall(getContext(), this, "reject", params, showprogress);
            call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
}
