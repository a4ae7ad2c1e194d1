/*
 * Shows a worker the receipt for a finished order: the charge in local currency and in USD, and
 * the worker's payment after commission. It then posts the worker's star rating and comment to the
 * web service. onCreateView fills the figures from fragment arguments and stored preferences. The
 * send button, or a two-minute timer started in onResume, calls sendReview. onDelieverResponse
 * returns to the home activity when the service reports success. The timer is cancelled before
 * each send, on each resume before it is restarted, and on destroy.
 */
package com.prilavo.fragment.workers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CommonResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReceiptFragmentWorker extends Fragment implements WsResponseListener {
    View view;
    String orderid;
    String workerid;
    String userid, deviceid;
    EditText comment;
    RatingBar ratings;
    private float rating;
    TextView currentdate, totalcharge, totalchargeR, sendreview, tvTitleLocalLocal, workername, workerpayment;
    /**
     * Local units per USD, taken from the "currencyrate" argument. It is assigned only when that
     * argument is non-empty, and dividing a local amount by it gives USD.
     */
    double currency;
    Bundle arguments;
    double doller;
    String admin_minrate, admin_per;
    String[] splitcode;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.receipt_worker, container, false);
        initview(view);
        // A missing argument or a number that won't parse throws here and is only logged. Views
        // filled before the failure keep their new text and the rest keep their layout text.
        try {
            arguments = getArguments();
            orderid = arguments.getString("orderid");
            workerid = arguments.getString("workerid");
            userid = arguments.getString("userid");
            deviceid = arguments.getString("deviceid");
            admin_minrate = arguments.getString("admin_minrate");
            admin_per = arguments.getString("admin_per");
            String crate = arguments.getString("currencyrate");
            int n = crate.length();
            if (n != 0) {
                currency = Double.parseDouble(crate);
            }
            double total = Double.parseDouble(arguments.getString("totalcharge"));

            workername.setText(getString(R.string.workers_payment)+ "(USD)");

            // The USD charge is the local total divided by the rate, e.g. 500 / 25 = 20.
            totalcharge.setText(AppGlobal.getRound(total / currency));

            tvTitleLocalLocal.setText(getString(R.string.totalcharges) + " (" + AppGlobal.getStringPreference(getActivity(), "currency") + ")");
            totalchargeR.setText(AppGlobal.getRound(total));

            // The admin share is the stored "minadminrate" percentage of the total, raised to at
            // least the stored "minrate" converted to local units. For example, 10% of 500 is 50,
            // and a minrate of 3 at rate 25 gives 75, so 75 is used.
            double admincommision = ((total * Double.parseDouble(AppGlobal.getStringPreference(getContext(),"minadminrate"))) / 100);
            double minimumrate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate")) * currency;

            if (admincommision < minimumrate) {
                admincommision = minimumrate;
            }

            // The commission is the admin_per argument's percentage of the total, raised to at
            // least admin_minrate, which is used as given. For example, 10% of 500 is 50, and with
            // admin_minrate "60" the commission becomes 60.
            double commission = ((total * Double.parseDouble(admin_per)) / 100);
            if (Double.parseDouble(admin_minrate) > commission) {
                commission = Double.parseDouble(admin_minrate);
            }

            // Worker payment in USD, e.g. (500 - 60) / 25 = 17.60. It is shown unless the total
            // minus the admin share, in USD, is zero or less; then "0.00" is shown.
            double comm = (total - commission)/currency;
            if ((total - admincommision) / currency <= 0) {
                workerpayment.setText("0.00");
            } else {
                workerpayment.setText(AppGlobal.getRound(comm));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        long dateTimeMillis = System.currentTimeMillis();
        // Receipt time uses English month names and a 12-hour clock.
        SimpleDateFormat dateFormatNew = new SimpleDateFormat("MMMM dd,yyyy 'at' h:mm a", Locale.ENGLISH);
        String currentTimeMillisNew = dateFormatNew.format(dateTimeMillis);
        currentdate.setText("--- " + currentTimeMillisNew + " ---");

        sendreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = ratings.getRating();
                // A rating of zero means no star was chosen, so the user gets an alert instead of
                // a request.
                if (rating == 0) {
                    String message = getContext().getString(R.string.addrating);
                    AppGlobal.ShowAlertDialog(getContext(), message);
                } else {
                    sendReview(true);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any earlier timer so only one countdown runs. The two minutes are counted from
        // the latest resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // sends a default 5-star review after two minutes without user input
        countDownTimer = new CountDownTimer(120000, 1000) {

            // No per-second update is needed; only the finish matters.
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Replaces any stars the user picked, while the typed comment is still sent.
                rating = 5;
                sendReview(true);
            }

        };
        countDownTimer.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot send a review after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    private void initview(View view) {
        totalcharge = (TextView) view.findViewById(R.id.totalcharge);
        totalchargeR = (TextView) view.findViewById(R.id.totalchargeR);
        tvTitleLocalLocal = (TextView) view.findViewById(R.id.tvTitleLocalLocal);

        currentdate = view.findViewById(R.id.currentdate);

        workerpayment = (TextView) view.findViewById(R.id.workerpayment);
        sendreview = (TextView) view.findViewById(R.id.sendreview);
        comment = (EditText) view.findViewById(R.id.comment);
        ratings = (RatingBar) view.findViewById(R.id.rating);
        workername = (TextView) view.findViewById(R.id.workername);
    }

    /**
     * Cancels the timer first so a manual send cannot be followed by an automatic one. It then
     * posts the rating, comment, ids and a timestamp as an "addworkerrating" call.
     */
    public void sendReview(Boolean showLoader) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "addworkerrating"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            nameValuePairs.add(new BasicNameValuePair("workerid", workerid));
            nameValuePairs.add(new BasicNameValuePair("rating", Float.toString(rating)));
            nameValuePairs.add(new BasicNameValuePair("comment", comment.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("deviceid", deviceid));
            nameValuePairs.add(new BasicNameValuePair("userid", userid));
            Calendar now = Calendar.getInstance();
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Device-local time in 24-hour "yyyy-MM-dd HH:mm:ss" form.
            String ratingdate = iso.format(now.getTime());
            nameValuePairs.add(new BasicNameValuePair("user_rating_date", ratingdate));

            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "worker_sendreview", nameValuePairs, showLoader);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            // The timer was already cancelled above, so nothing resends by itself; the user must
            // press send again.
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String url, String response, Exception error) {
        if (error == null) {
            if (url.equalsIgnoreCase("worker_sendreview")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    CommonResponse commonResponse = objectMapper.readValue(response, CommonResponse.class);
                    if (commonResponse != null) {
                        if (commonResponse.getSuccess().equalsIgnoreCase("1")) {
                            // The effective flags are NEW_TASK and CLEAR_TASK, so the home
                            // activity opens in a fresh task and Back does not return to this
                            // receipt.
                            Intent i = new Intent(getActivity(), WorkerMainHomeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.putExtra("MESSAGE", "");
                            startActivity(i);
                        } else {
                            // On failure the server's message is shown. Since the timer is
                            // cancelled, the user must resend by hand, and parse errors are
                            // ignored.
                            Toast.makeText(getContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

    }
}
