/*
 * Shows the receipt for a finished order and collects the customer's star rating and comment for
 * the worker. onCreateView reads the total, the order and worker ids and a currency rate from the
 * fragment arguments, then shows a converted total and the raw total. Tapping send, or a
 * two-minute timer running between onResume and onPause, calls sendReview. sendReview posts an
 * "addrating" request labelled "worker_sendreview". onDelieverResponse handles the reply and, on
 * success, returns the user to the home activity. The order and worker ids sit in static fields
 * that sendReview reads later.
 */
package com.prilavo.fragment.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CommonResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class: ReceiptUserFrament
 *
 **/

public class ReceiptUserFrament extends Fragment implements WsResponseListener {

    View view;
    /**
     * totalcharge shows the total after currency conversion, totalchargeR the unconverted total,
     * and tvTitleLocal the heading carrying the stored currency label.
     */
    TextView totalcharge, tvTitleLocal, totalchargeR, currentdate, sendreview, workername;

    Bundle arguments;
    EditText comment;
    RatingBar ratings;
    /**
     * Set by the send button or by the timer just before sendReview reads it, so it always holds
     * the value being submitted.
     */
    private float rating;
    /**
     * Static, so each new receipt overwrites the ids and they outlive this instance; sendReview
     * reads them when it builds the request.
     */
    public static String orderid, workerid;
    /**
     * currency is static; an empty rate resets it to 1, so the total is shown unconverted.
     */
    static double currency, doller;

    /**
     * Stays null until the first onResume, hence the null checks before every cancel.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_receipt_fragment, container, false);
        // Must run before anything below, because the text setters, the send listener and the
        // timer all use the views it binds.
        initview(view);

        // Hides the home activity's calc and invoice views while the receipt is on screen; this
        // sits outside the try, so those static views must already exist.
        MainHomeActivity.calc.setVisibility(View.GONE);
        MainHomeActivity.invoice.setVisibility(View.GONE);

        // Catches null arguments or a missing "currencyrate" key, so the screen still shows the
        // date and the send button with whatever texts were already set.
        try {
            arguments = getArguments();
            workername.setText(getString(R.string.worker1));
            try {
                // Shows the raw total first; if the conversion below succeeds it overwrites this
                // with the converted value.
                totalcharge.setText(AppGlobal.getRound(Double.parseDouble(arguments.getString("totalcost"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("tag", "total charge:" + arguments.getString("totalcost") + "," + arguments.getString("orderid") + "," + arguments.getString("workerid"));
            // The ids are read before the rate is parsed, so they are already set even when a
            // missing rate throws into the outer catch.
            orderid = arguments.getString("orderid");
            workerid = arguments.getString("workerid");

            {
                // Example: a rate of "4" gives currency = 1 / 4 = 0.25. A missing key returns
                // null, and length() then throws into the outer catch, skipping the totals block.
                String currencyrate = arguments.getString("currencyrate");
                if (currencyrate.length() != 0) {
                    currency = Double.parseDouble(currencyrate);
                    currency = (1 / currency);
                } else {
                    currency = 1;
                }
            }
            try {
                // Example: totalcost "100" with currency 0.25 gives 25.0, which goes through
                // getRound into totalcharge.
                double total = Double.parseDouble(arguments.getString("totalcost")) * currency;

                totalcharge.setText(AppGlobal.getRound(total));

                tvTitleLocal.setText(getString(R.string.totalcharges) + " " + AppGlobal.getStringPreference(getActivity(), "currency"));
                // The raw cost, shown next to the converted one so both amounts are visible.
                totalchargeR.setText(AppGlobal.getRound(Double.parseDouble(arguments.getString("totalcost"))));
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        long yourmilliseconds = System.currentTimeMillis();
        // Uses Locale.ENGLISH, so month names and the AM/PM marker stay in English whatever the
        // device language; the pattern yields the full month, a two-digit day, the year and a
        // 12-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy 'at' h:mm a", Locale.ENGLISH);
        String dateString = sdf.format(yourmilliseconds);
        currentdate.setText("--- " + dateString + " ---");

        sendreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 *  Rating
                 */
                rating = ratings.getRating();
                // RatingBar reports 0 when no star is selected, so a manual send without stars
                // only shows the alert and sends nothing.
                if (rating == 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getContext().getResources().getString(R.string.rating))
                            .setMessage(getResources().getString(R.string.settitle))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // Stops the auto-send so the same order is not rated a second time when the
                    // timer later finishes.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    // Shows a progress indicator because the user pressed the button.
                    sendReview(true);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Each resume builds and starts a fresh timer, so leaving the screen and coming back
        // restarts the whole 120000 ms countdown.
        super.onResume();

