/*
 * Runs the on-screen timer for an hour-priced job, recalculates the charges every second, and lets
 * the worker send an extra cost, pause the job or finish it through web-service calls.
 * onCreateView copies the fragment arguments into static fields and binds the views. onResume
 * requests "workdetails", and its reply seeds AppGlobal.diff and starts updateTimerMethod, which
 * redraws the timer and charges and then adds one second to diff on each tick. Every request is
 * tagged with a name, and onDelieverResponse uses that name to pick the branch that handles the
 * reply. A successful "endjob" reply replaces this screen with ReceiptFragmentWorker, while
 * onPause, onDestroyView, onDestroy and a "jobcomplete" bus event each stop the ticking.
 */
package com.prilavo.fragment.workers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.EndJobResponse;
import com.prilavo.model.OrderTimerResponse;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the WsResponseListener of every AsyncApiCall it starts, so all
 * replies come back through onDelieverResponse.
 */
public class WorkerJobStartedHourWiseFragment extends Fragment implements WsResponseListener {
    private static final String TAG = WorkerJobStartedHourWiseFragment.class.getSimpleName();
    /**
     * These are static, so every new instance overwrites them in onCreateView and they outlive the
     * fragment. extracosts holds the extra cost passed in as "extracost", and onCreateView leaves
     * it as either "" or a positive number.
     */
    public static String descr2 = "", extracosts = "", extracost = "";
    /**
     * sendextracosts is the extra cost the worker has already sent, taken from the "ecost"
     * argument or from a successful send. The finish button compares it with extracosts.
     */
    public static String orderid, workid, workerid, userid, costtype, insrate, sendextracosts, deviceid, pausestartdate, admin_minrate, admin_per;
    /**
     * Recomputed from AppGlobal.diff on every tick. The hour value keeps counting past 24.
     */
    public static int seconds, minute, hour;
    ImageView ivTranlate;
    public static Activity mAct;
    View view;
    /**
     * Must parse as numbers, because fhour seeds totalALLcost and each tick parses fhour and shour
     * again.
     */
    public static String start_date;
    public static String workinghour, shour, fhour;
    EditText totalJobvalue;
    /**
     * Static views bound in initview. The timer runnable writes to them on every tick.
     */
    public static TextView workercharge, extracharge, currcode1, currcode2, totalcharge, totalchargeinD, insprate, extracharge_withcode, totalcharge_withcode;
    EditText descr, extCharge;
    Calendar c = Calendar.getInstance();
    CardView totalSend, hold, holdjob, finishjob;
    public static TextView timer;
    /**
     * Running total in the job's own currency: first-hour cost, plus second-hour costs, plus any
     * confirmed extra cost. It is rebuilt on every tick and read by calculateCostAndCallApi and
     * setTaxOnFinalAmount.
     */
    public static double totalALLcost;
    public static String totalcost, totalcostuser, admincost, workercost;

    public static TextView workname;
    /**
     * Admin percentage, which starts at 10. onCreateView replaces it with the "minadminrate"
     * preference when that parses.
     */
    public static double adminminratecost = 10;
    /**
     * Reciprocal of the "currencyrate" argument, so multiplying by it divides by the rate. If the
     * argument is missing or empty, it keeps its previous static value, which is 0 before any
     * load.
     */
    static double currency;
    public String isresume;
    String tax_type;
    public String timerIsRunning;
    /**
     * calculatedTaxAmount is filled by setTaxOnFinalAmount just before the finish request is
     * built.
     */
    double tax= 0,tax_amount= 0,calculatedTaxAmount= 0;

    private static String currencycode;
    /**
     * Zero-padded strings kept from the last tick. They feed both the timer text and the
     * "workinghours" request value.
     */
    static String secs = "00";
    static String mints = "00";
    static String hours = "00";
    TextView sendExtra;
    String[] splitcode;
    static double doller;

