/*
 * Runs the customer's screen for an hourly job in progress. A one-second timer advances the
 * elapsed time and the running charge, and the customer can send an extra cost, pause, pick a
 * payment method, translate the description and finish the job. Each server request goes through
 * AsyncApiCall with a tag, and every reply comes back to onDelieverResponse, which chooses the
 * next step by that tag, so most flows are chains of request and reply. Finishing sends endjob;
 * the reply's payment type then leads to a cash record, a saved-card charge, PayFort tokenizing of
 * a new card or a PayPal payment, and a successful payment record opens the receipt. Static fields
 * hold the order, the running totals and several views, shared by the timer Runnable and the reply
 * handler.
 */
package com.prilavo.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.extra.Utils;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.workers.ChangeLanguage;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CheckCardResponseModel;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.EndJobResponse;
import com.prilavo.model.OrderTimerResponse;
import com.prilavo.model.PayforTokenResponse;
import com.prilavo.model.PayfortCardResponseModel;
import com.prilavo.model.PaymentModel;
import com.prilavo.model.PaymentResponse;
import com.prilavo.model.Setting_Response;
import com.prilavo.model.Setting_model;
import com.prilavo.payfort.IPaymentRequestCallBack;
import com.prilavo.payfort.PayFortData;
import com.prilavo.payfort.PayFortPayment;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tagged server replies through WsResponseListener and PayFort outcomes through
 * IPaymentRequestCallBack, and is subscribed to the Otto bus between onCreate and onDestroy.
 */
public class UserOrderDetailsHourlyFragment extends Fragment implements WsResponseListener, IPaymentRequestCallBack {

    /**
     * Order data read from the arguments in onCreateView; being static, they are shared by every
     * instance and keep the last order's values until overwritten. An empty extracost or
     * confirm_extracost means there is no such cost.
     */
    public static String orderid, userid, deviceid, workinghours_finishjob, costtype, confirm_extracost = "", fhour, shour, orderlat, orderlng, start_date, totalcost, workid, information = "", workername, insrate;
    /**
     * Static so the timer Runnable and the reply handler can write to them without an instance
     * reference.
     */
    public static TextView totalJobvalue, workercharge, workname;
    /**
     * Assigned in initview from the current layout; the Runnable writes the running totals and
     * elapsed time into them every second.
     */
    public static TextView totalcharge, insprate, totalchargeinD, extracharge, extCharge, timer;
    /**
     * Elapsed parts recomputed on every tick from AppGlobal.diffuser, which holds milliseconds.
     */
    public static int houruser, minuteuser, seconduser;
    public static String hourusers, minuteusers, secondusers, extracost = "", extracost2 = "";
    /**
     * Zero-padded elapsed parts from the last tick or restart; callFinishJob joins them with dots
     * as the working hours, so they must be current when the job ends.
     */
    public static String workerid, hours = "00", mints = "00", secs = "00";
    /**
     * Elapsed parts computed once by startNewTime when the count is reset from the server.
     */
    public static int hour, minute, seconds;
    /**
     * Host activity kept so the Runnable can read preferences without the fragment's context.
     */
    public static Activity mAct;
    public static TextView currcode1, currcode2, extracharge_withcode, totalcharge_withcode;
    /**
     * Shown beside the total labels; onCreateView replaces it with the "currency" preference.
     */
    public static String currencycode = "JOD";
    /**
     * Multiplier from order currency to the displayed converted total: the reciprocal of the
     * "currencyrate" argument, e.g. a rate of 0.5 gives 2.0. Left unchanged when the argument is
     * missing or empty.
     */
    static double currency;
    /**
     * Running job cost in order currency, rewritten each tick and by the paused branch of the
     * workdetails reply; tax, the receipt and the end-job dialog all read it.
     */
    public static double totalALLcost;
    private static final String TAG = "UserOrderDetailsHourlyFragment";
    public static String workinghour, pausestartdate;
    // VARIABLE DECLARATION
    View view;
    CardView totalSend, hold, finishjob;
    TextView holdjob, descr;
    TextView sendExtra;
    /**
     * Main-thread Handler that schedules updateTimerMethodUser; removeCallbacks on it stops the
     * loop.
     */
    public Handler userhandler = new Handler();
    /**
     * Order status from the arguments; the value "pause" disables hold and finish and keeps the
     * timer from ticking.
     */
    public String status;
    /**
     * Pending amount from the endjob reply, rounded by AppGlobal.getRound; sent as the payment
     * total and as the saved-card charge amount.
     */
    String totalPendingPayment;
    /**
     * Total parsed from the displayed charge when finishing.
     */
    double totalcost_final;
    /**
     * Converted total as text, set in the end-job dialog and used for the PayFort purchase amount.
     */
    String totalcostinD;
    /**
     * Receives PayFort SDK results; created in the getsetting reply or on first use in
     * requestForPayfortPayment, and handed activity results for VALID_CARD_PAYFORT.
     */
    public FortCallBackManager fortCallback = null;
    private boolean fromPaymentPopup = false; // set when a card method is picked from the payment popup
    /**
     * The card code picked in the popup waits here until a saved card is confirmed, then moves
     * into newPaymentMethod.
     */
    private String tempPaymentMethod = ""; // keeps temporary context
    /**
     * Request codes for the results of InvalidCardActivity and ValidCardActivity.
     */
    private static final int INVALID_CARD = 22, VALID_CARD = 23;
    /**
     * PayFort id of the last approved card charge, sent as the transaction id when recording the
     * payment.
     */
    String fortid;
    /**
     * PayPal payment id taken from the confirmation.
     */
    String trajectionid;
    /**
     * Set when the customer agrees to send an unconfirmed extra cost before finishing; the
     * acceptextrajob reply then continues to proceedPayment.
     */
    private boolean needToCallEndJob = false;
    /**
     * newPaymentMethod is sent as payment_mode on endjob and stays empty until a method is chosen;
     * rate is the raw "currencyrate" argument, passed to the receipt and the PayPal commission.
     */
    private String newPaymentMethod = "", rate;
    /**
     * Parallel lists: index i in paymentMethods is the label shown for code i in paymentCodes,
     * which lets the dialog's position pick the code.
     */
    private ArrayList<String> paymentMethods = new ArrayList<>(), paymentCodes = new ArrayList<>();
    ImageView ivTranlate;
    private TextView tvChangePaymentMethod;
    public Locale loc;
    /**
     * Request code whose result is forwarded to fortCallback.
     */
    private static final int VALID_CARD_PAYFORT = 222;
    String tax_type;
    /**
     * tax is a percentage or a flat amount depending on tax_type; calculatedTaxAmount is
     * recomputed before each endjob request.
     */
    double tax = 0, tax_amount = 0, calculatedTaxAmount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the layout, reads the order from the arguments, normalizes the two extra-cost
        // values, then wires the buttons; initview must run before any view field is touched.
        view = inflater.inflate(R.layout.fragment_user_confirm_payment_hourwise, container, false);