        // Submits a default rating of 5 when the user gives none within two minutes
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1 * 1000) {
            // Only onFinish matters; the one-second ticks do nothing.
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Uses the bar's rating, or 5 when none is set; the typed comment is still sent.
                rating = ratings.getRating();
                if (rating == 0)
                    rating = 5;
                sendReview(true);
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here stops an automatic send while the screen is not visible.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Looks up every view the rest of the fragment uses; all the ids must exist in
     * user_receipt_fragment or later calls hit null.
     */
    private void initview(View view) {
        totalcharge = (TextView) view.findViewById(R.id.totalcharge);
        tvTitleLocal = (TextView) view.findViewById(R.id.tvTitleLocal);
        totalchargeR = (TextView) view.findViewById(R.id.totalchargeR);
        currentdate = (TextView) view.findViewById(R.id.currentdate);
        sendreview = (TextView) view.findViewById(R.id.sendreview);
        comment = (EditText) view.findViewById(R.id.comment);
        ratings = (RatingBar) view.findViewById(R.id.rating);
        workername = (TextView) view.findViewById(R.id.workername);
    }

    /**
     * Builds the addrating request from the static ids, the current rating and the comment text.
     * When the device is offline it only shows a toast, so a timer-driven send is then lost.
     */
    public void sendReview(Boolean ShowProgress) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "addrating"));

            parameters.add(new BasicNameValuePair("orderid", orderid));
            parameters.add(new BasicNameValuePair("workerid", workerid));
            // Float.toString gives, for example, "4.5" for four and a half stars and "5.0" for the
            // timer's default.
            parameters.add(new BasicNameValuePair("rating", Float.toString(rating)));
            parameters.add(new BasicNameValuePair("comment", comment.getText().toString()));

            // Sends userid when the "islogin" preference equals "true" (case ignored), otherwise
            // the device's stored "gcmid" value as deviceid.
            if (AppGlobal.getStringPreference(getActivity(), "islogin").equalsIgnoreCase("true")) {
                parameters.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            } else {
                parameters.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getActivity(), "gcmid")));
            }

            Calendar cal = Calendar.getInstance();
            // Local time with seconds in 24-hour form, unlike the date-only stamp the review list
            // screen sends.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String date = sdf.format(cal.getTime());
            parameters.add(new BasicNameValuePair("rating_date", date));

            // The label "worker_sendreview", not the "addrating" method value, is what
            // onDelieverResponse matches.
            AsyncApiCall task = new AsyncApiCall(getActivity(), this, "worker_sendreview", parameters, ShowProgress);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    @Override
    public void onDelieverResponse(String method, String result, Exception error) {

        // Replies that carry an error are dropped without any message.
        if (error == null) {

            if (method.equalsIgnoreCase("worker_sendreview")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // A parse failure falls into the empty catch below, so a malformed reply
                    // changes nothing on screen.
                    CommonResponse response = mapper.readValue(result, CommonResponse.class);
                    if (response != null) {
                        // The server flags success with the string "1"; anything else only shows
                        // the server's message.
                        if (response.getSuccess().equalsIgnoreCase("1")) {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();

                            Fragment fragment = new FavoriteHistoryFragment();
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            // add, not replace, so the receipt stays under the new fragment on the
                            // back stack.
                            transaction.add(R.id.container, fragment).addToBackStack(getResources().getString(R.string.waiting));

                            transaction.commit();

                            Intent in = new Intent(getActivity(), MainHomeActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The second setFlags replaces the first, so the intent carries only
                            // NEW_TASK and CLEAR_TASK, which clears the existing task before the
                            // home activity starts.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);

                        } else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
    }
}