    /**
     * Reads all job data from the arguments, so getArguments() must be non-null. It then decides
     * from the two extra-cost values whether the extra-cost inputs stay editable, and it wires the
     * send, finish and pause buttons.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_worker_timer_inprogress, container, false);
        mAct = getActivity();
        workid = getArguments().getString("workid");
        orderid = getArguments().getString("orderid");
        workerid = getArguments().getString("workerid");
        userid = getArguments().getString("userid");
        deviceid = getArguments().getString("deviceid");
        start_date = getArguments().getString("start_date");
        costtype = getArguments().getString("cost_type");
        insrate = getArguments().getString("insp_cost");
        fhour = getArguments().getString("first_hour_cost");
        shour = getArguments().getString("sec_hour_cost");
        workinghour = getArguments().getString("workinghours");
        pausestartdate = getArguments().getString("pauseStartDate");
        extracosts = getArguments().getString("extracost");
        sendextracosts = getArguments().getString("ecost");
        admin_minrate = getArguments().getString("admin_minrate");
        admin_per = getArguments().getString("admin_per");
        tax_type = getArguments().getString("tax_type");
        // Bundle.getDouble returns 0 when a key is absent, so a missing tax produces no tax.
        tax = getArguments().getDouble("tax");
        tax_amount = getArguments().getDouble("tax_amount");

        Log.d("TAG", "onCreateView: "+tax_type+": "+tax_amount+": "+tax);

        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        String curren = getArguments().getString("currencyrate");
        // Example: a rate of "4" gives currency 0.25, so a total of 20 is shown as 5. A rate of
        // "0" would make currency Infinity.
        if (curren != null && curren.length() != 0) {
            currency = Double.parseDouble(curren);
            currency = 1 / currency;

        }
        // Locks the activity's drawer closed and shows its calc view while the timer screen is up.
        // Both are static members of WorkerMainHomeActivity.
        WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        WorkerMainHomeActivity.calc.setVisibility(View.VISIBLE);
        try {
            descr2 = getArguments().getString("description2");
        } catch (Exception e) {
            descr2 = "";
        }
        try
        {
            // If the preference is missing or not numeric, the exception is only printed and the
            // previous value stays in place.
            adminminratecost = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
        // Normalises extracosts. A null value, text that is not a number, or an amount of zero or
        // less all become "". A null value fails at trim, and that NullPointerException is caught
        // here too.
        try {
            double extracostn = Double.parseDouble(extracosts.trim());
            if (extracostn <= 0) {
                extracosts = "";
            }
        } catch (Exception e) {
            extracosts = "";
        }

        // This has to come before initview, because initview computes the converted total from
        // totalALLcost.
        totalALLcost = Double.parseDouble(fhour);

        // Binds the views. descr, extCharge and sendExtra are used straight after this call.
        initview();
        if (!descr2.equalsIgnoreCase("")) {
            descr.setText(descr2);
        }
        // A confirmed extra cost is shown read-only, and the send button is greyed out.
        if (!extracosts.equalsIgnoreCase("")) {

            extCharge.setText(extracosts);
            extCharge.setEnabled(false);
            descr.setEnabled(false);
            sendExtra.setClickable(false);
            sendExtra.setEnabled(false);
            sendExtra.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
            // Always shows two decimals in English number format. For example, "12.5" is shown as
            // "12.50".
            extracharge.setText("" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(extracosts)));
        } else {
            // With no confirmed cost, a positive sent amount means it is still waiting for
            // approval, so the inputs are locked the same way. A zero amount leaves them open. A
            // null or non-numeric amount is swallowed and changes nothing.
            try {
                double extracostn = Double.parseDouble(sendextracosts);
                if (extracostn <= 0) {
                    extCharge.setText("");
                    sendExtra.setClickable(true);
                } else {
                    descr.setEnabled(false);
                    extCharge.setEnabled(false);
                    extCharge.setText(sendextracosts);
                    sendExtra.setClickable(false);
                    sendExtra.setEnabled(false);
                    sendExtra.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                }

            } catch (Exception e) {
            }
        }


        currcode2.setText(currencycode);
        extracharge_withcode.setText(getContext().getResources().getString(R.string.extra_Charge1) + " (" + currencycode + ")");
        totalcharge_withcode.setText(getContext().getResources().getString(R.string.totalcharges) + " (" + currencycode + ")");

        workname.setText(getString(R.string.workers_payment) + "(USD)");

        // The click listener is attached only if neither branch above disabled the button. A
        // locked button never receives it.
        if (sendExtra.isEnabled()) {
            sendExtra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The checks run in order: an empty amount, then an amount of zero or
                        // less, then an empty description. A non-numeric amount such as "abc"
                        // throws, and the empty catch swallows it, so no error is shown.
                        if (extCharge.getText().toString().trim().length() == 0) {
                            extCharge.setError(getContext().getResources().getString(R.string.enter_ext_charges));
                        } else if (Double.parseDouble(extCharge.getText().toString().trim()) <= 0) {
                            extCharge.setError(getContext().getResources().getString(R.string.enter_ext_charges));
                        } else if (descr.getText().toString().length() == 0) {
                            descr.setError(getContext().getResources().getString(R.string.enterdesc));
                        } else {
                            // The description is checked untrimmed but sent trimmed.
                            callSendextraCost(true, extCharge.getText().toString(), descr.getText().toString().trim());
                        }

                    } catch (Exception e) {
                    }
                }
            });
        }
        // Each parse that fails leaves its value at 0. The outcome then depends on whether a sent
        // extra cost has been confirmed.
        finishjob.setOnClickListener(view -> {
            double extcost = 0, amountextcost = 0;
            try {
                extcost = Double.parseDouble(sendextracosts.trim());
            } catch (NumberFormatException e) {

            }
            try {
                amountextcost = Double.parseDouble(extracosts.trim());
            } catch (NumberFormatException e) {

            }
            // Example: with ecost "15" and extracost "", extcost is 15 and amountextcost is 0, so
            // the wait dialog appears and nothing is sent. When both are positive, or when nothing
            // positive was sent, the job is finished.
            if (extcost > 0 && amountextcost > 0) {
                calculateCostAndCallApi();
            }else if (extcost > 0 && amountextcost == 0) {
                // Extra cost was sent but the user has not confirmed it yet
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.msg)
                        .setMessage(R.string.wait_for_user_confirmation)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        }).show();
            }else {
                calculateCostAndCallApi();
            }

        });

        // The pause request runs with its loader flag set to true.
        holdjob.setOnClickListener(view -> callPauseJobApi(true));
        return view;
    }

    /**
     * Binds every view, then computes an initial converted total and worker charge from the seed
     * total.
     */
    public void initview() {
        timer = view.findViewById(R.id.timer);
        extracharge_withcode = view.findViewById(R.id.extchargewithcode);
        totalcharge_withcode = view.findViewById(R.id.totalchargewithcode);
        currcode1 = view.findViewById(R.id.currCode1);
        currcode2 = view.findViewById(R.id.currCode2);
        totalSend = view.findViewById(R.id.lblTotalSend);
        hold = view.findViewById(R.id.lblhold);
        finishjob = view.findViewById(R.id.finishjob);
        sendExtra = view.findViewById(R.id.sendExtra);
        totalJobvalue = view.findViewById(R.id.edJobTotalValue);
        descr = view.findViewById(R.id.description);
        descr.setSelected(false);
        extCharge = view.findViewById(R.id.edExtraCharge);
        extracharge = view.findViewById(R.id.txtExtraCharges2);
        totalcharge = view.findViewById(R.id.lblTotalCharges);
        totalchargeinD = view.findViewById(R.id.totalChargeInD);
        workercharge = view.findViewById(R.id.workersPayment);
        insprate = view.findViewById(R.id.txtInspRate);
        workname = view.findViewById(R.id.workername);
        holdjob = view.findViewById(R.id.pausejob);
        ivTranlate = view.findViewById(R.id.ivTranlate);


        double workercost = 0;
        // Example: a seed total of 20 with currency 0.25 gives finvalue 5, after rounding by
        // AppGlobal.getRound.
        double finvalue = Double.parseDouble(AppGlobal.getRound(totalALLcost*currency));
        // A null "minrate" preference skips this whole block. An empty one is stored back as "0"
        // so that the parses below succeed.
        if (AppGlobal.getStringPreference(getActivity(), "minrate") != null) {
            if (AppGlobal.getStringPreference(getActivity(), "minrate").equals("")) {
                AppGlobal.setStringPreference(getActivity(), "0", "minrate");
            }

            // The converted total is never shown below the "minrate" floor.
            if (finvalue < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                finvalue = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));

            }