        // The PayPal service is started with the app configuration here, before any PayPal payment
        // can be launched from the end-job dialog.
        Intent mainIntent = new Intent(getActivity(), PayPalService.class);
        mainIntent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppGlobal.getConfig(requireContext()));
        getActivity().startService(mainIntent);

        // Hides two controls of the host activity while this screen is shown.
        MainHomeActivity.calc.setVisibility(View.GONE);
        MainHomeActivity.invoice.setVisibility(View.GONE);

        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        if (currencycode.length() == 0) {
            Utils.setCurrency(getActivity());
        }
        // Kept for the Runnable, which runs with no fragment context.
        mAct = getActivity();
        // getArguments must be non-null; each string key may be absent and read as null.
        orderid = getArguments().getString("orderid");
        workerid = getArguments().getString("workerid");
        userid = getArguments().getString("userid");
        deviceid = getArguments().getString("deviceid");
        start_date = (getArguments().getString("start_date"));
        costtype = getArguments().getString("cost_type");
        insrate = getArguments().getString("insp_cost");
        fhour = getArguments().getString("first_hour_cost");
        shour = getArguments().getString("sec_hour_cost");
        orderlat = getArguments().getString("orderlat");
        orderlng = getArguments().getString("orderlng");
        totalcost = getArguments().getString("total_cost");
        // The description prefers "information" and falls back to "ecostinfo".
        if (getArguments().getString("information") != null) {
            information = getArguments().getString("information");
        } else if (getArguments().getString("ecostinfo") != null) {
            information = getArguments().getString("ecostinfo");
        }

        // Reset before reading because the static field would otherwise keep the previous order's
        // value.
        extracost = "";
        if (getArguments().getString("ecost") != null) {
            extracost = getArguments().getString("ecost");
        }

        confirm_extracost = "";
        if (getArguments().getString("extracost") != null) {
            confirm_extracost = getArguments().getString("extracost");
        }

        workid = getArguments().getString("workid");
        status = getArguments().getString("status");
        workinghour = getArguments().getString("workinghours");
        pausestartdate = getArguments().getString("pauseStartDate");
        // Raw rate string; below it is inverted into currency.
        rate = getArguments().getString("currencyrate");
        tax_type = getArguments().getString("tax_type");
        // Numeric tax arguments default to 0 when absent.
        tax = getArguments().getDouble("tax",0);
        tax_amount = getArguments().getDouble("tax_amount",0);
        Log.v("TagDB","User Hour Rate :"+rate);

        // An empty or missing rate skips the inversion; e.g. "0.25" gives currency 4.0.
        if (rate != null && rate.length() != 0) {
            currency = Double.parseDouble(rate);
            currency = 1 / currency;
        }


        // Keeps extracost only when it parses to a value above zero; null, empty, unparseable or
        // non-positive input becomes "", so later code just compares with the empty string.
        // Example: "0.00" becomes "", "5" stays "5".
        try {
            if (Double.parseDouble(extracost.trim()) <= 0) {
                extracost = "";
            } else {
                extracost = extracost;
            }
        } catch (Exception e) {
            extracost = "";
        }
        // A positive confirmed cost replaces extracost, so both hold the same amount once
        // confirmed; anything else clears confirm_extracost while leaving extracost as set above.
        try {

            if (Double.parseDouble(confirm_extracost.trim()) <= 0) {
                confirm_extracost = "";
            } else {
                extracost = confirm_extracost;
            }
        } catch (Exception e) {
            confirm_extracost = "";
        }

        // find id
        initview();
        // The stored text may carry escape sequences; unescapeJava turns them into real
        // characters, e.g. a literal backslash followed by n becomes a line break.
        if (!information.equalsIgnoreCase("") && !information.equalsIgnoreCase(null)) {
            descr.setText(StringEscapeUtils.unescapeJava(information));
        } else {
            descr.setText("");
        }

        // retain an extra cost already sent or confirmed
        if (confirm_extracost.equalsIgnoreCase("")) {
            // Nothing sent yet: the entry field shows 0 and sending stays available.
            if (extracost.equalsIgnoreCase("")) {
                extCharge.setText("0");
                sendExtra.setClickable(true);
            } else {
                // Sent but not yet confirmed: the amount is shown in the entry field only.
                extCharge.setText(extracost);
            }
        } else {
            // Confirmed: the amount fills both the label and the field, and the send button is
            // greyed and disabled so the cost cannot be sent twice.
            extracharge.setText(confirm_extracost);
            extCharge.setText(confirm_extracost);
            sendExtra.setClickable(false);
            sendExtra.setEnabled(false);
            sendExtra.setTextColor(getResources().getColor(R.color.darkgrey));
        }

        // Labels carry the currency code in parentheses, e.g. the extra-charge label followed by
        // "(JOD)" when that is the code.
        extracharge_withcode.setText(getContext().getResources().getString(R.string.extra_Charge1) + "(" + currencycode + ")");
        totalcharge_withcode.setText(getContext().getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");

        // send extra click
        if (sendExtra.isEnabled()) {
            // The listener is attached only when the button is enabled at creation; a later
            // confirmation disables the button in the acceptextrajob reply instead.
            sendExtra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Empty, zero or negative input sets an error on the field; non-numeric
                        // text throws inside the try and is ignored, so no request goes out.
                        if (extCharge.getText().toString().trim().length() == 0) {
                            extCharge.setError(getContext().getResources().getString(R.string.enter_charge));
                        } else if (Double.parseDouble(extCharge.getText().toString().trim()) <= 0) {
                            extCharge.setError(getContext().getResources().getString(R.string.enter_charge));
                        } else {
                            // The reply comes back tagged acceptextrajob and, when successful,
                            // updates both extra-cost fields.
                            callSendextraCost(true, extCharge.getText().toString(), descr.getText().toString());
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        // hold job click
        holdjob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request carries jobtype "pause"; its reply shows a message only when the
                // server reports failure.
                callPauseJobApi(true);
            }
        });
        // finish job button
        finishjob.setOnClickListener(v -> {
            // Cleared on each press so an earlier dialog cannot make a later acceptextrajob reply
            // finish the job.
            needToCallEndJob = false;
            double extraCost = 0, updateExtraCost = 0;
            try {
                // A parse failure leaves the value at 0, which steers the choice below toward
                // finishing directly.
                extraCost = Double.parseDouble(extracost.trim());
            } catch (NumberFormatException e) {
            }
            try {
                updateExtraCost = Double.parseDouble(confirm_extracost.trim());
            } catch (NumberFormatException e) {
            }
            // extra cost sent to user , accepet by user and again need to end job
            if (extraCost > 0 && updateExtraCost > 0) {
                // Both positive means the extra cost is confirmed and already counted in the
                // running total, so the job ends at once.
                proceedPayment(newPaymentMethod);
            } else if (extraCost > 0 && updateExtraCost == 0) {
                // An extra cost was entered but never confirmed: Yes sends it first and ends the
                // job from the acceptextrajob reply, No ends the job without it.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.msg)
                        .setMessage(R.string.warning_confirm_extra_cost).setPositiveButton(R.string.yes, (dialog, which) -> {
                    // performClick runs the same validation as a tap; if the amount is rejected,
                    // no request is made and the flag stays set until the next finish press clears
                    // it.
                    needToCallEndJob = true;
                    //send extracostbutton
                    sendExtra.performClick();
                }).setNegativeButton(R.string.no, (dialog, which) -> {
                    // Call End job api here
                    proceedPayment(newPaymentMethod);
                }).show();
            } else {
                //if extracost is not valid it can be empty or 0 both
                proceedPayment(newPaymentMethod);
            }
        });
        // call set value
        try {
            // Computes the converted total and worker share once from the current totalALLcost;
            // the timer keeps totals current afterwards.
            setValue();
        } catch (Exception e) {
        }
        //Payment Option
        //payment option disable in case of Guest user
        if (AppGlobal.getStringPreference(requireActivity(), "PREF_IS_GUEST_USER").equalsIgnoreCase("true"))
            tvChangePaymentMethod.setVisibility(View.GONE);
        // Hidden for guest users, so their newPaymentMethod stays empty.
        tvChangePaymentMethod.setOnClickListener((v) -> {
            getPaymentMethod();
        });
        // Translation runs only when there is description text.
        ivTranlate.setOnClickListener(v -> {
            if (!descr.getText().toString().isEmpty()) {
                changeLanguageOfDesc();
            }
        });

        return view;
    }

    /**
     * Requests the server settings; the getsetting reply stores PayPal keys in preferences,
     * creates fortCallback and restarts the PayPal service.
     */
    private void callPaypalPaymentApi() {
        if (AppGlobal.isNetwork(requireContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
            new AsyncApiCall(requireContext(), this, "getsetting", nameValuePairs, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(requireContext(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Binds the view fields to the freshly inflated layout; because several are static, skipping
     * this would leave them pointing at a previous layout.
     */
    public void initview() {
        extracharge_withcode = view.findViewById(R.id.extchargewithcode);
        totalcharge_withcode = view.findViewById(R.id.totalchargewithcode);
        currcode1 = view.findViewById(R.id.currCode1);
        currcode2 = view.findViewById(R.id.currCode2);
        totalSend = view.findViewById(R.id.lblTotalSend);
        hold = view.findViewById(R.id.lblhold);
        finishjob = view.findViewById(R.id.finishjob);
        sendExtra = view.findViewById(R.id.sendExtra);
        descr = view.findViewById(R.id.description);
        extCharge = view.findViewById(R.id.edExtraCharge);
        extracharge = view.findViewById(R.id.txtExtraCharges);
        totalcharge = view.findViewById(R.id.lblTotalCharges);
        totalchargeinD = view.findViewById(R.id.totalChargeInD);
        insprate = view.findViewById(R.id.txtInspRate);
        timer = view.findViewById(R.id.timer);
        holdjob = view.findViewById(R.id.holdjobuser);
        tvChangePaymentMethod = view.findViewById(R.id.tvChangePaymentMethod);
        ivTranlate = view.findViewById(R.id.ivTranlate);
    }

    /**
     * Posts the description text and the "localelang" preference to ChangeLanguage while a
     * progress dialog is shown.
     */
    private void changeLanguageOfDesc() {
        String q = descr.getText().toString();
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        ChangeLanguage.post(q, AppGlobal.getStringPreference(requireActivity(), "localelang"), new ChangeLanguage.Reply(requireContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    // Reads data.translations[0].translatedText from the reply and shows it in a
                    // dialog; the progress dialog is closed on both the success and the JSON-error
                    // path.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray translationsArray = data.getJSONArray("translations");
                    JSONObject firstTranslation = translationsArray.getJSONObject(0);
                    String translatedText = firstTranslation.getString("translatedText");
                    AppGlobal.showAlertDialogButtonClicked(translatedText, requireContext());
                    AppGlobal.hideProgressDialog(requireContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppGlobal.hideProgressDialog(requireContext());
                }

            }
        });
    }



    /**
     * Reuses the list once loaded; otherwise fetches it, and the getpaymentmethod reply fills both
     * lists and opens the dialog.
     */
    private void getPaymentMethod() {
        if (!paymentMethods.isEmpty()) {
            showPaymentOptions();
        } else if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("method", "getpaymentmethod"));
            nameValuePairs.add(new BasicNameValuePair("branchcountryid", ""));
            // The country name comes from preferences when the global value is empty.
            if (TextUtils.isEmpty(AppGlobal.countryname))
                AppGlobal.countryname = AppGlobal.getStringPreference(getActivity(), "country");
            nameValuePairs.add(new BasicNameValuePair("countryname", AppGlobal.countryname));
            new AsyncApiCall(getContext(), this, "getpaymentmethod", nameValuePairs, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getContext(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Card codes do not take effect at once: fromPaymentPopup and tempPaymentMethod make the
     * getAddedCards reply, or the saveCard reply after a new card is registered, commit the
     * choice. Other codes become newPaymentMethod immediately.
     */
    private void showPaymentOptions() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.change_payment_method)
                .setItems(paymentMethods.toArray(new String[0]), (dialog, selectedOption) -> {
                    // Guards the index into paymentCodes, which is kept aligned with the labels
                    // shown.
                    if (selectedOption >= 0 && selectedOption < paymentCodes.size()) {
                        String paymentCode = paymentCodes.get(selectedOption);
                        if (paymentCode.equals("credit_card") || paymentCode.equals("visa")) {
                            fromPaymentPopup = true;
                            tempPaymentMethod = paymentCode;
                            getAddedCards();
                        } else {
                            newPaymentMethod = paymentCodes.get(selectedOption);
                        }
                    }
                })
                .setPositiveButton(R.string.cancel, (dialog, i) -> {
                })
                .show();
    }

    private void proceedPayment(String paymentMethod) {
        // Call End job api here
        //10%
        totalcost_final = Double.parseDouble(totalcharge.getText().toString());
        // The total is read from the displayed charge, which the timer rewrites every second, so
        // the amount sent is whatever was on screen at the press.
        double rate = 0;
        double percentage = 10;
        try {
            percentage = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
        } catch (Exception e) {
        }
        // Admin share is the "minadminrate" percentage of the total (10 when the preference does
        // not parse), raised so its converted value reaches "minrate". Example: total 20 at 10
        // percent gives 2; with currency 1.4 that is 2.8, below a minrate of 3, so the share
        // becomes 3 / 1.4 ≈ 2.143.
        double finalrate = (totalcost_final * percentage) / 100;
        if (finalrate * currency < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate")))
            finalrate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate")) / currency;
        rate = finalrate;

        // Worker cost is total minus admin share, 17.857 in the example above.
        double orderCost = Double.valueOf(totalcost_final) - Double.valueOf(rate);
        // paymentMethod is empty when nothing was picked; the endjob reply names the type the
        // server applied.
        callFinishJob(true, String.valueOf(totalcost_final), String.valueOf(rate), String.valueOf(orderCost), paymentMethod);
    }

    /**
     * Asks the server, under the tag checkCard, whether the logged-in user has a card stored.
     */
    private void checkCardAdded(Boolean pBoolean) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "checkCardAdded"));
            nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            new AsyncApiCall(getContext(), this, "checkCard", nameValuePairs, pBoolean).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // set value to calculate & display
    private void setValue() {
        // Converts the total and splits it between admin and worker. Example: totalALLcost 20 with
        // currency 1.4 gives 28, above a minrate of 3; 10 percent admin is 2.8, raised to 3,
        // leaving 25.00 for the worker. Any parse failure stops the update silently.
        try {

            // The converted total never shows below the "minrate" preference.
            double finalrate = (totalALLcost * currency);
            if (finalrate < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                finalrate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
            }
            totalchargeinD.setText(AppGlobal.getRound(finalrate));

            double dollarToMajdRate = finalrate;
            double adminChargePer = 10;
            double adminCharge = 0;
            try {
                adminChargePer = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
            } catch (Exception e) {
            }
            // The admin charge has the same "minrate" floor, so on a small total it can exceed the
            // total; the worker share is then clamped to 0.
            adminCharge = (dollarToMajdRate * adminChargePer) / 100;
            if (adminCharge < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                adminCharge = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
            }
            double workerGetsInJOD = (dollarToMajdRate) - (adminCharge);
            if (workerGetsInJOD < 0)
                workerGetsInJOD = 0;
            workercharge.setText("" + String.format(Locale.ENGLISH, "%.2f", workerGetsInJOD));
        } catch (Exception e) {
        }
    }

    /**
     * Handles four request codes: 1 for the PayPal result, INVALID_CARD for a declined card,
     * VALID_CARD for an approved card, and VALID_CARD_PAYFORT, which goes to the PayFort callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("AdvancePaymentFragment", requestCode + ":" + resultCode);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // PayPal returns the confirmation as an extra; its JSON holds the payment id under
                // response.id.
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        JSONObject jsonDetails = new JSONObject(confirm.toJSONObject().toString());
                        trajectionid = jsonDetails.getJSONObject("response").getString("id");

                        if (!trajectionid.equals("")) {
                            Log.e("Tshirt", "paymentExample payment id:-==" + trajectionid);
                            // Records the PayPal payment; the reply opens the receipt on success.
                            callPaymentApi(true, trajectionid, "paypal");
                        } else {
                            Log.e("paymentExample", "paymentExample Not called");
                        }
                    } catch (JSONException e) {
                        Log.e("paymentExample", "paymentExample an extremely unlikely failure occurred: ", e);
                    }

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelled or invalid PayPal results are only logged, leaving the job ended but
                // unpaid.
                Log.e("paymentExample", "paymentExample The user canceled.");// Payment Failed
            } else if (resultCode == 2) {
                Log.e("paymentExample", "paymentExample An invalid Payment was submitted. Please see the docs.");
            }
        } else if (requestCode == INVALID_CARD) {
            // A non-cancelable dialog reports the decline, then adds the order history screen to
            // the back stack.
            final AlertDialog localAlertDialog = new AlertDialog.Builder(getActivity()).create();

            localAlertDialog.setMessage(getString(R.string.transection_decline));
            localAlertDialog.setCanceledOnTouchOutside(false);
            localAlertDialog.setCancelable(false);
            localAlertDialog.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    localAlertDialog.dismiss();
                    Fragment fragment = new FavoriteHistoryFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(R.id.container, fragment).addToBackStack(getString(R.string.orderhistory));
                    ft.commit();
                }
            });
            localAlertDialog.show();
        } else if (requestCode == VALID_CARD) {
            // An approved card is saved first; the saveCard reply then records the payment or
            // commits the popup choice.
            callSaveCardApi(true);
        } else if (requestCode == VALID_CARD_PAYFORT) {
            // Assumes fortCallback was created before the PayFort request was made.
            fortCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the token response stored under the "Success" preference for the logged-in user; the
     * saveCard reply commits a popup choice or records the payment with fortid.
     */
    public void callSaveCardApi(Boolean isLoader) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "addOrUpdateCardToken"));
            nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            nameValuePairs.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(getActivity(), "Success")));
            new AsyncApiCall(getContext(), this, "saveCard", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Asks the server to charge the user's saved card for totalPendingPayment; the payFortPay
     * reply records the payment only for the statuses it accepts.
     */
    public void payViaPayfort(Boolean isLoader) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "payViaPayfort"));
            nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            nameValuePairs.add(new BasicNameValuePair("amount", totalPendingPayment));
            new AsyncApiCall(getContext(), this, "payFortPay", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Records a payment for the order with the given transaction id and type.
     */
    public void callPaymentApi(Boolean isLoader, String transectionId, String paymentType) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "payment"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            // Logged-in users are identified by userid; others by the "gcmid" preference sent as
            // deviceid.
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            } else {
                nameValuePairs.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getActivity(), "gcmid")));
            }
            nameValuePairs.add(new BasicNameValuePair("workerid", workerid));
            nameValuePairs.add(new BasicNameValuePair("trajectionid", transectionId));
            nameValuePairs.add(new BasicNameValuePair("totalpayment", totalPendingPayment));
            nameValuePairs.add(new BasicNameValuePair("paymenttype", paymentType));
            // The reply is tagged changepassword; that branch of onDelieverResponse treats it as
            // the payment result and opens the receipt on success.
            new AsyncApiCall(getContext(), this, "changepassword", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * One tick: splits AppGlobal.diffuser into hours, minutes and seconds, recomputes the running
     * cost, shows both, then adds a second and schedules itself again.
     */
    public Runnable updateTimerMethodUser = new Runnable() {
        @Override
        public void run() {
            // Example: 3,725,000 ms is 3725 s, giving hour 1, minute 2, second 5, shown as
            // "01:02:05"; hours past 99 simply get more digits.
            seconduser = (int) (AppGlobal.diffuser / 1000) % 60;
            minuteuser = (int) ((AppGlobal.diffuser / (1000 * 60)) % 60);
            houruser = (int) (AppGlobal.diffuser / (1000 * 60 * 60));
            if (houruser < 10) {
                hours = "0" + houruser;
            } else {
                hours = "" + houruser;
            }
            if (minuteuser < 10) {
                mints = "0" + minuteuser;
            } else {
                mints = "" + minuteuser;
            }
            if (seconduser < 10) {
                secs = "0" + seconduser;
            } else {
                secs = "" + seconduser;
            }
            // After at least one full hour the cost is the first-hour rate plus one second-hour
            // rate per elapsed hour: fhour + (h - 1) * shour + shour. Example: fhour 10, shour 5,
            // two hours elapsed gives 10 + 5 + 5 = 20.
            if (houruser >= 1) {
                totalALLcost = Double.parseDouble(fhour) + ((houruser - 1) * (Double.parseDouble(shour))) + Double.parseDouble(shour);
                // The extra cost is added only once it is confirmed, i.e. confirm_extracost is not
                // empty; extracost then holds the same amount.
                if (!confirm_extracost.equalsIgnoreCase("")) {
                    try {
                        if (Float.parseFloat(extracost) > 0) {
                            totalALLcost = totalALLcost + Float.parseFloat(extracost);
                        }
                    } catch (Exception E) {
                    }
                }
                totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalALLcost));
                currcode2.setText(currencycode);
                extracharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.extra_Charge1) + "(" + currencycode + ")");
                totalcharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");

                // Converted total with the "minrate" floor, as in setValue.
                double finalrate = (totalALLcost * currency);
                if (finalrate < Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"))) {
                    finalrate = Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"));
                }
                totalchargeinD.setText(AppGlobal.getRound(finalrate));

            } else {
                // Under one hour the first-hour rate alone applies, e.g. 10 for any time below
                // 01:00:00.
                totalALLcost = Double.parseDouble(fhour);
                if (!confirm_extracost.equalsIgnoreCase("")) {
                    try {
                        if (Float.parseFloat(extracost) > 0) {
                            totalALLcost = totalALLcost + Float.parseFloat(extracost);
                        }
                    } catch (Exception E) {
                    }
                }
                totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalALLcost));
                currcode2.setText(currencycode);
                extracharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.extra_Charge1) + "(" + currencycode + ")");
                totalcharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");

                double finalrate = (totalALLcost * currency);
                if (finalrate < Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"))) {
                    finalrate = Double.parseDouble(AppGlobal.getStringPreference(mAct, "minrate"));
                }
                totalchargeinD.setText(AppGlobal.getRound(finalrate));

            }
            timer.setText(hours + ":" + mints + ":" + secs);
            // Also kept as text for other code to read at finish time.
            workinghours_finishjob = hours + ":" + mints + ":" + secs;

            //increase the timer
            AppGlobal.diffuser = AppGlobal.diffuser + 1000;
            // Keeps looping until removeCallbacks is called on pause, job completion or view
            // destruction.
            userhandler.postDelayed(updateTimerMethodUser, 1000);
            Log.e("tag", "timer:-" + AppGlobal.diffuser);
        }
    };

    /**
     * Resets the elapsed count from the server's seconds, stores it under the "timediff"
     * preference, shows it at once and restarts the tick loop.
     */
    public void startNewTime(long prevSec) {
        // Get new Time
        AppGlobal.diffuser = TimeUnit.SECONDS.toMillis(prevSec);
        AppGlobal.setLongPreference(getContext(), AppGlobal.diffuser, "timediff");
        seconds = (int) (AppGlobal.diffuser / 1000) % 60;
        minute = (int) ((AppGlobal.diffuser / (1000 * 60)) % 60);
        hour = (int) (AppGlobal.diffuser / (1000 * 60 * 60));

        if (hour < 10) {
            hours = "0" + hour;
        } else {
            hours = "" + hour;
        }

        if (minute < 10) {
            mints = "0" + minute;
        } else {
            mints = "" + minute;
        }

        if (seconds < 10) {
            secs = "0" + seconds;
        } else {
            secs = "" + seconds;
        }
        workinghours_finishjob = hours + ":" + mints + ":" + secs;
        timer.setText(hours + ":" + mints + ":" + secs);
        Log.e("tag", "Start/Resume diff:" + AppGlobal.diffuser);
        Log.e("tag", "Start/Resume time:" + hours + ":" + mints + ":" + secs);
        try {
            // Any pending tick is removed first so two loops cannot run and advance the count
            // twice per second.
            userhandler.removeCallbacks(updateTimerMethodUser);
        } catch (Exception e) {
        }

        if (userhandler == null) {
            userhandler = new Handler();
        }
        // The first tick runs a second later, so the time shown here stays for one second before
        // advancing.
        userhandler.postDelayed(updateTimerMethodUser, 1000);
    }

    /**
     * Fetches the order's elapsed seconds; the workdetails reply either restarts the timer or
     * shows the paused time.
     */
    public void callgettimerApi(Boolean isLoader) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "workdetails"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            new AsyncApiCall(getContext(), this, "workdetails", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // start timer on resume on slide menu open
    @Override
    public void onResume() {
        // Called on every resume, so the timer is resynced from the server each time the screen
        // returns.
        super.onResume();
        callgettimerApi(true);

        // A paused job cannot be held again or finished from here; both buttons are greyed and
        // disabled.
        if (status.equals("pause")) {
            holdjob.setEnabled(false);
            finishjob.setEnabled(false);
            holdjob.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkDisable));
            finishjob.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkDisable));
            holdjob.setText(getString(R.string.onholdjob));
        }
    }

    /**
     * Formats a millisecond timestamp with the given pattern in the English locale and the
     * device's time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    /**
     * Percentage tax is a share of the running cost, e.g. 20 at tax 16 gives 3.2; any other
     * tax_type uses tax itself as a flat amount.
     */
    private void setTaxOnFinalAmount() {
        if (tax_type.equals("percentage")) {
            calculatedTaxAmount = totalALLcost * tax / 100;
        } else {
            calculatedTaxAmount = tax;
        }
    }

    // call pause job
    public void callPauseJobApi(Boolean isLoader) {
        // Sends jobtype "pause" with the order, work, worker, user and device ids.
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "pausejob"));
            nameValuePairs.add(new BasicNameValuePair("workid", workid));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            nameValuePairs.add(new BasicNameValuePair("workerid", workerid));
            nameValuePairs.add(new BasicNameValuePair("userid", userid));
            nameValuePairs.add(new BasicNameValuePair("deviceid", deviceid));
            nameValuePairs.add(new BasicNameValuePair("jobtype", "pause"));
            new AsyncApiCall(getContext(), this, "pausejob", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // send extra cost

    public void callSendextraCost(Boolean isLoader, String extraCharge, String description) {
        // Sends the extra cost and the description text; the acceptextrajob reply confirms the
        // amount locally and may go on to end the job.
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "acceptextrajob"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            nameValuePairs.add(new BasicNameValuePair("extracost", extraCharge));
            nameValuePairs.add(new BasicNameValuePair("information", description));
            new AsyncApiCall(getContext(), this, "acceptextrajob", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // for finish job directly

    public void callFinishJob(Boolean isLoader, String totalcost, String rate, String workercost, String paymentMode) {
        // Tax is recomputed from the current totalALLcost before building the request, so
        // tax_amount matches this moment's cost.
        setTaxOnFinalAmount();
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            nameValuePairs.add(new BasicNameValuePair("workerid", workerid));
            nameValuePairs.add(new BasicNameValuePair("workid", workid));
            nameValuePairs.add(new BasicNameValuePair("userid", ""));

            nameValuePairs.add(new BasicNameValuePair("deviceid", deviceid));
            // Working hours use dots between parts, e.g. "01.02.05", unlike the colons shown on
            // screen.
            nameValuePairs.add(new BasicNameValuePair("workinghours", hours + "." + mints + "." + secs));
            nameValuePairs.add(new BasicNameValuePair("total_cost", totalcost));
            nameValuePairs.add(new BasicNameValuePair("tax_amount",String.valueOf(calculatedTaxAmount)));

            nameValuePairs.add(new BasicNameValuePair("workercost", workercost));
            nameValuePairs.add(new BasicNameValuePair("admincost", rate));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", paymentMode));
            // End time is the device's current time in its own time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String currentDateandTime = sdf.format(new Date());
            nameValuePairs.add(new BasicNameValuePair("end_date", currentDateandTime));
            nameValuePairs.add(new BasicNameValuePair("jobtype", "stop"));
            // Marks the customer side as the one stopping the job.
            nameValuePairs.add(new BasicNameValuePair("stopby", "user"));
            new AsyncApiCall(getContext(), this, "endjob", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    private void payfortCreateToken(Boolean isLoader) {
        // Sends the PayFort SDK device id; the payfortCreateToken reply carries the sdk token used
        // to start the card payment.
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
            nameValuePairs.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));
            new AsyncApiCall(getContext(), this, "payfortCreateToken", nameValuePairs, isLoader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // ...........................Deliever Response............................
    @Override
    public void onDelieverResponse(String webMethod, String resultCode, Exception error) {
        // Dispatches by the tag given to AsyncApiCall; resultCode carries the JSON body, which
        // Jackson maps to the model for that tag. Any exception, a parse failure included, ends in
        // the outer catch with nothing shown.
        try {
            // Shows the server message whether or not it reports success.
            if (webMethod.equalsIgnoreCase("sendlumsumcost")) {
                CommonResponse commonResponse = new ObjectMapper().readValue(resultCode, CommonResponse.class);
                if (commonResponse != null) {
                    if (commonResponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (webMethod.equalsIgnoreCase("payfortCreateToken")) {

                try {
                    Log.e("TAG", "payfortCreateToken : " + resultCode.contains("data"));
                    // The token starts a PayFort purchase; a failure is only logged.
                    PayforTokenResponse responseModel = new ObjectMapper().readValue(resultCode, PayforTokenResponse.class);
                    Log.e("TAG", "holder : " + responseModel.getData().getsdk_token());
                    requestForPayfortPayment(responseModel.getData().getsdk_token());

                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }

            } else if (webMethod.equalsIgnoreCase("getAddedCards")) {
                try {
                    CheckCardResponseModel model = new ObjectMapper().readValue(resultCode, CheckCardResponseModel.class);
                    // No saved card starts registering a new one through a token. With a card, a
                    // popup choice is committed; otherwise, after endjob, the saved card is
                    // charged.
                    if (model.getData().size() == 0)
                        payfortCreateToken(true);
                    else {
                        if (fromPaymentPopup) {
                            fromPaymentPopup = false;
                            newPaymentMethod = tempPaymentMethod;
                        } else {
                            payViaPayfort(false);
                        }
                    }
                } catch (Exception e) {

                }

            } else if (webMethod.equalsIgnoreCase("payFortPay")) {
                try {
                    PayfortCardResponseModel model = new ObjectMapper().readValue(resultCode, PayfortCardResponseModel.class);
                    // Status codes are compared as strings: "029" shows the server's response
                    // message, "02" or "14" records the payment with the fort id, and any other
                    // status does nothing.
                    if (model.getData().getMessage_status().equals("029")) {
                        AppGlobal.ShowAlertDialog(getContext(), model.getData().getResponse_message());
                    } else if (model.getData().getStatus().equals("02") || model.getData().getStatus().equals("14")) {
                        fortid = model.getData().getFortId();
                        callPaymentApi(true, fortid, "Credit Card");
                    }
                } catch (Exception e) {

                }
            } else if (webMethod.equalsIgnoreCase("saveCard")) {
                // Same split as for saved cards: a popup choice is committed, otherwise the
                // just-saved card's charge is recorded with fortid.
                if (fromPaymentPopup) {
                    fromPaymentPopup = false;
                    newPaymentMethod = tempPaymentMethod;
                } else {
                    callPaymentApi(true, fortid, "Credit Card");
                }
            } else if (webMethod.equalsIgnoreCase("getsetting")) {
                Setting_Response data = null;
                try {
                    data = new ObjectMapper().readValue(resultCode, Setting_Response.class);
                    // On success the keys and mode from the settings are stored, fortCallback is
                    // created and the PayPal service restarted.
                    if (data.getSuccess().equalsIgnoreCase("1")) {
                        Setting_model model = data.getData();
                        if (model.get_paypal_mode().equals("sandbox")) {
                            AppGlobal.setStringPreference(requireContext(), "sandbox", "paypal_payment_method");
                            AppGlobal.setStringPreference(requireContext(), model.get_paypal_sandbox_key(), "paypal_production_key");
                        }
                        AppGlobal.setStringPreference(requireContext(), model.get_paypal_production_key(), "paypal_production_key");
                        AppGlobal.setStringPreference(requireContext(), "live", "paypal_payment_method");
                        try {
                            fortCallback = FortCallBackManager.Factory.create();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent mainIntent = new Intent(getActivity(), PayPalService.class);
                        mainIntent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppGlobal.getConfig(requireContext()));
                        getActivity().startService(mainIntent);
                    } else {
                        Toast.makeText(requireContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            } else if (webMethod.equalsIgnoreCase("changepassword")) {
                CommonResponse commonResponse = new ObjectMapper().readValue(resultCode, CommonResponse.class);

                if (commonResponse != null) {
                    // Success opens the receipt in place of this screen and adds it to the back
                    // stack.
                    if (commonResponse.getSuccess().equalsIgnoreCase("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("workername", workername);
                        // The receipt gets the unconverted running cost and the raw rate string.
                        bundle.putString("totalcost", Double.toString(totalALLcost));
                        bundle.putString("orderid", orderid);
                        bundle.putString("workerid", workerid);
                        bundle.putString("currencyrate", rate);
                        ReceiptUserFrament fragment = new ReceiptUserFrament();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment)
                                .addToBackStack(getResources().getString(R.string.receipts)).commit();
                    } else {
                        Toast.makeText(getActivity(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (webMethod.equalsIgnoreCase("workdetails")) {
                OrderTimerResponse orderTimerResponse = new ObjectMapper().readValue(resultCode, OrderTimerResponse.class);
                if (orderTimerResponse != null) {
                    if (orderTimerResponse.getSuccess().equalsIgnoreCase("1")) {
                        // A running job restarts the ticking timer from the server's seconds; a
                        // paused job only shows the frozen time and cost once, without scheduling
                        // ticks.
                        if (!status.equals("pause")) {
                            startNewTime(Long.parseLong(orderTimerResponse.getSeconds()));
                        } else {
                            long prevSec = Long.parseLong(orderTimerResponse.getSeconds());
                            long actualTime = TimeUnit.SECONDS.toMillis(prevSec);
                            // Same split into padded parts as the Runnable, but kept in locals.
                            int seconds = (int) (actualTime / 1000) % 60;
                            int minute = (int) ((actualTime / (1000 * 60)) % 60);
                            int hour = (int) (actualTime / (1000 * 60 * 60));
                            String pausedHours, pausedMints, pausedSecs;
                            if (hour < 10) {
                                pausedHours = "0" + hour;
                            } else {
                                pausedHours = "" + hour;
                            }
                            if (minute < 10) {
                                pausedMints = "0" + minute;
                            } else {
                                pausedMints = "" + minute;
                            }
                            if (seconds < 10) {
                                pausedSecs = "0" + seconds;
                            } else {
                                pausedSecs = "" + seconds;
                            }
                            timer.setText(pausedHours + ":" + pausedMints + ":" + pausedSecs);
                            // Same cost rule as the Runnable: fhour + h * shour for h ≥ 1 full
                            // hours, fhour alone below one hour, plus a confirmed extra cost.
                            if (hour >= 1) {
                                totalALLcost = Double.parseDouble(fhour) + ((hour - 1) * (Double.parseDouble(shour))) + Double.parseDouble(shour);
                                if (!confirm_extracost.equalsIgnoreCase("")) {
                                    try {
                                        if (Float.parseFloat(extracost) > 0) {
                                            totalALLcost = totalALLcost + Float.parseFloat(extracost);
                                        }
                                    } catch (Exception E) {
                                    }
                                }
                                totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalALLcost));
                                currcode2.setText(currencycode);
                                extracharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.extra_Charge1) + "(" + currencycode + ")");
                                totalcharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");

                                double finalrate = (totalALLcost * currency);
                                if (finalrate < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                                    finalrate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
                                }
                                totalchargeinD.setText(AppGlobal.getRound(finalrate));

                            } else {
                                totalALLcost = Double.parseDouble(fhour);
                                if (!confirm_extracost.equalsIgnoreCase("")) {
                                    try {
                                        if (Float.parseFloat(extracost) > 0) {
                                            totalALLcost = totalALLcost + Float.parseFloat(extracost);
                                        }
                                    } catch (Exception E) {
                                    }
                                }
                                totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalALLcost));
                                currcode2.setText(currencycode);
                                extracharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.extra_Charge1) + "(" + currencycode + ")");
                                totalcharge_withcode.setText(MyApplication.getContext().getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");
                                double finalrate = (totalALLcost * currency);
                                if (finalrate < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                                    finalrate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
                                }
                                totalchargeinD.setText(AppGlobal.getRound(finalrate));

                            }
                        }
                    } else {
                        Toast.makeText(getContext(), orderTimerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (webMethod.equalsIgnoreCase("acceptextrajob")) {
                CommonResponse commonResponse = new ObjectMapper().readValue(resultCode, CommonResponse.class);

                if (commonResponse != null) {
                    if (commonResponse.getSuccess().equalsIgnoreCase("1")) {

                        try {
                            // Takes the amount from the field rather than the reply, so both
                            // fields and the label show what was sent; the next tick adds it to
                            // totalALLcost since confirm_extracost is no longer empty.
                            confirm_extracost = extCharge.getText().toString().trim();
                            extracost = confirm_extracost;
                            sendExtra.setClickable(false);
                            sendExtra.setEnabled(false);
                            sendExtra.setTextColor(getResources().getColor(R.color.darkgrey));
                            extracharge.setText("" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(extracost)));
                            setValue();
                        } catch (Exception e) {
                        }
                        Toast.makeText(getContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Continues the finish flow that was waiting for the extra cost to be
                        // confirmed.
                        if (needToCallEndJob) {
                            needToCallEndJob = false;
                            proceedPayment(newPaymentMethod);
                        }
                    } else {
                        Toast.makeText(getContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (webMethod.equalsIgnoreCase("getpaymentmethod")) {
                PaymentResponse data = new ObjectMapper().readValue(resultCode, PaymentResponse.class);
                if (data != null) {
                    if (data.getSuccess().equalsIgnoreCase("1")) {
                        // Only the first payment model is read; payment_option is a
                        // comma-separated list of codes.
                        PaymentModel paymentModel = (PaymentModel) data.getData().get(0);
                        String[] options = paymentModel.getPayment_option().split(",");
                        paymentMethods.clear();
                        paymentCodes.clear();
                        // Example: "cash_on_delivery,apple_pay,visa" gives codes
                        // [cash_on_delivery, visa] and labels [Cash On Delivery, Visa]. apple_pay
                        // is left out of both lists, which keeps their indices aligned; unknown
                        // codes are shown as they are.
                        for (int i = 0; i < options.length; i++) {
                            if (!options[i].equalsIgnoreCase("apple_pay")) {
                                paymentCodes.add(options[i]);
                                // Matches any code containing cash_on_delivery, not only an exact
                                // match.
                                if (options[i].contains("cash_on_delivery")){
                                    paymentMethods.add("Cash On Delivery");
                                } else if (options[i].equalsIgnoreCase("visa")){
                                    paymentMethods.add("Visa");
                                }
                                else if (options[i].equalsIgnoreCase("paypal")){
                                    paymentMethods.add("Paypal");
                                }
                                else if (options[i].equalsIgnoreCase("credit_card")){
                                    paymentMethods.add("Credit Card");
                                }else if (options[i].equalsIgnoreCase("Credit card")){
                                    paymentMethods.add("Credit Card");
                                } else {
                                    paymentMethods.add(options[i]);
                                }
                            }
                        }
                        showPaymentOptions();
                    } else {
                        Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (webMethod.equalsIgnoreCase("endjob")) {
                try {
                    EndJobResponse responseModel = new ObjectMapper().readValue(resultCode, EndJobResponse.class);
                    if (responseModel != null) {
                        if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            // The known English success message is replaced by the localized
                            // string; any other message is shown as sent.
                            if (responseModel.getMessage().equalsIgnoreCase("End Job Successfully")) {
                                alertDialogBuilder.setMessage(getString(R.string.end_job_successfully));
                            } else {
                                alertDialogBuilder.setMessage(responseModel.getMessage());
                            }
                            alertDialogBuilder.setCancelable(false);
                            // The payment steps start only when the customer presses OK; the
                            // dialog cannot be dismissed otherwise.
                            alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, arg1) -> {
                                AppGlobal.usernormalflowForTimer = true;
                                // Converted total without the display's floor; if it is not above
                                // zero or fails to parse, totalcosttopay falls back to the
                                // "minrate" preference.
                                totalcostinD = "" + (totalALLcost * currency);
                                totalPendingPayment = AppGlobal.getRound(responseModel.getData().getTotal_pending_amt());
                                try {
                                    if (Double.parseDouble(totalcostinD) > 0) {
                                        AppGlobal.totalcosttopay = Double.parseDouble(totalcostinD);
                                    } else {
                                        AppGlobal.totalcosttopay = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
                                    }
                                } catch (Exception e) {
                                    AppGlobal.totalcosttopay = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
                                }
                                // Routing uses the payment type returned by the server, not
                                // newPaymentMethod directly.
                                String payment_option = responseModel.getData().getPaymenttype();
                                if (payment_option.equalsIgnoreCase("cash_on_delivery")) {
                                    // Cash needs no charge, so the payment is recorded at once
                                    // with the fixed id "no_tras_id_COD".
                                    callPaymentApi(true, "no_tras_id_COD", "cash_on_delivery");
                                } else if (payment_option.equalsIgnoreCase("credit_card") || payment_option.equalsIgnoreCase("Credit card")||payment_option.equalsIgnoreCase("visa")) {
                                    // A zero pending amount skips the card flow and records the
                                    // payment with the fixed id "no_tras_id_zero_value".
                                    if (Double.parseDouble(totalPendingPayment) == 0) {
                                        callPaymentApi(true, "no_tras_id_zero_value", "Credit Card");
                                    } else {
                                        getAddedCards();
                                    }
                                } else if (payment_option.equalsIgnoreCase("paypal")) {
                                    if (Double.parseDouble(totalPendingPayment) == 0) {
                                        callPaymentApi(true, "no_tras_id_zero_value", "paypal");
                                    } else {
                                        Double payment = Double.parseDouble(totalPendingPayment);
                                        // The PayPal commission from AppGlobal.getCommission is
                                        // added on top of the pending amount.
                                        Double worker_paypal_commission = AppGlobal.getCommission(payment, requireContext(), "paypal", rate);
                                        payment = payment + worker_paypal_commission;

                                        // Amount is rounded half up to two decimals, e.g. 20.905
                                        // becomes 20.91, with the currency fixed to "USD".
                                        PayPalPayment thingToBuy = new PayPalPayment(BigDecimal.valueOf(payment).setScale(2, RoundingMode.HALF_UP),
                                                "USD", "Handyworks", "sale");
                                        Intent intent = new Intent(getActivity(), PaymentActivity.class);
                                        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
                                        // The result returns to onActivityResult under request
                                        // code 1.
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            Toast.makeText(getContext(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (webMethod.equalsIgnoreCase("pausejob")) {
                // Only a failure is reported; a successful pause changes nothing on this screen.
                CommonResponse commonResponse = new ObjectMapper().readValue(resultCode, CommonResponse.class);

                if (commonResponse != null) {
                    if (!commonResponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tick loop so the Runnable no longer writes to views of the destroyed layout.
        userhandler.removeCallbacks(updateTimerMethodUser);
    }

    /**
     * Lists the user's saved cards; the getAddedCards reply decides between tokenizing a new card,
     * committing a popup choice or charging the saved card.
     */
    private void getAddedCards() {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
            nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            new AsyncApiCall(getContext(), this, "getAddedCards", nameValuePairs, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Builds a PayFort purchase request with the sdk token and sends it through PayFortPayment;
     * the outcome comes back in onPaymentRequestResponse.
     */
    private void requestForPayfortPayment(String sdkToken) {
        try {
            PayFortData payFortData = new PayFortData();
            if (fromPaymentPopup) {
                // From the payment popup a card is being registered rather than paying the job, so
                // the amount is the fixed "1".
                payFortData.amount = "1";
            } else {
                // Otherwise the converted total is sent in hundredths as a whole number, e.g.
                // 28.456 becomes round(2845.6) = 2846; totalcostinD must already be set by the
                // end-job dialog, or the parse fails and the request is silently dropped.
                payFortData.amount = (int) Math.round(Double.parseDouble(totalcostinD) * 100) + "";
            }
            payFortData.command = "PURCHASE";
            payFortData.currency = "USD";
            payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "emailpref");
            payFortData.language = "en";
            // The merchant reference is the current time in milliseconds, so requests in different
            // milliseconds get different references.
            payFortData.merchantReference = System.currentTimeMillis() + "";
            // Created here if the getsetting reply has not created it already.
            if (fortCallback == null) {
                fortCallback = FortCallBackManager.Factory.create();
            }
            new PayFortPayment(getActivity(), this, fortCallback, this, sdkToken).requestForPayment(payFortData);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {
        // Type 111 is only logged; 333 and 555 both open InvalidCardActivity under INVALID_CARD,
        // whose result shows the decline dialog; any other type keeps the fort id and opens
        // ValidCardActivity under VALID_CARD, whose result saves the card.
        if (responseType == 111) {
            Log.e("onPaymentResponse", "Token not generated");
        } else if (responseType == 333) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);
            intent.putExtra("RESPONSE_CODE", responseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment cancelled");
        } else if (responseType == 555) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);
            intent.putExtra("RESPONSE_CODE", responseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment failed");
        } else {
            fortid = responseData.fortId;
            Intent intent = new Intent(getActivity(), ValidCardActivity.class);
            intent.putExtra("RESPONSE_CODE", fortid);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, VALID_CARD);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime so job-completion events arrive even while
        // the view is being rebuilt.
        MyApplication.getInstance().getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered to match the registration in onCreate.
        MyApplication.getInstance().getBus().unregister(this);
    }

    @Subscribe
    public void jobCompleted(String complete) {
        // Only the exact string "jobcomplete" stops the tick loop; any other string posted on the
        // bus is ignored.
        if (complete.equals("jobcomplete")) {
            userhandler.removeCallbacks(updateTimerMethodUser);
        }

    }

}
