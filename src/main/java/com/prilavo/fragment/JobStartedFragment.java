/*
 * Runs and displays a worker's job timer and lets the worker pause or end the job through the web
 * service. onCreateView copies the job details from the arguments into static fields. It works out
 * the elapsed time from start_date, or from an hours value in "isresume", and starts
 * updateTimerMethod on the shared static handler. Each tick advances AppGlobal.diff by one second
 * and refreshes hour, minute and the static timer view. The pause and end clicks price the job and
 * send a request. onDelieverResponse handles the reply, and a successful end, or a
 * TIMER_STOP_BROADCAST caught in onResume, stops the ticks and opens WorkerMainHomeActivity.
 */
package com.prilavo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.Service.BackgroundService;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JobStartedFragment extends Fragment implements WsResponseListener {
    /**
     * Whole elapsed hours and the leftover minutes, written by onCreateView and by every tick;
     * they are static so the static Runnable can set them, and both API calls read them for cost
     * and "workinghours".
     */
    public static int hour, minute;
    /**
     * Job identifiers copied from the fragment arguments; being static, they are shared by every
     * instance of this fragment.
     */
    public static String costtype, deviceid, workerid, workid, orderid, userid;
    public static boolean flag = false;
    /**
     * Zero-padded forms of hour and minute, rebuilt on each API call.
     */
    public static String hourtxt, minutetxt, start_date, totalcost;
    View view;
    /**
     * Taken once when the fragment object is constructed, so onCreateView measures elapsed time up
     * to that instant, not up to when the view is built.
     */
    Calendar c = Calendar.getInstance();
    TextView endjob;
    TextView startsdate, pausejob;
    EditText lumpsumcost;
    /**
     * "starttimer" must be "yes" for ticking to start; "isresume" is either "no" or a number of
     * hours to restart the count from.
     */
    private String timerIsRunning, isresume;
    private BroadcastReceiver mReceiver;

    public static Handler handler = new Handler();
    /**
     * Reposts itself 1000 ms after each run, so it keeps ticking until removeCallbacks is called.
     * It adds a fixed 1000 ms to AppGlobal.diff instead of re-reading the clock, so the display
     * counts ticks rather than wall time.
     */
    public static Runnable updateTimerMethod = new Runnable() {

        @Override
        public void run() {

            // For example, diff = 3,725,000 ms gives secs 5, mins 2 and hrs 1, shown as "1:2:5"
            // without zero padding. Hours do not wrap at 24.
            int secs = (int) (AppGlobal.diff / 1000) % 60;
            int mins = (int) ((AppGlobal.diff / (1000 * 60)) % 60);
            int hrs = (int) (AppGlobal.diff / (1000 * 60 * 60));

            hour = hrs;
            minute = mins;

            // timer is static and points at the view of the most recently created fragment.
            timer.setText(hrs + ":" + mins + ":" + secs);
            AppGlobal.diff = AppGlobal.diff + 1000;
            handler.postDelayed(this, 1000);
            Log.e("tag", "timer:-" + AppGlobal.diff);
        }
    };
    String startdate;
    public Thread t;

    /**
     * Static so the static Runnable can write to it; onCreateView reassigns it each time a view is
     * built.
     */
    static TextView timer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_job_started, null);


        endjob = (TextView) view.findViewById(R.id.endjob);
        timer = (TextView) view.findViewById(R.id.timer);
        startsdate = (TextView) view.findViewById(R.id.startdate);
        lumpsumcost = (EditText) view.findViewById(R.id.lumpcost);
        pausejob = (TextView) view.findViewById(R.id.pausejob);


        // getArguments must be non-null, and cost_type, starttimer and isresume must be present,
        // because each is later used with equalsIgnoreCase.
        workid = getArguments().getString("workid");
        orderid = getArguments().getString("orderid");
        workerid = getArguments().getString("workerid");
        userid = getArguments().getString("userid");
        deviceid = getArguments().getString("deviceid");
        start_date = getArguments().getString("start_date");
        costtype = getArguments().getString("cost_type");
        timerIsRunning = getArguments().getString("starttimer");
        isresume = getArguments().getString("isresume");

        // Only "hourly" hides the lump-sum field; any other cost type shows it, and the click
        // handlers then require it.
        if (costtype.equalsIgnoreCase("hourly")) {
            lumpsumcost.setVisibility(View.GONE);
        } else {
            lumpsumcost.setVisibility(View.VISIBLE);
        }
        try {
            // Shows only the first space-separated token, the date part of "yyyy-MM-dd HH:mm:ss";
            // on any failure the label is left as the layout set it.
            StringTokenizer stringTokenizer = new StringTokenizer(start_date, " ");
            startsdate.setText(getResources().getString(R.string.jobstarton) + stringTokenizer.nextToken());
        } catch (Exception e) {
        }

        try {
            // For example, a start of 10:00:00 with c at 11:02:05 gives diff 3,725,000 ms and a
            // display of "1:2:5". If parsing fails, diff and the display keep their earlier
            // values.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String date_ = start_date;
            Date date = (Date) dateFormat.parse(date_);

            long epoch = date.getTime();

            long currentTimeMillis = c.getTimeInMillis();

            // Saves the value diff held before it is replaced below, under the key "timediff".
            AppGlobal.setLongPreference(getContext(), AppGlobal.diff, "timediff");

            AppGlobal.diff = currentTimeMillis - epoch;
            int secs = (int) (AppGlobal.diff / 1000) % 60;
            int mins = (int) ((AppGlobal.diff / (1000 * 60)) % 60);
            int hrs = (int) (AppGlobal.diff / (1000 * 60 * 60));

            minute = mins;
            hour = hrs;

            timer.setText(hrs + ":" + mins + ":" + secs);


        } catch (Exception e) {
        }

        // Clears any tick still queued from an earlier view, so that a recreated fragment does not
        // run two chains at once.
        handler.removeCallbacks(updateTimerMethod);
        if (timerIsRunning.equalsIgnoreCase("yes")) {
            // "no" carries on from the diff just computed from start_date; any other value
            // replaces diff, so 1.5 hours becomes 5,400,000 ms. A value that cannot be parsed
            // leaves the timer stopped.
            if (isresume.equalsIgnoreCase("no")) {
                handler.postDelayed(updateTimerMethod, 1000);
            } else {
                try {
                    // isresume holds the elapsed time in hours
                    float value = Float.parseFloat(isresume);
                    Float afloat = new Float(value);
                    float time_inMill = afloat * 60 * 60 * 1000;
                    AppGlobal.diff = (long) time_inMill;
                    handler.postDelayed(updateTimerMethod, 1000);
                } catch (Exception e) {

                }


            }
        }


        pausejob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (costtype.equalsIgnoreCase("hourly")) {
                    // Cost is whole hours times the stored "workrate", and leftover minutes are
                    // dropped. With rate 200, 1 h 59 min costs 200 and 0 h 40 min costs 0. A
                    // "workrate" that is not an integer throws here.
                    int cost = hour * Integer.parseInt(AppGlobal.getStringPreference(getContext(), "workrate"));
                    callPauseJobApi(true, cost + "");

                } else {
                    // Only emptiness is checked; the entered text is sent as total_cost unchanged.
                    if (lumpsumcost.getText().toString().length() == 0) {
                        lumpsumcost.setError(getResources().getString(R.string.EnterLumpsumCost));
                    } else {
                        callPauseJobApi(false, lumpsumcost.getText().toString());

                    }
                }
            }
        });
        // Same pricing rule as pause, but it ends the job instead.
        endjob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (costtype.equalsIgnoreCase("hourly")) {
                    int cost = hour * Integer.parseInt(AppGlobal.getStringPreference(getContext(), "workrate"));
                    callEndJobApi(true, cost + "");
                } else {
                    if (lumpsumcost.getText().toString().length() == 0) {
                        lumpsumcost.setError(getResources().getString(R.string.EnterLumpsumCost));
                    } else {
                        callEndJobApi(false, lumpsumcost.getText().toString());
                    }
                }
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            // WorkerHistory may not be set; any exception here is swallowed so onResume continues.
            AppGlobal.WorkerHistory.setStatus("inprocess");
        } catch (Exception e) {

        }
        // BackgroundService is stopped while this screen is in the foreground.
        getActivity().stopService(new Intent(getContext(), BackgroundService.class));

        try {

            IntentFilter mIntentFilter = new IntentFilter(AppConstant.TIMER_STOP_BROADCAST);
            // Unregisters the previous receiver before making a new one, so repeated onResume
            // calls never leave two registered.
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
                mReceiver = null;
            }

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On a stop broadcast from elsewhere, stops the ticks and reopens the home
                    // activity, clearing activities above it.
                    handler.removeCallbacks(updateTimerMethod);
                    Intent intent_start = new Intent(getActivity(), WorkerMainHomeActivity.class);
                    /* For clear back stack */
                    intent_start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_start);
                }
            };
            //registering our receiver
            getActivity().registerReceiver(mReceiver, mIntentFilter);

        } catch (Exception e) {
            Log.e("tag", "timer stop:" + e.getLocalizedMessage() + "--" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Sends the same "endjob" web-service method as callEndJobApi, but with jobtype "pause" and no
     * "stopby", and tags the reply "pausejob". workerid comes from preferences, not from the
     * argument field. With no network it only shows a toast.
     */
    public void callPauseJobApi(Boolean isHourly, String cost) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            params.add(new BasicNameValuePair("workid", workid));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            params.add(new BasicNameValuePair("userid", userid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("total_cost", cost));

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // end_date is the device's current time, in the same pattern that start_date is parsed
            // with.
            String datetime = simpleDateFormat.format(calendar.getTime());


            params.add(new BasicNameValuePair("end_date", datetime));

            // workinghours is "HH.MM" with the minutes as a count, not a decimal fraction: 3 h 7
            // min gives "03.07", and 125 h gives "125.07".
            if (hour < 10) {
                hourtxt = "0" + hour;
            } else {
                hourtxt = hour + "";
            }

            if (minute < 10) {
                minutetxt = "0" + minute;
            } else {
                minutetxt = minute + "";
            }

            params.add(new BasicNameValuePair("workinghours", hourtxt + "." + minutetxt));
            params.add(new BasicNameValuePair("jobtype", "pause"));

            // The reply arrives in onDelieverResponse under the "pausejob" tag.
            new AsyncApiCall(getContext(), this, "pausejob", params, isHourly).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{WsConstant.WS_ROOT});


        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Ends the job: the same fields as pause, plus stopby "worker" and jobtype "stop", tagged
     * "reject" for the reply.
     */
    public void callEndJobApi(Boolean isHourly, String cost) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            params.add(new BasicNameValuePair("workid", workid));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            params.add(new BasicNameValuePair("userid", userid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("total_cost", cost));
            params.add(new BasicNameValuePair("stopby", "worker"));

            if (hour < 10) {
                hourtxt = "0" + hour;
            } else {
                hourtxt = hour + "";
            }

            if (minute < 10) {
                minutetxt = "0" + minute;
            } else {
                minutetxt = minute + "";
            }
            params.add(new BasicNameValuePair("workinghours", hourtxt + "." + minutetxt));

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String datetime = simpleDateFormat.format(calendar.getTime());

            params.add(new BasicNameValuePair("end_date", datetime));
            params.add(new BasicNameValuePair("jobtype", "stop"));

            new AsyncApiCall(getContext(), this, "reject", params, isHourly).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{WsConstant.WS_ROOT});


        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    /**
     * Ignores every reply that arrives with an exception. On "reject", success "1" shows the
     * message, stops the ticks and opens the home screen. On "pausejob", a message appears only on
     * failure and the timer keeps running. Parse errors are swallowed.
     */
    @Override
    public void onDelieverResponse(String method_name, String response, Exception ex) {

        if (ex == null) {
            if (method_name.equalsIgnoreCase("reject")) {
                try {
                    Log.e("TAG", "End Job Response : " + response);
                    ChangePassResponse user = new ObjectMapper().readValue(response, ChangePassResponse.class);
                    if (user != null) {

                        // A missing success field throws here and is swallowed by the catch below.
                        if (user.getSuccess().equalsIgnoreCase("1")) {
                            Toast.makeText(getContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                            handler.removeCallbacks(updateTimerMethod);
                            Intent i = new Intent(getActivity(), WorkerMainHomeActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);


                        } else {
                            Toast.makeText(getContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (method_name.equalsIgnoreCase("pausejob")) {
                try {
                    Log.e("TAG", "End Job Response : " + response);
                    ChangePassResponse user = new ObjectMapper().readValue(response, ChangePassResponse.class);
                    if (user != null) {

                        if (!user.getSuccess().equalsIgnoreCase("1")) {
                            Toast.makeText(getContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
    }


    /**
     * Removes queued ticks so the static handler stops updating after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        handler.removeCallbacks(updateTimerMethod);
        super.onDestroy();
    }
}