            double totala = adminminratecost * finvalue / 100;
            if (totala < Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate")))
                totala = Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"));


            // Takes admin_per percent of the number currently shown in totalcharge, so that text
            // must parse. Example: admin_per "10" and text "50.00" give 5.
            double ddd = Double.parseDouble(admin_per) * Double.parseDouble(totalcharge.getText().toString()) / 100;

            // The admin share is the larger of admin_minrate and ddd, converted by currency.
            // Example: finvalue 12.5, admin_minrate 2, ddd 5 and currency 0.25 give 12.5 - 5 *
            // 0.25 = 11.25.
            workercost = finvalue - (((Double.parseDouble(admin_minrate) > ddd)?Double.parseDouble(admin_minrate): ddd)*currency);

            Log.v("TagEx", "extracosts:" + extracosts);
            if (extracosts.length() != 0) {
                if (Float.parseFloat(extracosts) == 0) {
                    totalchargeinD.setText(AppGlobal.getRound(finvalue));
                    workercharge.setText(AppGlobal.getRound(workercost));
                }
            }
        }

        // The translate icon does nothing while the description is empty.
        ivTranlate.setOnClickListener(view -> {
            if (!descr.getText().toString().isEmpty()) {
                changeLanguageOfDesc();
            }
        });
        AppGlobal.hideKeyboard(getActivity());
    }

    /**
     * Translates the description text into the locale language and shows the result in a dialog.
     * */
    private void changeLanguageOfDesc() {
        String descText = descr.getText().toString();
        // The progress dialog is hidden in both the success path and the JSON-error path of the
        // reply below.
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        // The target language comes from the "localelang" preference.
        ChangeLanguage.post(descText, AppGlobal.getStringPreference(requireActivity(), "localelang"),
                new ChangeLanguage.Reply(requireContext()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            // Reads data.translations[0].translatedText. A missing key throws a
                            // JSONException, which only hides the dialog.
                            String translatedData = jsonObject.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
                            AppGlobal.showAlertDialogButtonClicked(translatedData, requireContext());
                            AppGlobal.hideProgressDialog(requireContext());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppGlobal.hideProgressDialog(requireContext());
                        }
                    }
                });
    }

    /**
     * Splits the current total into an admin share and a worker share in the job's currency, then
     * sends all three values rounded with the finish request. It uses the "minadminrate" and
     * "minrate" preferences.
     */
    private void calculateCostAndCallApi() {
        // Already includes any confirmed extra cost, as set by the last timer tick.
        double actualPriceWithoutAdminFee = totalALLcost;
        double adminCost = 0;
        try
        {
            adminCost = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            adminCost = 0;
        }
        // Example: minadminrate 10 and a total of 50 give an admin cost of 5.
        adminCost = (adminCost*actualPriceWithoutAdminFee/100);

        // The floor is compared in converted units, then converted back. Example: minrate 2 and
        // currency 0.25 give 5 * 0.25 = 1.25, which is below 2, so adminCost becomes 2 / 0.25 = 8
        // and the worker cost is 50 - 8 = 42.
        if ((adminCost*currency) < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
            adminCost = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate")) / currency;
        }
        double workerCost = actualPriceWithoutAdminFee - adminCost;

        callFinishJob(true, "" + AppGlobal.getRound(actualPriceWithoutAdminFee), "" + AppGlobal.getRound(adminCost), "" + AppGlobal.getRound(workerCost));
    }

    /**
     * Formats an epoch-milliseconds value with the given pattern, using English month and day
     * names and the device's default time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Seeds the elapsed time from a count of seconds, stores it under "timediff", and fills the
     * padded fields. Example: 3725 seconds gives 01:02:05.
     */
    public void startNewTime(long totalSeconds) {
        AppGlobal.diff = TimeUnit.SECONDS.toMillis(totalSeconds);
        AppGlobal.setLongPreference(getContext(), AppGlobal.diff, "timediff");

        // Each field is at least two digits after padding. The hour does not wrap at 24.
        seconds = (int) (AppGlobal.diff / 1000) % 60;
        minute = (int) ((AppGlobal.diff / (1000 * 60)) % 60);
        hour = (int) (AppGlobal.diff / (1000 * 60 * 60));

        if (hour < 10)
            hours = "0" + hour;
        else
            hours = "" + hour;

        if (minute < 10)
            mints = "0" + minute;
        else
            mints = "" + minute;

        if (seconds < 10)
            secs = "0" + seconds;
        else
            secs = "" + seconds;

    }


    /**
     * The Handler is created on the thread that builds the fragment, which is the main thread, so
     * the runnable may touch views.
     */
    public Handler handler = new Handler();

    // Ticks every second: updates the timer text and recalculates the charges
    public Runnable updateTimerMethod = new Runnable() {
        public void run() {

            // diff is read before it is increased at the end of run, so the first tick after a
            // sync shows exactly the server's seconds.
            long timeInMilliseconds = AppGlobal.diff;

            seconds = (int) (timeInMilliseconds / 1000) % 60;
            minute = (int) ((timeInMilliseconds / (1000 * 60)) % 60);
            hour = (int) (timeInMilliseconds / (1000 * 60 * 60));

            if (hour < 10)
                hours = "0" + hour;
            else
                hours = "" + hour;

            if (minute < 10)
                mints = "0" + minute;
            else
                mints = "" + minute;

            if (seconds < 10)
                secs = "0" + seconds;
            else
                secs = "" + seconds;


            // Once a full hour has passed, hourly pricing takes over. Below one hour, only the
            // first-hour cost applies.
            if (hour >= 1) {

                // Charges the first hour plus one second-hour rate per started hour after it,
                // which simplifies to fhour + hour * shour. For example, fhour 20, shour 15 and
                // hour 2 give 20 + 15 + 15 = 50. The hour counts on past 24.
                totalALLcost = Double.parseDouble(fhour) + (hour - 1) * Double.parseDouble(shour) + Double.parseDouble(shour);
                // Adds a confirmed extra cost only when it is positive. A parse error is ignored,
                // and the total then excludes the extra.
                try {
                    if (!extracosts.equalsIgnoreCase("") && (Float.parseFloat(extracosts) > 0))
                        totalALLcost += Float.parseFloat(extracosts);
                } catch (Exception e) {
                }

                // The unconverted total is shown here. totalchargeinD shows the converted figure,
                // floored at "minrate".
                totalcharge.setText("" + String.format(Locale.ENGLISH, "%.2f", totalALLcost));

                currcode2.setText(currencycode);
                extracharge_withcode.setText(getContext().getResources().getString(R.string.extra_Charge1) + " (" + currencycode + ")");
                totalcharge_withcode.setText(getContext().getResources().getString(R.string.totalcharges) + " (" + currencycode + ")");

                double finvalue = totalALLcost*currency;
                if (finvalue < Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"))) {
                    finvalue = Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"));
                }
                totalchargeinD.setText(AppGlobal.getRound(finvalue));

                double totala = adminminratecost * finvalue / 100;
                if (totala < Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate")))
                    totala = Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"));

                // Parses the totalcharge text that was just set above, so the percentage uses this
                // tick's total.
                double ddd = Double.parseDouble(admin_per) * Double.parseDouble(totalcharge.getText().toString()) / 100;
                // Same admin-share rule as in initview. The worker figure is the floored converted
                // total minus the larger of admin_minrate and admin_per percent, converted by
                // currency.
                double workercost = finvalue - (((Double.parseDouble(admin_minrate) > ddd)?Double.parseDouble(admin_minrate): ddd)*currency);


                finvalue = finvalue - totala;
                workercharge.setText(AppGlobal.getRound(workercost));

            } else {
                currcode2.setText(currencycode);


                extracharge_withcode.setText(getContext().getResources().getString(R.string.extra_Charge1) + " (" + currencycode + ")");
                totalcharge_withcode.setText(getContext().getResources().getString(R.string.totalcharges) + " (" + currencycode + ")");

                // Under one hour, the total resets to the first-hour cost on every tick, so a
                // value left over from an earlier sync with a larger count does not persist.
                totalALLcost = Double.parseDouble(fhour);

                try {
                    if (!extracosts.equalsIgnoreCase("") && (Float.parseFloat(extracosts) > 0)) {

                        totalALLcost = Double.parseDouble(fhour) + Float.parseFloat(extracosts);
                        // totalcharge is written here only when an extra cost exists. Otherwise it
                        // is written at the end of the minrate block.
                        totalcharge.setText("" + String.format(Locale.ENGLISH, "%.2f", totalALLcost));
                    }
                } catch (Exception e) {
                }


                double finvalue = totalALLcost* currency;

                // If the "minrate" preference is null, the converted total, the worker charge and
                // totalcharge are all left unchanged during the first hour.
                if (AppGlobal.getStringPreference(mAct, "minrate") != null) {
                    if (AppGlobal.getStringPreference(mAct, "minrate").equals("")) {
                        AppGlobal.setStringPreference(mAct, "0", "minrate");
                    }

                    if (finvalue < Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"))) {
                        finvalue = Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"));
                    }

                    totalchargeinD.setText(AppGlobal.getRound(finvalue));


                    double totala = adminminratecost * finvalue / 100;
                    if (totala < Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate")))
                        totala = Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"));

                    double ddd = Double.parseDouble(admin_per) * Double.parseDouble(totalcharge.getText().toString()) / 100;
                    double workercost = finvalue - (((Double.parseDouble(admin_minrate) > ddd)?Double.parseDouble(admin_minrate): ddd)*currency);

                    finvalue = finvalue - totala;
                    workercharge.setText(AppGlobal.getRound(workercost));
                    totalcharge.setText("" + String.format(Locale.ENGLISH, "%.2f", totalALLcost));
                }
            }

            // The timer counts ticks rather than reading the clock, and the next "workdetails"
            // sync resets it to the server's seconds. Reposting keeps a single chain running until
            // removeCallbacks is called.
            timer.setText("" + hours + ":" + mints + ":" + secs);
            AppGlobal.diff = AppGlobal.diff + 1000;
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * Each resume asks the server for the elapsed seconds. The reply restarts the timer, which
     * onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        callgettimerApi(true);
    }
    /**
     * Percentage type example: a total of 50 and tax 18 give 9. Any other type uses tax as a flat
     * amount.
     */
    private void setTaxOnFinalAmount(){
        Log.d("TAG", "setTaxOnFinalAmount: "+tax_type+": "+tax_amount+": "+tax);
        if(tax_type.equals("percentage")){
            calculatedTaxAmount = (totalALLcost*tax/100);
        }else {
            calculatedTaxAmount = tax;
        }

    }

    /**
     * Sends method "workdetails" with the order id. Without a network, only a toast is shown and
     * the timer stays stopped.
     */
    public void callgettimerApi(Boolean loader) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "workdetails"));
            params.add(new BasicNameValuePair("orderid", orderid));
            AsyncApiCall task1 = new AsyncApiCall(getContext(), this, "workdetails", params, loader);
            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }

    }

    /**
     * Sent as method "endjob" with jobtype "pause", but tagged "pausejob" so that the reply goes
     * to the pause branch. The worker id comes from the "workerid" preference.
     */
    public void callPauseJobApi(Boolean b) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            params.add(new BasicNameValuePair("workid", workid));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            params.add(new BasicNameValuePair("userid", userid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("total_cost", ""));
            params.add(new BasicNameValuePair("stopby", "worker"));
            try {
                extracost = getArguments().getString("cost");
                descr2 = getArguments().getString("description2");
            } catch (Exception e) {
            }
            Calendar c = Calendar.getInstance();
            // The end time is the device's local time, in the "yyyy-MM-dd HH:mm:ss" format.
            String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(c.getTime());
            params.add(new BasicNameValuePair("end_date", formattedDate));
            // Uses the padded fields from the last tick, joined by dots. For example, 1 h 2 m 5 s
            // is sent as "01.02.05".
            params.add(new BasicNameValuePair("workinghours", "" + hours + "." + mints + "." + secs));
            params.add(new BasicNameValuePair("jobtype", "pause"));
            AsyncApiCall task1 = new AsyncApiCall(getContext(), this, "pausejob", params, b);
            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }

    }

    /**
     * Computes the tax first, so that the tax value sent matches the current totalALLcost. The
     * cost strings arrive already rounded by calculateCostAndCallApi.
     */
    public void callFinishJob(Boolean b, String total_cost, String adminproce, String workercoste) {
        setTaxOnFinalAmount();
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("workid", workid));
            params.add(new BasicNameValuePair("userid", userid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("workinghours", "" + hours + "." + mints + "." + secs));
            params.add(new BasicNameValuePair("total_cost", total_cost));
            // The tax is sent unrounded through String.valueOf. For example, 9 is sent as "9.0".
            params.add(new BasicNameValuePair("tax_amount", String.valueOf(calculatedTaxAmount)));
            params.add(new BasicNameValuePair("workercost", workercoste));
            params.add(new BasicNameValuePair("admincost", adminproce));

            String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            params.add(new BasicNameValuePair("end_date", currentDateandTime));

            params.add(new BasicNameValuePair("jobtype", "stop"));
            params.add(new BasicNameValuePair("stopby", "worker"));

            AsyncApiCall task1 = new AsyncApiCall(getContext(), this, "endjob", params, b);
            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }

    }


    /**
     * The descr2 parameter hides the static field of the same name, so the text sent is the
     * trimmed description passed in by the click handler.
     */
    public void callSendextraCost(Boolean b, String ecost, String descr2) {

        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "sendextracost"));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("devicetype", "android"));
            params.add(new BasicNameValuePair("extracost", ecost));
            params.add(new BasicNameValuePair("information", descr2));
            AsyncApiCall task1 = new AsyncApiCall(getContext(), this, "sendextracost", params, b);
            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }

    }

    /**
     * Dispatches on the tag given to AsyncApiCall, not on the server method. Any parse failure, or
     * a null success field, lands in the catch at the end and is shown as a toast.
     */
    @Override
    public void onDelieverResponse(String ws_name, String jsonString, Exception jerror) {
        // A failed call shows its error and changes nothing, so the worker can try again.
        if (jerror != null) {
            AppGlobal.showToast(getActivity(), jerror.getLocalizedMessage(), 2);
            return;
        }
        try {
            // Both the success and failure results only show the server's message.
            if (ws_name.equalsIgnoreCase("sendlumsumcost")) {

                ObjectMapper mapper = new ObjectMapper();
                CommonResponse editjobresponse = mapper.readValue(jsonString, CommonResponse.class);
                if (editjobresponse != null) {
                    if (editjobresponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), editjobresponse.getMessage(), Toast.LENGTH_SHORT).show();


                    } else {
                        Toast.makeText(getContext(), editjobresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (ws_name.equalsIgnoreCase("workdetails")) {

                ObjectMapper mapper = new ObjectMapper();
                OrderTimerResponse response = mapper.readValue(jsonString, OrderTimerResponse.class);
                if (response != null) {
                    if (response.getSuccess().equalsIgnoreCase("1")) {

                        // The server's elapsed seconds replace the local count. Each tick then
                        // adds one second to it.
                        long secondss = Long.parseLong(response.getSeconds());
                        AppGlobal.diff = TimeUnit.SECONDS.toMillis(secondss);
                        AppGlobal.setLongPreference(getContext(), AppGlobal.diff, "timediff");

                        // Removing the pending runnable before posting again keeps a single chain
                        // running. Two chains would add two seconds per second.
                        if (handler != null) {
                            Log.e("log", "remove");
                            handler.removeCallbacks(updateTimerMethod);
                        }
                        handler.postDelayed(updateTimerMethod, 1000);


                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


            } else if (ws_name.equalsIgnoreCase("sendextracost")) {

                ObjectMapper mapper = new ObjectMapper();
                CommonResponse editjobresponse = mapper.readValue(jsonString, CommonResponse.class);
                if (editjobresponse != null) {
                    if (editjobresponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), editjobresponse.getMessage(), Toast.LENGTH_SHORT).show();
                        extCharge.setEnabled(false);
                        descr.setEnabled(false);
                        sendExtra.setClickable(false);
                        sendExtra.setEnabled(false);
                        sendExtra.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                        // Storing the sent amount marks it as pending, so the finish button shows
                        // the wait dialog until a confirmed extracost arrives.
                        sendextracosts = extCharge.getText().toString().trim();

                    } else {
                        Toast.makeText(getContext(), editjobresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


            } else if (ws_name.equalsIgnoreCase("endjob")) {

                // The timer stops and both AppGlobal flags are set before the reply is parsed, so
                // this also happens when the server reports a failure.
                handler.removeCallbacks(updateTimerMethod);
                AppGlobal.normalflag = true;
                AppGlobal.timerstarted = true;

                ObjectMapper mapper = new ObjectMapper();
                EndJobResponse editjobresponse = mapper.readValue(jsonString, EndJobResponse.class);
                if (editjobresponse != null) {
                    if (editjobresponse.getSuccess().equalsIgnoreCase("1")) {

                        // The receipt screen gets its totals and ids from the server's reply, plus
                        // the two admin-fee values held here.
                        Bundle b = new Bundle();
                        b.putString("workername", editjobresponse.getData().getWorkername());
                        b.putString("totalcharge", editjobresponse.getData().getTotal_cost());
                        b.putString("orderid", editjobresponse.getData().getOrderid());
                        b.putString("workerid", editjobresponse.getData().getWorkerid());
                        b.putString("admin_minrate", admin_minrate);
                        b.putString("admin_per", admin_per);
                        b.putString("userid", editjobresponse.getData().getUserid());
                        b.putString("deviceid", editjobresponse.getData().getDeviceid());
                        b.putString("currencyrate", editjobresponse.getData().getCurrencyRate());
                        Fragment fragment = new ReceiptFragmentWorker();
                        fragment.setArguments(b);
                        FragmentTransaction fragmentTransaction = getFragmentManager().
                                beginTransaction();
                        // Replaces the contents of R.id.containers and records the step in the
                        // back stack under the receipts string.
                        fragmentTransaction.replace(R.id.containers, fragment)
                                .addToBackStack(getResources().getString(R.string.receipts));
                        fragmentTransaction.commit();
                    } else {
                        Toast.makeText(getContext(), editjobresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (ws_name.equalsIgnoreCase("pausejob")) {

                Log.e("TAG", "End Job Response : " + jsonString);

                // The hold dialog appears for any "pausejob" reply that reaches this point. This
                // branch does not stop the timer.
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle(getContext().getResources().getString(R.string.holdjob))
                        .setMessage(getContext().getResources().getString(R.string.your_req))
                        .setNeutralButton(getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();


            }

        } catch (Exception e) {
            AppGlobal.showToast(getActivity(), e.getLocalizedMessage(), 2);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticking while the fragment is not in the foreground. onResume resyncs the
        // timer from the server.
        handler.removeCallbacks(updateTimerMethod);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(updateTimerMethod);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's bus, which onDestroy unregisters.
        MyApplication.getInstance().getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTimerMethod);
        MyApplication.getInstance().getBus().unregister(this);
    }

    /**
     * Otto delivers every String event posted on the bus here. Only "jobcomplete" stops the timer.
     */
    @Subscribe
    public void jobCompleted(String msg) {
        if (msg.equals("jobcomplete")) {
            handler.removeCallbacks(updateTimerMethod);
        }
    }

}
