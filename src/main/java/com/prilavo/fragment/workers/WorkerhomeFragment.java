/*
 * Drives the worker home screen, where a worker sees their name, rating, jobs done and wallet
 * balance, sets a first-hour, next-hour and inspection rate, picks hourly or per-job pay, and
 * switches between online and offline. Each server request goes through AsyncApiCall with this
 * fragment as listener, and every answer comes back to onDelieverResponse, which branches on the
 * tag string given to the request. The settings answer turns the minimum USD rate into a local
 * minimum by multiplying it with the stored usd_rate. That minimum is kept in
 * AppGlobal.minimum_workrate and bounds the minus buttons and the delayed text checks. The shared
 * AppGlobal.isonline flag decides whether rate controls answer with a "cannot change" dialog.
 * Every accepted rate change sends Updaterates, and the worker-detail answer fills the fields
 * through setValue, which then asks for the wallet and pushes the rates once more.
 */
package com.prilavo.fragment.workers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.Service.GPSTracker;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.extra.OnSwipeTouchListener;
import com.prilavo.extra.Utils;
import com.prilavo.fragment.locale_fragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.MyWalletWorkerModel;
import com.prilavo.model.MyWalletWorkerResponse;
import com.prilavo.model.Setting_Response;
import com.prilavo.model.Setting_model;
import com.prilavo.model.WorkerDetailInfoModel;
import com.prilavo.model.WorkerDetailInfoResponse;
import com.prilavo.model.WorkerHomeDetailModel;
import com.prilavo.model.WorkerHomeDetailResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements WsResponseListener so each AsyncApiCall can be given `this`. The tag passed with a
 * request is the string onDelieverResponse matches to choose how to parse the reply.
 */
public class WorkerhomeFragment extends Fragment implements WsResponseListener {

    /**
     * Root view inflated in onCreateView; initview looks up every widget through it, so it must be
     * set before initview runs.
     */
    View view;
    /**
     * Built lazily by showAlertMessageOnline and reused, so repeated touches on a locked radio
     * button show one dialog rather than stacking several.
     */
    private AlertDialog localAlertDialog;
    /**
     * Minimum rate in USD as a string; "5" is used until a getsetting reply replaces it with the
     * server's minrate. It is static, so the last value stays shared by every instance of this
     * fragment. It is parsed with Float.parseFloat wherever the local minimum is computed.
     */
    public static String workrate = "5";
    TextView fcountrycode, scountrycode, icountrycode;
    TextView name, currentcurrencyvaluetext, balance, ratings, jobsdone, online, offline, perhourdollervaluetext;
    EditText firsthour, nexthour, inspectionrate;
    TextView dollervaluetext;
    RadioButton perhour, perjob;
    LinearLayout perhourlinear, perjoblinear, viewSwitch;
    LinearLayout perhourdetailbox, perjobdetailbox, llWorkingHour, llMain;
    LinearLayout layout;
    /**
     * Raw text of the "usd_rate" preference; each place that needs the factor re-reads the
     * preference and parses it into currency.
     */
    private String rate;
    SwitchCompat switch_item;
    TextView firsthourminus, firsthourplus, nexthourminus, nexthourplus, inspectionrateminus, inspectionrateplus;
    /**
     * currency is the parsed usd_rate factor and doller is currency times workrate, the minimum
     * rate in local money. For example, usd_rate "3.75" and workrate "5" give doller 18.75. The
     * wallet branch of onDelieverResponse also overwrites currency with the inverse of an entry's
     * rate.
     */
    double currency, doller;
    String currencycode;
    /**
     * Data list from the last successful updaterates reply.
     */
    ArrayList<WorkerHomeDetailModel> updatemodel;
    boolean off, on;
    GPSTracker gps;
    public String certifiedworker = "no";
    /**
     * Set to true when the user touches the matching EditText. The next-hour and inspection
     * watchers only run their delayed checks while their flag is true or the field is empty, so
     * text set by code alone does not start a check.
     */
    boolean firstflag = false, nextflag = false, inspflag = false;
    WorkerDetailInfoModel workerDetailInfoModel;

    /**
     * Turned true when a getsetting reply reports a worker order status; the switch is then made
     * unclickable and taps on its wrapper show a toast instead. Nothing shown here sets it back to
     * false.
     */
    private Boolean jobStarted = false;
    String[] splitcode;

    /**
     * Attached to both radio buttons while online, so every touch shows the cannot-change dialog.
     * It returns false, so the touch is not consumed here.
     */
    View.OnTouchListener touch = (v, event) -> {
        showAlertMessageOnline();
        return false;
    };

    /**
     * Formats with English grouping and at most two fraction digits, and drops trailing zeros. For
     * example, 1234.5 gives "1,234.5", 18.756 gives "18.76" and 5.0 gives "5". Because of the
     * grouping comma, every caller strips "," before parsing a field back into a double.
     */
    public static String nFormate(double d) {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        formatter.setMaximumFractionDigits(2);
        return formatter.format(d);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passed to every request sent during creation, so none of them opens a progress dialog.
        Boolean showprogressdailog = false;
        view = inflater.inflate(R.layout.workerhome1, container, false);
        // Creates the shared GPS tracker and keeps a reference to it.
        MyApplication.createGPS(getActivity());
        gps = MyApplication.getGps();
        initview();
        // When the launching intent carries a "MESSAGE" extra, the host activity is asked to
        // switch to its notification screen.
        if (getActivity().getIntent().hasExtra("MESSAGE")) {
            ((WorkerMainHomeActivity) getActivity()).notificationFragment();
        }
        // Uses the host activity's static drawer and calc views, so this fragment must be hosted
        // by WorkerMainHomeActivity.
        WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        WorkerMainHomeActivity.calc.setVisibility(View.GONE);
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        rate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
        // An empty usd_rate skips the parse, and a parse failure is swallowed. In both cases
        // currency keeps its earlier value, which is 0.0 on a fresh instance.
        try {
            if (rate.length() != 0) {
                currency = Double.parseDouble(rate);
            }
        } catch (Exception e) {
        }
        // Utils.setCurrency runs when no currency code is stored. The currencycode field is not
        // read again afterwards, so the label below uses the value read above.
        if (currencycode.length() == 0) {
            Utils.setCurrency(getActivity());
        }

        // Shows the factor to three decimals. For example, code "EUR" with currency 3.75 gives
        // "(EUR 3.750)".
        currentcurrencyvaluetext.setText("(" + currencycode + " " + String.format(Locale.ENGLISH, "%.3f", currency) + ")");
        // A left swipe on the main layout opens the job screen through the host activity.
        layout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeLeft() {
                ((WorkerMainHomeActivity) getActivity()).openJobFragment();
            }
        });
        // The settings request and the rate update are sent one after the other without waiting
        // for each other. Their replies reach onDelieverResponse in whatever order the server
        // answers, and the rate update is delayed a further 300 ms.
        callGetMinimumRateApi(showprogressdailog, AppGlobal.getStringPreference(getActivity(), "country"));
        Updaterates(showprogressdailog);

        // An empty stored worker name shows "Guest".
        if (AppGlobal.getStringPreference(getActivity(), "workername").length() != 0) {
            name.setText(AppGlobal.getStringPreference(getActivity(), "workername"));
        } else {
            name.setText("Guest");
        }
        // Also fires when setValue or setValue1 call setChecked(true) on a change of state, not
        // only on a user tap. Each run re-reads usd_rate, shows the hourly panels, hides the
        // per-job ones, refreshes the commission text and, when online, sends the rates.
        // Unchecking only writes a log line.
        perhour.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
            try {
                if (rate.length() != 0) {
                    currency = Double.parseDouble(rate);
                }
            } catch (Exception e) {
            }
            if (isChecked) {
                perhourlinear.setVisibility(View.VISIBLE);
                perhourdetailbox.setVisibility(View.VISIBLE);
                perjoblinear.setVisibility(View.GONE);
                perjobdetailbox.setVisibility(View.GONE);
                perhourdollervaluetext.setText(getcommissionText());
                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    Updaterates(false);
                }
            } else {
                Log.e("error", "perhour");
            }
        });
        // Mirror of the hourly listener for per-job pay. The commission text comes from the same
        // getcommissionText, so both modes show the same wording.
        perjob.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
            try {
                if (rate.length() != 0) {
                    currency = Double.parseDouble(rate);
                }
            } catch (Exception e) {
            }
            if (isChecked) {
                perjoblinear.setVisibility(View.VISIBLE);
                perjobdetailbox.setVisibility(View.VISIBLE);
                perhourlinear.setVisibility(View.GONE);
                perhourdetailbox.setVisibility(View.GONE);
                dollervaluetext.setText(getcommissionText());

                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    Updaterates(false);
                }
            } else {
                Log.e("error", "perjob");
            }
        });
        // The wrapper around the switch only reacts after a job has been reported started. Before
        // that the tap reaches the switch itself.
        viewSwitch.setOnClickListener(view -> {
            if (jobStarted) {
                Toast.makeText(getActivity(), R.string.job_is_in_progress, Toast.LENGTH_SHORT).show();
            }
        });
        // Going online needs one of the two payment radios checked. Without one, a toast is shown
        // and setChecked(false) re-enters this listener with b false, which runs the offline
        // branch and sends an offline status.
        switch_item.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) -> {
            Boolean showprogressdialog = false;
            Log.e("TAG", "onCreateView: " + compoundButton.isChecked());
            Log.e("TAG", "onCreateView: " + b);
            if (b) {
                if (perhour.isChecked() || perjob.isChecked()) {
                    online.setTextColor(getActivity().getResources().getColor(R.color.green));
                    offline.setTextColor(getActivity().getResources().getColor(R.color.grey2));
                    // The status request goes out first and isonline is set locally at once. The
                    // workeronlinestatus reply later sets the flag again from what the server
                    // returns.
                    changestatus(showprogressdialog, true);
                    AppGlobal.isonline = "true";
                    if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                        // Online mode disables the two hour fields and makes the inspection field
                        // and radios unfocusable and unclickable. The plus and minus buttons stay
                        // clickable, but their handlers check isonline and show the cannot-change
                        // dialog instead.
                        firsthour.setEnabled(false);
                        nexthour.setEnabled(false);
                        inspectionrate.setFocusable(false);
                        perjob.setFocusable(false);
                        perhour.setFocusable(false);
                        perhour.setOnTouchListener(touch);
                        perjob.setOnTouchListener(touch);
                        perjob.setClickable(false);
                        perhour.setClickable(false);
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select Payment Method", Toast.LENGTH_SHORT).show();
                    switch_item.setChecked(false);
                    firsthour.setFocusable(true);
                    nexthour.setFocusable(true);
                    firsthour.setEnabled(true);
                    nexthour.setEnabled(true);
                    inspectionrate.setEnabled(true);
                    inspectionrate.setFocusable(true);
                    perjob.setClickable(true);
                    perhour.setClickable(true);
                    perjob.setFocusable(true);
                    perhour.setFocusable(true);
                    firsthourplus.setClickable(true);
                    nexthourplus.setClickable(true);
                    firsthourminus.setClickable(true);
                    nexthourminus.setClickable(true);
                    inspectionrateplus.setClickable(true);
                    inspectionrateminus.setClickable(true);
                }
            } else {
                // Going offline turns every rate control back on and removes the touch listener
                // that showed the locked-rate dialog on the radios.
                online.setTextColor(getActivity().getResources().getColor(R.color.grey2));
                offline.setTextColor(getActivity().getResources().getColor(R.color.red));
                changestatus(showprogressdialog, false);
                AppGlobal.isonline = "false";
                firsthour.setEnabled(true);
                nexthour.setEnabled(true);
                inspectionrate.setFocusableInTouchMode(true);
                firsthour.setFocusableInTouchMode(true);
                nexthour.setFocusableInTouchMode(true);
                inspectionrate.setFocusable(true);
                perjob.setFocusable(true);
                perhour.setFocusable(true);
                perjob.setClickable(true);
                perhour.setClickable(true);
                firsthourplus.setClickable(true);
                nexthourplus.setClickable(true);
                firsthourminus.setClickable(true);
                nexthourminus.setClickable(true);
                inspectionrateplus.setClickable(true);
                inspectionrateminus.setClickable(true);
                perhour.setOnTouchListener(null);
                perjob.setOnTouchListener(null);
            }
        });
        // Opens locale_fragment with "from" set to "worker", using the settings string as the
        // back-stack name.
        llWorkingHour.setOnClickListener(view -> {
            Bundle localBundle = new Bundle();
            localBundle.putString("from", "worker");
            callFragment(new locale_fragment(), localBundle, getResources().getString(R.string.setting));
        });
        // The three touch listeners only record that the user touched a field. They return false,
        // so the EditText still gets focus and the cursor as usual.
        firsthour.setOnTouchListener((v, event) -> {
            firstflag = true;
            return false;
        });
        nexthour.setOnTouchListener((v, event) -> {
            nextflag = true;
            return false;
        });
        inspectionrate.setOnTouchListener((v, event) -> {
            inspflag = true;
            return false;
        });
        // Any exception while the button handlers are being registered is swallowed. Exceptions
        // thrown later inside a click are not caught here.
        try {
            firsthourminus.setOnClickListener(v -> {
                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setMessage(getResources().getString(R.string.cannot_change_rate));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), (dialog2, which) -> alertDialog.dismiss());

                    alertDialog.show();
                } else {
                    // An empty field counts as 0 and commas are stripped before parsing, because
                    // nFormate adds grouping separators.
                    double dollarFromEditText = firsthour.getText().toString().trim().replace(",", "").length() == 0 ? 0.0 : Double.parseDouble(firsthour.getText().toString().trim().replace(",", ""));
                    // Both checks compare integer parts only. With minimum 18.75 (integer part
                    // 18), "20.5" becomes "19.5". "18.9" has integer part 18, which is not above
                    // 18, so nothing changes.
                    if ((int) dollarFromEditText > 1 && (int) dollarFromEditText > (int) AppGlobal.minimum_workrate) {
                        firsthour.setText(getStringFromDouble(dollarFromEditText - 1));
                        Selection.setSelection(firsthour.getText(), firsthour.getText().length());
                        // Stores the comma-free value as Double text, so "1,019" is saved as
                        // "1019.0".
                        AppGlobal.setStringPreference(getActivity(), Double.parseDouble(firsthour.getText().toString().replace(",", "")) + "", "worker_first_rate");
                        Updaterates(false);
                    }
                }
            });
            // Raises the first-hour rate by one only when it is at least 1, so an empty or zero
            // field stays as it is. The try logs parse errors instead of throwing them out of the
            // click.
            firsthourplus.setOnClickListener(v -> {
                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setMessage(getResources().getString(R.string.cannot_change_rate));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), (dialog2, which) -> alertDialog.dismiss());

                    alertDialog.show();
                } else {
                    try {
                        double dollarFromEditText = firsthour.getText().toString().trim().replace(",", "").length() == 0 ? 0.0 : Double.parseDouble(firsthour.getText().toString().trim().replace(",", ""));
                        if (dollarFromEditText >= 1) {
                            firsthour.setText(getStringFromDouble(dollarFromEditText + 1));
                            Selection.setSelection(firsthour.getText(), firsthour.getText().length());
                            AppGlobal.setStringPreference(getActivity(), Double.parseDouble(firsthour.getText().toString()) + "", "worker_first_rate");
                            Updaterates(false);
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "Error=>", e);
                    }
                }
            });

            nexthourplus.setOnClickListener(v -> {
                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setMessage(getResources().getString(R.string.cannot_change_rate));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), (dialog2, which) -> alertDialog.dismiss());

                    alertDialog.show();
                } else {
                    // Any value whose integer part is not negative, including an empty field read
                    // as 0, is raised by one. Unlike the first-hour buttons, no preference is
                    // written here; the new value reaches the server only through Updaterates
                    // reading the field.
                    double dollarFromEditText = nexthour.getText().toString().trim().replace(",", "").length() == 0 ? 0.0 : Double.parseDouble(nexthour.getText().toString().trim().replace(",", ""));
                    if ((int) dollarFromEditText >= 0) {
                        nexthour.setText(getStringFromDouble(dollarFromEditText + 1));
                        Selection.setSelection(nexthour.getText(), nexthour.getText().length());
                        Updaterates(false);
                    }
                }
            });
            nexthourminus.setOnClickListener(v -> {
                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setMessage(getResources().getString(R.string.cannot_change_rate));

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), (dialog2, which) -> alertDialog.dismiss());
                    alertDialog.show();
                } else {
                    // Above 1 the value drops by one, for example "3" becomes "2". Any value of 1
                    // or less is set to "1.0". This button does not compare against
                    // AppGlobal.minimum_workrate.
                    double dollarFromEditText = nexthour.getText().toString().trim().replace(",", "").length() > 0 ? Double.parseDouble(nexthour.getText().toString().trim().replace(",", "")) : 0.0;
                    if (dollarFromEditText > 1) {
                        nexthour.setText(getStringFromDouble(dollarFromEditText - 1));
                        Selection.setSelection(nexthour.getText(), nexthour.getText().length());
                        Updaterates(false);
                    } else {
                        nexthour.setText("1.0");
                        Selection.setSelection(nexthour.getText(), nexthour.getText().length());
                        Updaterates(false);
                    }
                }
            });
            inspectionrateplus.setOnClickListener(v -> {
                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setMessage(getResources().getString(R.string.cannot_change_rate));

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    // Same rule as the first-hour plus button: the field must already be at least
                    // 1, and nothing is stored in preferences.
                    double dollarFromEditText = inspectionrate.getText().toString().trim().replace(",", "").length() == 0 ? 0.0 : Double.parseDouble(inspectionrate.getText().toString().trim().replace(",", ""));
                    if (dollarFromEditText >= 1) {
                        inspectionrate.setText(getStringFromDouble(dollarFromEditText + 1));
                        Selection.setSelection(inspectionrate.getText(), inspectionrate.getText().length());
                        Updaterates(false);
                    }
                }
            });
            inspectionrateminus.setOnClickListener(v -> {
                if (AppGlobal.isonline.equalsIgnoreCase("true")) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setMessage(getResources().getString(R.string.cannot_change_rate));

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    double dollarFromEditText = inspectionrate.getText().toString().trim().replace(",", "").length() == 0 ? 0.0 : Double.parseDouble(inspectionrate.getText().toString().trim().replace(",", ""));
                    // Same integer-part guard as the first-hour minus button, tied to
                    // AppGlobal.minimum_workrate. Unlike that button, no preference is written.
                    if ((int) dollarFromEditText > 1 && (int) dollarFromEditText > (int) AppGlobal.minimum_workrate) {
                        inspectionrate.setText(getStringFromDouble(dollarFromEditText - 1));
                        Selection.setSelection(inspectionrate.getText(), inspectionrate.getText().length());
                        Updaterates(false);
                    }
                }
            });
        } catch (Exception e) {
        }

        // Delays the first-hour check by 1.5 s after the last keystroke. Each edit cancels the
        // pending Timer and schedules a new one, so only the final edit in a burst is checked.
        firsthour.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // A cancelled Timer cannot take new tasks, so a fresh one is made for every edit.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // The field is read when the timer fires, on the timer's
                                    // background thread, so it sees the latest text rather than
                                    // the text at the time of the edit. Every widget change is
                                    // sent back to the UI thread.
                                    String firstHourRate = firsthour.getText().toString().trim().replace(",", "");
                                    // The assignment stores whether the field is empty in
                                    // firstflag and uses it as the test. Only an empty field
                                    // enters this branch.
                                    if ((firstflag = firstHourRate.length() == 0)) {
                                        // Skips the work when the fragment has already been
                                        // detached from its activity.
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                if (firstHourRate.length() == 0) {
                                                    firstflag = false;
                                                    timer.cancel();
                                                    // An empty field is filled with the formatted
                                                    // minimum, which is also saved as worker_first_rate
                                                    // before the rates are sent. This setText re-enters
                                                    // the watcher and schedules one more check on the
                                                    // new text.
                                                    firsthour.setText(getStringFromDouble(AppGlobal.minimum_workrate));
                                                    AppGlobal.setStringPreference(getActivity(), Double.parseDouble(firsthour.getText().toString().replace(",", "")) + "", "worker_first_rate");
                                                    Selection.setSelection(firsthour.getText(), firsthour.getText().length());
                                                    Boolean showprogressdailog = false;
                                                    Updaterates(showprogressdailog);
                                                } else if (Double.parseDouble(firstHourRate) < AppGlobal.minimum_workrate) {
                                                    firstflag = false;
                                                    timer.cancel();
                                                    firsthour.setText(getStringFromDouble(AppGlobal.minimum_workrate));
                                                    AppGlobal.setStringPreference(getActivity(), Double.parseDouble(firsthour.getText().toString().replace(",", "")) + "", "worker_first_rate");
                                                    Selection.setSelection(firsthour.getText(), firsthour.getText().length());
                                                    Boolean showprogressdailog = false;
                                                    Updaterates(showprogressdailog);

                                                }
                                            });
                                        }
                                    } else {
                                        // A typed value below the minimum is replaced by the
                                        // minimum. For example, "10" with minimum 18.75 becomes
                                        // "18.75" after 1.5 s. This path sends the rates but does
                                        // not update the worker_first_rate preference.
                                        if (Double.parseDouble(firstHourRate) < AppGlobal.minimum_workrate) {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(() -> {
                                                    firstflag = false;
                                                    timer.cancel();
                                                    firsthour.setText(getStringFromDouble(AppGlobal.minimum_workrate));
                                                    Selection.setSelection(firsthour.getText(), firsthour.getText().length());
                                                    Updaterates(false);
                                                });
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Catches parse failures such as a lone "." in the field; the
                                    // text is left as typed.
                                    Log.e("catch", "=>" + e.getMessage());
                                }
                            }
                        },
                        DELAY
                );
            }
        });
        // The next-hour check only runs when the user has touched the field or the field is empty.
        // Unlike the first-hour watcher, the text is captured when the edit happens, not when the
        // timer fires.
        nexthour.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String nxthour = nexthour.getText().toString().trim().replace(",", "");
                if (nxthour.length() == 0) {
                    nextflag = true;
                }

                if (nextflag) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            // Only an empty or zero value is replaced, by the
                                            // minimum. Other values, including ones below the
                                            // minimum, are kept as typed. nextflag is cleared only
                                            // when this reset happens.
                                            if (nxthour.length() == 0 || Double.parseDouble(nxthour) == 0) {
                                                nextflag = false;
                                                timer.cancel();
                                                nexthour.setText(getStringFromDouble(AppGlobal.minimum_workrate));
                                                Selection.setSelection(nexthour.getText(), nexthour.getText().length());
                                                Updaterates(false);
                                            }
                                        });
                                    }
                                }
                            },
                            DELAY
                    );
                }
            }
        });
        // Same gating as the next-hour watcher, but, like the first-hour watcher, a value below
        // the minimum is also raised to it. For example, "4" with minimum 18.75 becomes "18.75".
        // No preference is written here.
        inspectionrate.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String insrate = inspectionrate.getText().toString().trim().replace(",", "");
                if (insrate.length() == 0) {
                    inspflag = true;
                }

                if (inspflag) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            if (insrate.length() == 0) {
                                                inspflag = false;
                                                timer.cancel();
                                                inspectionrate.setText(getStringFromDouble(AppGlobal.minimum_workrate));
                                                Selection.setSelection(inspectionrate.getText(), inspectionrate.getText().length());
                                                Boolean showprogressdailog = false;
                                                Updaterates(showprogressdailog);
                                            } else if (Double.parseDouble(insrate) < AppGlobal.minimum_workrate) {
                                                inspflag = false;
                                                timer.cancel();
                                                inspectionrate.setText(getStringFromDouble(AppGlobal.minimum_workrate));
                                                Selection.setSelection(inspectionrate.getText(), inspectionrate.getText().length());
                                                Boolean showprogressdailog = false;
                                                Updaterates(showprogressdailog);
                                            }
                                        });
                                    }
                                }
                            },
                            DELAY
                    );
                }
            }
        });


        // Sent after every listener is registered. When the reply fills fields and checks radios
        // or the switch, those listeners fire on the changes.
        getWorkerdetail(showprogressdailog);
        // Starts from whatever AppGlobal.isonline already holds, since the flag outlives this
        // fragment. The worker-detail reply sets it again from the server.
        if (AppGlobal.isonline.equalsIgnoreCase("true")) {
            firsthour.setFocusable(false);
            nexthour.setFocusable(false);
            inspectionrate.setFocusable(false);
            perjob.setFocusable(false);
            perhour.setFocusable(false);
            perjob.setClickable(false);
            perhour.setClickable(false);
        } else {
            firsthour.setFocusable(true);
            nexthour.setFocusable(true);
            firsthour.setEnabled(true);
            nexthour.setEnabled(true);
            inspectionrate.setEnabled(true);
            inspectionrate.setFocusable(true);
            perjob.setClickable(true);
            perhour.setClickable(true);
            perjob.setFocusable(true);
            perhour.setFocusable(true);
            firsthourplus.setClickable(true);
            nexthourplus.setClickable(true);
            firsthourminus.setClickable(true);
            nexthourminus.setClickable(true);
            inspectionrateplus.setClickable(true);
            inspectionrateminus.setClickable(true);
        }
        return view;
    }

    /**
     * Replaces the activity's containers view with the given fragment and adds the change to the
     * back stack under the given title, so Back returns here.
     */
    private void callFragment(Fragment f, Bundle mBundle, String title) {
        f.setArguments(mBundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction().addToBackStack(title);
        transaction.replace(R.id.containers, f);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after the layout is inflated into view and before any listener is set, since every
     * widget field starts out null.
     */
    public void initview() {
        fcountrycode = (TextView) view.findViewById(R.id.fcountrycode);
        scountrycode = (TextView) view.findViewById(R.id.scountrycode);
        icountrycode = (TextView) view.findViewById(R.id.Icountrycode);

        name = (TextView) view.findViewById(R.id.name);
        currentcurrencyvaluetext = (TextView) view.findViewById(R.id.currentcurrencyvaluetext);
        balance = (TextView) view.findViewById(R.id.balance);
        ratings = (TextView) view.findViewById(R.id.ratings);
        jobsdone = (TextView) view.findViewById(R.id.jobsdone);
        firsthour = (EditText) view.findViewById(R.id.firsthour);
        nexthour = (EditText) view.findViewById(R.id.nexthour);
        inspectionrate = (EditText) view.findViewById(R.id.inspectionrate);
        offline = (TextView) view.findViewById(R.id.offline);
        online = (TextView) view.findViewById(R.id.online);


        perhourdollervaluetext = (TextView) view.findViewById(R.id.perhourdollervaluetext);


        firsthourminus = (TextView) view.findViewById(R.id.fhourminus);
        firsthourplus = (TextView) view.findViewById(R.id.fhourplus);

        nexthourminus = (TextView) view.findViewById(R.id.nexthourminus);
        nexthourplus = (TextView) view.findViewById(R.id.nexthourplus);

        inspectionrateminus = (TextView) view.findViewById(R.id.inspectionrateminus);
        inspectionrateplus = (TextView) view.findViewById(R.id.inspectionrateplus);


        dollervaluetext = (TextView) view.findViewById(R.id.dollervalue);
        perhour = (RadioButton) view.findViewById(R.id.perhour);
        perjob = (RadioButton) view.findViewById(R.id.perjob);
        perhourlinear = (LinearLayout) view.findViewById(R.id.perhourlinear);
        perjoblinear = (LinearLayout) view.findViewById(R.id.perjoblinear);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        perjobdetailbox = (LinearLayout) view.findViewById(R.id.perjobdetailbox);
        perhourdetailbox = (LinearLayout) view.findViewById(R.id.perhourdetailbox);
        llMain = (LinearLayout) view.findViewById(R.id.llMain);
        switch_item = (SwitchCompat) view.findViewById(R.id.switch_item);
        llWorkingHour = (LinearLayout) view.findViewById(R.id.llWorkingHour);
        viewSwitch = (LinearLayout) view.findViewById(R.id.viewSwitch);
    }

    /**
     * Asks for the worker's full details under the tag "getworkerDetailAllInfo". Without a network
     * only a toast is shown and no request is made.
     */
    public void getWorkerdetail(Boolean showprogressdailog) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "getworkerDetailAllInfo"));
            parameters.add(new BasicNameValuePair(WsConstant.workerid, AppGlobal.getStringPreference(getActivity(), "workerid")));

            new AsyncApiCall(getContext(), this, "getworkerDetailAllInfo", parameters, showprogressdailog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Asks for settings for the given country and worker. The reply under tag "getsetting" sets
     * the minimum rate, payment settings and commission shares.
     */
    public void callGetMinimumRateApi(Boolean showprogressdailog, String countryname) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
            parameters.add(new BasicNameValuePair("countryname", countryname));
            parameters.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            new AsyncApiCall(getContext(), this, "getsetting", parameters, showprogressdailog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /*My Wallet Api*/
    public void callMyWalletApi(Boolean showprogressdailog) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "getworkerwallet"));
            parameters.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            // The server method is getworkerwallet but the tag is "balancesheet". The tag, not the
            // method name, selects the wallet branch in onDelieverResponse, so the two strings
            // must stay in step.
            new AsyncApiCall(getContext(), this, "balancesheet", parameters, showprogressdailog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Each call posts its own request 300 ms later on a Handler tied to the calling thread's
     * looper, so callers must be on a looper thread such as the UI thread. Nothing merges calls,
     * so three quick taps send three requests. The fields are read when the delayed task runs, not
     * when Updaterates is called.
     */
    public void Updaterates(Boolean showprogressdailog) {
        if (AppGlobal.isNetwork(getContext())) {
            new Handler().postDelayed(() -> {
                try {
                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                    parameters.add(new BasicNameValuePair(WsConstant.method, "updateworkerpayment"));
                    parameters.add(new BasicNameValuePair(WsConstant.workerid, AppGlobal.getStringPreference(getActivity(), "workerid")));
                    // Anything other than a checked per-job radio, including neither radio
                    // checked, is sent as "hourly".
                    if (perjob.isChecked()) {
                        parameters.add(new BasicNameValuePair("paymentmethod", "lumsum"));
                    } else {
                        parameters.add(new BasicNameValuePair("paymentmethod", "hourly"));
                    }

                    if (AppGlobal.getStringPreference(getContext(), "worker_first_rate") == null && !(Double.parseDouble(AppGlobal.getStringPreference(getContext(), "worker_first_rate")) < doller)) {
                        parameters.add(new BasicNameValuePair("fhourrate", AppGlobal.getStringPreference(getContext(), "worker_first_rate").replace(",", "")));
                    } else {
                        parameters.add(new BasicNameValuePair("fhourrate", firsthour.getText().toString().replace(",", "")));
                    }
                    // The next-hour and inspection rates are sent as shown in the fields with
                    // grouping commas removed.
                    parameters.add(new BasicNameValuePair("shourrate", nexthour.getText().toString().replace(",", "")));
                    parameters.add(new BasicNameValuePair("insrate", inspectionrate.getText().toString().replace(",", "")));
                    new AsyncApiCall(getContext(), this, "updaterates", parameters, showprogressdailog)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
                } catch (Exception e) {


                }
            }, 300);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends online or offline status with the coordinates held in AppGlobal.latitude and
     * AppGlobal.longitude, under the tag "workeronlinestatus".
     */
    public void changestatus(Boolean showprogressdailog, boolean status) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "workeronlinestatus"));
            parameters.add(new BasicNameValuePair(WsConstant.workerid, AppGlobal.getStringPreference(getActivity(), "workerid")));
            parameters.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            parameters.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            if (status) {
                parameters.add(new BasicNameValuePair(WsConstant.onlinestatus, "online"));
            } else {
                parameters.add(new BasicNameValuePair(WsConstant.onlinestatus, "offline"));
            }
            new AsyncApiCall(getContext(), this, "workeronlinestatus", parameters, showprogressdailog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Payment method from the last worker-detail reply, read by setValue1 after settings arrive.
     * While it is still empty, setValue1 takes its hourly branch.
     */
    private String paymentMethod = "";

    /**
     * Single callback for every request this fragment sends. A non-null error skips parsing and
     * shows the error's message as a toast.
     */
    @Override
    public void onDelieverResponse(String requestURL, String response, Exception error) {
        if (error == null) {

            if (requestURL.equalsIgnoreCase("getworkerDetailAllInfo")) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    WorkerDetailInfoResponse responseModel = om.readValue(response, WorkerDetailInfoResponse.class);
                    if (responseModel != null) {
                        // The layout is shown as soon as a reply parses, and hidden again further
                        // down when the data part is missing.
                        workerDetailInfoModel = responseModel.getData();
                        layout.setVisibility(View.VISIBLE);
                        if (workerDetailInfoModel != null) {
                            layout.setVisibility(View.VISIBLE);
                            fcountrycode.setText(currencycode);
                            scountrycode.setText(currencycode);
                            icountrycode.setText(currencycode);
                            // Caches the server's rates: the inspection and next-hour rates are
                            // cut to whole numbers, while the first-hour rate keeps its fraction.
                            // For example, "12.50" is stored as "12" and "12.5" respectively. This
                            // must come before setValue, which fills the first-hour field from
                            // worker_first_rate.
                            AppGlobal.setStringPreference(getActivity(), workerDetailInfoModel.getPaymentmethod(), "worker_paytype");
                            AppGlobal.setStringPreference(getActivity(), (int) Double.parseDouble(workerDetailInfoModel.getInsrate()) + "", "worker_ins_rate");
                            AppGlobal.setStringPreference(getActivity(), Double.parseDouble(workerDetailInfoModel.getFhourrate()) + "", "worker_first_rate");
                            AppGlobal.setStringPreference(getActivity(), (int) Double.parseDouble(workerDetailInfoModel.getShourrate()) + "", "worker_second_rate");
                            AppGlobal.setStringPreference(getActivity(), workerDetailInfoModel.getWorkercertificate(), "workercertificate");
                            Log.d("PREF_COUNTRY_ID", "getCountryId: " + workerDetailInfoModel.getCountryId());
                            AppGlobal.setStringPreference(getActivity(), workerDetailInfoModel.getCountryId(), "countryID");
                            setValue();
                            // An empty payment method brings up a dialog asking the worker to set
                            // one.
                            if (workerDetailInfoModel.getPaymentmethod().length() == 0) {
                                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.msg))
                                        .setMessage(getString(R.string.msg_set_payment_method))
                                        .setNeutralButton(getResources().getString(R.string.ok), (dialog, which) -> {
                                            dialog.dismiss();
                                        }).show();
                            }
                            // Any rating text containing "-1" shows as "0". Otherwise it is shown
                            // to two decimals, and a value that does not parse leaves the label
                            // unchanged.
                            if (workerDetailInfoModel.getRating().contains("-1")) {
                                ratings.setText("0");
                            } else {
                                try {
                                    ratings.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(workerDetailInfoModel.getRating())));
                                } catch (Exception e) {
                                }
                            }
                            jobsdone.setText(workerDetailInfoModel.getNoofjobdone());
                            // setChecked fires the switch listener when the state changes, which
                            // sends a changestatus request. If neither payment radio is checked at
                            // that moment, the listener turns the switch back off instead.
                            if (workerDetailInfoModel.getOnlinestatus().equalsIgnoreCase("online")) {
                                switch_item.setChecked(true);
                                AppGlobal.isonline = "true";
                                online.setTextColor(getActivity().getResources().getColor(R.color.green));
                                offline.setTextColor(getActivity().getResources().getColor(R.color.grey2));
                            } else {
                                switch_item.setChecked(false);
                                AppGlobal.isonline = "false";
                                online.setTextColor(getActivity().getResources().getColor(R.color.grey2));
                                offline.setTextColor(getActivity().getResources().getColor(R.color.red));
                                firsthour.setFocusable(true);
                                nexthour.setFocusable(true);
                                firsthour.setEnabled(true);
                                nexthour.setEnabled(true);
                                inspectionrate.setEnabled(true);
                                inspectionrate.setFocusable(true);
                                perjob.setClickable(true);
                                perhour.setClickable(true);
                                perjob.setFocusable(true);
                                perhour.setFocusable(true);
                                firsthourplus.setClickable(true);
                                nexthourplus.setClickable(true);
                                firsthourminus.setClickable(true);
                                nexthourminus.setClickable(true);
                                inspectionrateplus.setClickable(true);
                                inspectionrateminus.setClickable(true);
                            }
                        } else {
                            layout.setVisibility(View.GONE);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestURL.equalsIgnoreCase("workeronlinestatus")) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    WorkerDetailInfoResponse responseModel = om.readValue(response, WorkerDetailInfoResponse.class);
                    // On success the shared online flag follows the status the server returns,
                    // then the current rates are sent. Otherwise the server's message is shown as
                    // a toast.
                    if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                        if (responseModel.getData().getOnlinestatus().equalsIgnoreCase("online")) {
                            AppGlobal.isonline = "true";
                        } else {
                            AppGlobal.isonline = "false";
                        }
                        Updaterates(false);
                    } else {
                        Toast.makeText(getActivity(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception localException) {

                }

            } else if (requestURL.equalsIgnoreCase("getsetting")) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    Setting_Response responseModel = om.readValue(response, Setting_Response.class);
                    if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                        Setting_model setting_model = responseModel.getData();
                        // The server's minimum is in USD. It is multiplied by the local factor,
                        // for example "5" times 3.75 gives 18.75, and that product becomes the
                        // bound used by the buttons and text watchers.
                        workrate = setting_model.getMinrate();
                        doller = currency * Float.parseFloat(workrate);
                        AppGlobal.minimum_workrate = doller;
                        AppGlobal.setStringPreference(getContext(), workrate, "minrate");
                        AppGlobal.setStringPreference(getContext(), setting_model.getPay_fix(), "pay_fix");
                        AppGlobal.setStringPreference(getContext(), setting_model.getPay_fix_comm(), "pay_fix_comm");

                        AppGlobal.setStringPreference(getContext(), setting_model.getPaypal_fix(), "paypal_fix");
                        AppGlobal.setStringPreference(getContext(), setting_model.getPaypal_fix_comm(), "paypal_fix_comm");

                        AppGlobal.setStringPreference(getContext(), setting_model.getAccess_code(), AppConstant.ACCESS_CODE);
                        AppGlobal.setStringPreference(getContext(), setting_model.getMerchant_identifier(), AppConstant.MERCHANT_IDENTIFIER);
                        AppGlobal.setStringPreference(getContext(), setting_model.getCountryId(), "countryID");
                        // The commission share depends on the cached certificate flag: "no" stores
                        // the non-certified share, and any other value stores the certified share,
                        // under both keys.
                        if (AppGlobal.getStringPreference(getContext(), "workercertificate").equals("no")) {
                            AppGlobal.setStringPreference(getContext(), setting_model.getNoncertifiedWorker(), "minadminrate");
                            AppGlobal.setStringPreference(getContext(), setting_model.getNoncertifiedWorker(), "adminrares");
                        } else {
                            AppGlobal.setStringPreference(getContext(), setting_model.getCertifiedWorker(), "minadminrate");
                            AppGlobal.setStringPreference(getContext(), setting_model.getCertifiedWorker(), "adminrares");
                        }
                        // A true worker order status makes the switch unclickable and marks a job
                        // as started. A false status makes it clickable again.
                        if (setting_model.getWorkerOrderStatus())  {
                            switch_item.setClickable(false);
                            jobStarted = true;
                        } else {
                            switch_item.setClickable(true);
                        }
                    } else {
                        Toast.makeText(getActivity(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception localException) {

                }
                // Runs after every getsetting reply, even when parsing failed or success was not
                // "1", so the payment panels and commission text are refreshed from whatever
                // values are current.
                setValue1();
            } else if (requestURL.equalsIgnoreCase("updaterates")) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    WorkerHomeDetailResponse responseModel = om.readValue(response, WorkerHomeDetailResponse.class);
                    // Re-caches the four rate preferences from workerDetailInfoModel, that is,
                    // from the last worker-detail reply, not from this reply. Before any detail
                    // reply has arrived the model is null, the call throws inside the try and
                    // nothing is stored.
                    if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                        updatemodel = responseModel.getData();
                        AppGlobal.setStringPreference(getActivity(), workerDetailInfoModel.getPaymentmethod(), "worker_paytype");
                        AppGlobal.setStringPreference(getActivity(), (int) Double.parseDouble(workerDetailInfoModel.getInsrate()) + "", "worker_ins_rate");
                        AppGlobal.setStringPreference(getActivity(), Double.parseDouble(workerDetailInfoModel.getFhourrate()) + "", "worker_first_rate");
                        AppGlobal.setStringPreference(getActivity(), (int) Double.parseDouble(workerDetailInfoModel.getShourrate()) + "", "worker_second_rate");
                    }
                } catch (Exception localException) {

                }
            } else if (requestURL.equalsIgnoreCase("balancesheet")) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    MyWalletWorkerResponse responseModel = om.readValue(response, MyWalletWorkerResponse.class);
                    if (responseModel != null) {
                        if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                            // Builds the balance from the wallet entries. Status "0" adds the
                            // amount. Status "1" subtracts the admin amount for cash_on_delivery
                            // and the full amount otherwise. Any other status adds nothing. For
                            // example, +100, then cash_on_delivery admin 10, then a card payment
                            // of 30 gives 100 - 10 - 30 = 60.
                            double amount = 0, adminamount = 0, totalamt = 0;
                            ArrayList<MyWalletWorkerModel> mMyworkerwallet = responseModel.getData();
                            for (int i = 0; i < mMyworkerwallet.size(); i++) {
                                amount = Double.parseDouble(AppGlobal.getRound(mMyworkerwallet.get(i).getAmount()));
                                adminamount = Double.parseDouble(AppGlobal.getRound(mMyworkerwallet.get(i).getAdminamount()));
                                double entryamt = 0;
                                if (mMyworkerwallet.get(i).getStatus().equalsIgnoreCase("0")) {
                                    entryamt = amount;
                                } else if (mMyworkerwallet.get(i).getStatus().equalsIgnoreCase("1")) {
                                    if (mMyworkerwallet.get(i).getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
                                        entryamt = -adminamount;
                                    } else {
                                        entryamt = -amount;
                                    }
                                }
                                // Sets currency to the inverse of each entry's non-empty rate, so
                                // the last such entry wins. This replaces the usd_rate factor
                                // until a later step re-reads that preference.
                                String mCurrencyRate = mMyworkerwallet.get(i).getCurrencyRate();
                                if (mCurrencyRate != null && mCurrencyRate.length() != 0) {
                                    currency = Double.parseDouble(mCurrencyRate);
                                    currency = 1 / currency;
                                }
                                // Each entry is rounded through getRound before it is added, and
                                // the total is rounded again for display.
                                totalamt = totalamt + Double.parseDouble(AppGlobal.getRound(entryamt));
                            }
                            balance.setText(AppGlobal.getRound(totalamt));
                        }
                    }
                } catch (Exception localException) {

                }
            }
        } else {
            // Shows the error's localized message for any failed request.
            AppGlobal.showToast(getActivity(), error.getLocalizedMessage(), 2);
        }
    }

    private String getStringFromDouble(double n) {
        return nFormate(n);
    }

    /**
     * Shows the shared cannot-change dialog only when it is not already open.
     */
    private void showAlertMessageOnline() {
        if (localAlertDialog == null) {
            localAlertDialog = new AlertDialog.Builder(getContext()).create();
            localAlertDialog.setMessage(getResources().getString(R.string.cannot_change_rate));
            localAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    localAlertDialog.dismiss();
                }
            });
        }
        if (!localAlertDialog.isShowing()) {
            localAlertDialog.show();
        }
    }

    /**
     * Only called from the worker-detail branch after its null check, so workerDetailInfoModel is
     * set here. workrate may still be the default "5" if the settings reply has not arrived yet.
     */
    private void setValue() {
        rate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
        try {
            if (rate.length() != 0) {
                currency = Double.parseDouble(rate);
                doller = currency * Float.parseFloat(workrate);
            }
        } catch (Exception e) {
        }

        currentcurrencyvaluetext.setText("(" + currencycode + " " + String.format(Locale.ENGLISH, "%.3f", currency) + ")");
        // Computed again outside the try, so an empty usd_rate still gives a minimum, based on the
        // earlier currency value.
        doller = currency * Float.parseFloat(workrate);
        AppGlobal.minimum_workrate = doller;
        // A "0.00" or below-minimum inspection rate is shown as the minimum. For example, with
        // minimum 18.75, "12.00" shows "18.75" and "25.00" shows "25".
        if (workerDetailInfoModel.getInsrate().equalsIgnoreCase("0.00") || Double.parseDouble(workerDetailInfoModel.getInsrate()) < doller) {
            inspectionrate.setText(getStringFromDouble(doller));
        } else {
            inspectionrate.setText(getStringFromDouble(Double.parseDouble(workerDetailInfoModel.getInsrate())));
        }
        // A non-zero first-hour rate comes from the preference written just before setValue was
        // called, as Double text such as "12.5", not through nFormate.
        if (workerDetailInfoModel.getFhourrate().equalsIgnoreCase("0.00")) {
            firsthour.setText(getStringFromDouble(doller));
        } else {
            firsthour.setText(AppGlobal.getStringPreference(getContext(), "worker_first_rate"));
        }

        if (workerDetailInfoModel.getShourrate().equalsIgnoreCase("0.00")) {
            nexthour.setText(getStringFromDouble(doller));
            Selection.setSelection(nexthour.getText(), nexthour.getText().length());
        } else {
            nexthour.setText(getStringFromDouble(Double.parseDouble(workerDetailInfoModel.getShourrate())));
            Selection.setSelection(nexthour.getText(), nexthour.getText().length());

        }

        paymentMethod = workerDetailInfoModel.getPaymentmethod();
        // Checking a radio here fires its listener, which refreshes the commission text and sends
        // the rates when online. A payment method other than "hourly" or "lumsum" leaves both
        // radios as they were.
        if (workerDetailInfoModel.getPaymentmethod().equalsIgnoreCase("hourly")) {
            perhour.setChecked(true);
            perjoblinear.setVisibility(View.GONE);
            perhourlinear.setVisibility(View.VISIBLE);
            perjobdetailbox.setVisibility(View.GONE);
            perhourdetailbox.setVisibility(View.VISIBLE);
            String workercommission = getContext().getResources().getString(R.string.weservcommissin) + " ( " + AppGlobal.getStringPreference(getContext(), "adminrares") + " % ) " + getContext().getString(R.string.nolesshour) + " ( USD " + workrate + " = " + String.format(Locale.ENGLISH, "%.2f", doller) + " " + currencycode + " ) " + getContext().getResources().getString(R.string.and) + " ( " + AppGlobal.getStringPreference(getContext(), "adminrares") + " % ) " +
                    getContext().getResources().getString(R.string.fromnext);

            perhourdollervaluetext.setText(getcommissionText());
        } else if (workerDetailInfoModel.getPaymentmethod().equalsIgnoreCase("lumsum")) {
            perjob.setChecked(true);
            perjoblinear.setVisibility(View.VISIBLE);
            perhourlinear.setVisibility(View.GONE);
            perjobdetailbox.setVisibility(View.VISIBLE);
            perhourdetailbox.setVisibility(View.GONE);
            String workercommission = getContext().getResources().getString(R.string.weservcommissin) + " (" + AppGlobal.getStringPreference(getContext(), "minadminrate") + " %) " + getContext().getString(R.string.notless) + " ( USD " + workrate + " = " + String.format(Locale.ENGLISH, "%.2f", doller) + " " + currencycode + ")";

            dollervaluetext.setText(getcommissionText());
        }
        // Once the fields are filled, the wallet is requested and the rates now shown are sent to
        // the server.
        callMyWalletApi(false);
        Updaterates(false);
    }

    /**
     * Runs after each settings reply to pick the payment panels again. The getContext checks
     * matter because the reply can arrive after the fragment is detached.
     */
    private void setValue1() {
        rate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
        try {
            // doller is refreshed only when usd_rate is non-empty; otherwise the value set by the
            // getsetting branch stays.
            if (rate.length() != 0) {
                currency = Double.parseDouble(rate);
                doller = currency * Float.parseFloat(workrate);
            }
        } catch (Exception e) {
        }
        if (paymentMethod.equalsIgnoreCase("lumsum")) {
            perjob.setChecked(true);
            perjoblinear.setVisibility(View.VISIBLE);
            perhourlinear.setVisibility(View.GONE);
            perjobdetailbox.setVisibility(View.VISIBLE);
            perhourdetailbox.setVisibility(View.GONE);
            if (getContext() != null) {
                String workercommission = getContext().getResources().getString(R.string.weservcommissin) + " (" + AppGlobal.getStringPreference(getContext(), "minadminrate") + " %) " + getContext().getString(R.string.notless) + " ( USD " + workrate + " = " + String.format(Locale.ENGLISH, "%.2f", doller) + " " + currencycode + ")";

                dollervaluetext.setText(getcommissionText());
            }
        } else {
            perhour.setChecked(true);
            perjoblinear.setVisibility(View.GONE);
            perhourlinear.setVisibility(View.VISIBLE);
            perjobdetailbox.setVisibility(View.GONE);
            perhourdetailbox.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                String workercommission = getContext().getResources().getString(R.string.weservcommissin) + " ( " + AppGlobal.getStringPreference(getContext(), "adminrares") + " % ) " + getContext().getString(R.string.nolesshour) + " ( USD " + workrate + " = " + String.format(Locale.ENGLISH, "%.2f", doller) + " " + currencycode + " ) " + getContext().getResources().getString(R.string.and) + " ( " + AppGlobal.getStringPreference(getContext(), "adminrares") + " % ) " +
                        getContext().getResources().getString(R.string.fromnext);
                perhourdollervaluetext.setText(getcommissionText());
            }
        }
    }

    /**
     * Fills the R.string.weservCommisionTotalJob template with the minadminrate share, a literal
     * "%", the USD minimum, the local minimum to two decimals and the currency code. For example,
     * with workrate "5" and doller 18.75 the fourth argument is "18.75". Any failure, such as
     * having no activity, is logged and an empty string is returned.
     */
    private String getcommissionText() {
        String commisionText = "";
        try {
            String commisionJob = AppGlobal.getStringPreference(getContext(), "minadminrate");
            commisionText = getActivity().getString(R.string.weservCommisionTotalJob, commisionJob, "%", workrate, String.format(Locale.ENGLISH, "%.2f", doller), currencycode);
        } catch (Exception e) {
            Log.e("log", e.getMessage());
        }
        return commisionText;
    }
}
