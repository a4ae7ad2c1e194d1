/*
 * Shows the cost-confirmation screen for an inspection order and takes the user through finishing
 * the job and paying for it. onCreateView reads the order's costs from the fragment arguments into
 * fields, fills the views and wires three actions: confirm the job cost, confirm the extra cost,
 * and finish the job. Every server request goes through AsyncApiCall and returns to
 * onDelieverResponse under a tag, and each response handler starts the next step: acceptjob or
 * acceptextrajob, then endjob, then a cash, card or PayPal payment, then the receipt screen. The
 * flags needToCallExtraJobCost, needToCallEndJob and fromPaymentPopup carry a pending step across
 * these asynchronous round trips.
 */
package com.prilavo.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CheckCardResponseModel;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.EndJobResponse;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderDetailsInspectionFragment extends Fragment implements WsResponseListener, IPaymentRequestCallBack {
    /**
     * Static, so every instance of this fragment shares one copy and each onCreateView overwrites
     * it. The cost strings are reduced to "" whenever they are missing, unparseable or not above
     * zero, and later checks test for "" to mean "not set".
     */
    public static String workid, orderid, workerid, userid, deviceid, extracost = "", start_date, costtype, insrate, fhour, shour, orderlat, orderlng, totalcost, confirm_jobcost = "", confirm_extracost = "";
    public static int hour;
    public static String workername;
    public static String information = "";
    private static final String TAG = "UserOrderDetailsInspectionFragment";
    TextView totalcharge, totalchargeinD, workname, insprate, extracharge, descr, extCharge, currcode1,
            currcode2, extracharge_withcode, totalcharge_withcode, totalJobvalue;
    CardView hold, finishjob;
    View view;
    /**
     * The inverse of the "currencyrate" argument, used to convert amounts into the unit shown in
     * totalchargeinD and compared against the "minrate" preference. It stays 0 when the rate is
     * missing or empty.
     */
    double currency;
    /**
     * Request codes for InvalidCardActivity and ValidCardActivity. onActivityResult branches on
     * them, next to code 1 for PayPal and 222 for the PayFort SDK.
     */
    private static final int INVALID_CARD = 22;
    private static final int VALID_CARD = 23;
    public Locale loc;
    TextView totalSend;
    TextView sendExtra;
    private TextView tvChangePaymentMethod;
    private String rate;
    String totalPendingPayment, trajectionid;
    public String currencycode = "JOD";
    /**
     * Parsed job, extra and total amounts. The total is always rebuilt as extra plus job plus the
     * inspection rate.
     */
    double jobcosts = 0, extracosts = 0, totalcosts = 0;
    /**
     * The converted total as text. calculateCostAndCallApi sets it, and requestForPayfortPayment
     * turns it into the card charge.
     */
    String totalcostinD;
    public FortCallBackManager fortCallback = null;
    String fortid;
    /**
     * Set when the user picks a card method from the payment dialog. The card lookup, token and
     * save-card replies then store tempPaymentMethod as the new method instead of charging the
     * order.
     */
    private boolean fromPaymentPopup = false;
    private String tempPaymentMethod = "";

    /**
     * needToCallExtraJobCost resumes checkExtraCost after the job cost is confirmed.
     * needToCallEndJob resumes ending the job after the extra cost is confirmed.
     */
    private boolean needToCallExtraJobCost = false, needToCallEndJob = false;
    /**
     * Sent as payment_mode to endjob. It stays "" until the user picks a method in the payment
     * dialog.
     */
    private String newPaymentMethod = "";
    /**
     * Filled together by the getpaymentmethod reply. The dialog shows paymentMethods and looks up
     * the chosen index in paymentCodes, so the two lists are read position by position.
     */
    private ArrayList<String> paymentMethods = new ArrayList<>();
    private ArrayList<String> paymentCodes = new ArrayList<>();

    String tax_type;
    /**
     * tax_type and tax come from the arguments. getTaxOnFinalAmount writes calculatedTaxAmount,
     * which callFinishJob sends as tax_amount.
     */
    double tax = 0, tax_amount = 0;
    double calculatedTaxAmount = 0;


    /**
     * Reads the order arguments, reduces each cost to a positive number or "", then fills the
     * views. A cost that is already confirmed locks its send button. It also wires the send and
     * finish actions and starts PayPalService. The arguments bundle must be present, because its
     * strings are read without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_cost_confirm, container, false);
        Bundle bundle = this.getArguments();
        workid = bundle.getString("workid");
        orderid = bundle.getString("orderid");
        workerid = bundle.getString("workerid");
        userid = bundle.getString("userid");
        deviceid = bundle.getString("deviceid");
        start_date = bundle.getString("start_date");
        costtype = bundle.getString("cost_type");
        insrate = bundle.getString("insp_cost");
        fhour = bundle.getString("first_hour_cost");
        shour = bundle.getString("sec_hour_cost");
        orderlat = bundle.getString("orderlat");
        orderlng = bundle.getString("orderlng");
        totalcost = bundle.getString("total_cost");
        information = bundle.getString("information");
        extracost = bundle.getString("extracost2");
        confirm_jobcost = bundle.getString("jobcost");
        confirm_extracost = bundle.getString("extracost");
        rate = bundle.getString("currencyrate");
        tax_type = getArguments().getString("tax_type");
        tax = getArguments().getDouble("tax", 0);
        tax_amount = getArguments().getDouble("tax_amount", 0);


        Log.v("TagDB", "User Inspc Rate :" + rate);

        // For example, a rate of "0.5" gives currency = 1 / 0.5 = 2, so a total of 10 is shown as
        // 20 in the converted label.
        if (rate != null && rate.length() != 0) {
            currency = Double.parseDouble(rate);
            currency = 1.00 / currency;
        }

        initilizePayFortSDK();

        // A null argument makes trim() throw. The catch turns that, a non-number, zero and
        // negatives all into "".
        try {
            if (Double.parseDouble(totalcost.trim()) <= 0) {
                totalcost = "";
            } else {
                totalcost = totalcost;
            }
        } catch (Exception e) {
            totalcost = "";
        }
        try {
            if (Double.parseDouble(extracost.trim()) <= 0) {
                extracost = "";
            } else {
                extracost = extracost;
            }
        } catch (Exception e) {
            extracost = "";
        }
        try {
            if (Double.parseDouble(confirm_jobcost.trim()) <= 0) {
                confirm_jobcost = "";
            } else {
                confirm_jobcost = confirm_jobcost;
            }
        } catch (Exception e) {
            confirm_jobcost = "";
        }

        // An empty confirm_jobcost fails to parse, so jobcosts keeps its starting value of 0.
        try {
            jobcosts = Double.parseDouble(confirm_jobcost);

        } catch (Exception e) {
        }

        try {
            if (Double.parseDouble(confirm_extracost.trim()) <= 0) {
                confirm_extracost = "";
            } else {
                confirm_extracost = confirm_extracost;
            }
        } catch (Exception e) {
            confirm_extracost = "";
        }

        try {
            extracosts = Double.parseDouble(confirm_extracost);

        } catch (Exception e) {
        }

        // Must run before any view field is touched below, since initview assigns them all from
        // the inflated layout.
        initview();
        // Replaces the "JOD" default with the stored currency preference for every currency label
        // on this screen.
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        // When no extra cost is confirmed, the field shows any proposed extra cost (or 0) and
        // stays editable. Once confirmed, the amount is shown in both extra-charge views and the
        // send button is greyed out and disabled.
        if (confirm_extracost.equalsIgnoreCase("")) {
            if (extracost.equalsIgnoreCase("")) {
                extCharge.setText("0");
                sendExtra.setClickable(true);
            } else {
                extCharge.setText(extracost);
            }

        } else {
            try {
                extracosts = Double.parseDouble(confirm_extracost);

            } catch (Exception e) {
            }
            extracharge.setText(confirm_extracost);
            extCharge.setText(confirm_extracost);
            sendExtra.setClickable(false);
            sendExtra.setEnabled(false);
            sendExtra.setTextColor(getResources().getColor(R.color.darkgrey));
        }
        // The same pattern for the job cost. With no confirmed value, the proposed total (or 0) is
        // shown for the user to send. With a confirmed value, the send button is locked in every
        // way the view offers.
        if (confirm_jobcost.equalsIgnoreCase("")) {
            if (totalcost.equalsIgnoreCase("")) {
                totalJobvalue.setText("0");
            } else
                totalJobvalue.setText(totalcost);
        } else {
            try {
                jobcosts = Double.parseDouble(confirm_jobcost);

            } catch (Exception e) {
            }
            totalJobvalue.setText(confirm_jobcost);
            totalSend.setClickable(false);
            totalSend.setFocusable(false);
            totalSend.setFocusableInTouchMode(false);
            totalSend.setLinksClickable(false);
            totalSend.setTextColor(getResources().getColor(R.color.darkgrey));
            totalSend.setEnabled(false);
        }
        if (!information.equalsIgnoreCase("")) {
            // unescapeJava turns escaped sequences stored in the description, such as a backslash
            // followed by n, back into the real characters before display.
            String test = StringEscapeUtils.unescapeJava(information);
            descr.setText(test);
        } else {
            descr.setText("");
        }
        insprate.setText(insrate + " " + currencycode);
        // The shown total ends up as extra plus job plus inspection rate. For example, extra 5,
        // job 20 and inspection "10" give 35.00. If insrate does not parse, totalcosts stays 0.
        try {
            if (jobcosts > 0) {
                totalcosts = extracosts + jobcosts + Double.parseDouble(insrate);
            } else {
                totalcosts = extracosts + Double.parseDouble(insrate);
            }

            totalcosts = extracosts + jobcosts + Double.parseDouble(insrate);
        } catch (Exception e) {
        }


        // Formatted with Locale.ENGLISH so the text always uses a dot. calculateCostAndCallApi
        // later parses this label back into a number.
        totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalcosts));

        currcode1.setText(currencycode);
        currcode2.setText(currencycode);
        extracharge_withcode.setText(getResources().getString(R.string.extracharge) + "(" + currencycode + ")");
        totalcharge_withcode.setText(getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");


        // The listener is attached only when the job cost was not already confirmed. A later
        // performClick from the finish dialog reaches callSendLumpsumCost only in that case.
        if (totalSend.isEnabled()) {
            totalSend.setOnClickListener(v -> {
                if (totalSend.isEnabled()) {
                    try {
                        double mJobCost = 0d;
                        // An empty field sends nothing. Zero or a negative value is ignored
                        // without a message, and a non-number is caught by the outer try.
                        if (totalJobvalue.getText().toString().trim().length() != 0) {
                            mJobCost = Double.parseDouble(totalJobvalue.getText().toString().trim());
                            if (mJobCost <= 0) {
                            } else {
                                jobcosts = Double.parseDouble(totalJobvalue.getText().toString());
                                callSendLumpsumCost(true, totalJobvalue.getText().toString().trim());
                            }

                        }

                    } catch (Exception e) {

                    }


                }

            });
        }
        if (sendExtra.isEnabled()) {
            sendExtra.setOnClickListener(v -> {

                try {
                    // Empty, non-positive or unparseable input puts an error on the field instead
                    // of sending. A valid amount is sent with the current description text as its
                    // information.
                    if (extCharge.getText().toString().trim().length() == 0) {
                        extCharge.setError(getContext().getResources().getString(R.string.enterextracharge));
                    } else {
                        double mJobCost = Double.parseDouble(extCharge.getText().toString().trim());
                        if (mJobCost <= 0) {
                            extCharge.setError(getContext().getResources().getString(R.string.enterextracharge));
                        } else {
                            callSendextraCost(true, extCharge.getText().toString(), descr.getText().toString());

                        }

                    }

                } catch (Exception e) {
                    extCharge.setError(getContext().getResources().getString(R.string.enterextracharge));
                }

            });
        }
        // Finishing first checks the job cost. With a proposed total above 0 and no confirmed job
        // cost, the user is asked whether to confirm it first. For example, totalcost 40 and
        // confirm_jobcost "" give 40 and 0, so the dialog appears. In every other case, the flow
        // goes straight to the extra-cost check.
        finishjob.setOnClickListener(v -> {
            needToCallExtraJobCost = false;
            double mTotalCostInspection = 0.0, mTotalJobCost = 0.0;
            try {
                mTotalCostInspection = Double.parseDouble(totalcost.trim());
            } catch (NumberFormatException e) {
            }
            try {
                mTotalJobCost = Double.parseDouble(confirm_jobcost.trim());
            } catch (NumberFormatException e) {
            }
            if (mTotalCostInspection > 0.0 && mTotalJobCost > 0) {
                checkExtraCost();
            } else if (mTotalCostInspection > 0.0 && mTotalJobCost == 0) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.msg)
                        .setMessage(R.string.warning_confirm_total_cost)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            // The flag makes the sendlumsumcost reply call checkExtraCost once the
                            // job cost is saved, so finishing continues automatically.
                            needToCallExtraJobCost = true;
                            totalSend.performClick();
                        })
                        .setNegativeButton(R.string.no, (dialog, which) -> {
                            checkExtraCost();
                        }).show();
            } else {
                checkExtraCost();
            }

        });

        // Fills the converted total label from totalcosts, which was just computed above.
        setValue();
        // Starts PayPalService with the current AppGlobal configuration so a PayPal payment can be
        // launched after endjob.
        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, AppGlobal.getConfig(requireContext()));
        getActivity().startService(intent);
        // Opens the payment method chooser. The choice only changes newPaymentMethod and is used
        // at the next endjob request.
        tvChangePaymentMethod.setOnClickListener(v -> getPaymentMethod());
        Log.e("COST USER", extracost);
        return view;
    }

    /**
     * Requests the server settings. The "getsetting" reply stores the PayPal mode and key, then
     * restarts PayPalService with them.
     */
    private void callPaypalPaymentApi() {
        if (AppGlobal.isNetwork(requireContext())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
            new AsyncApiCall(requireContext(), UserOrderDetailsInspectionFragment.this, "getsetting", param, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(requireContext(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Binds every view field from the inflated layout. It must run after view is inflated and
     * before any field is read.
     */
    public void initview() {
        extracharge_withcode = (TextView) view.findViewById(R.id.extchargewithcode);
        totalcharge_withcode = (TextView) view.findViewById(R.id.totalchargewithcode);
        currcode1 = (TextView) view.findViewById(R.id.currCode1);
        currcode2 = (TextView) view.findViewById(R.id.currCode2);
        totalSend = (TextView) view.findViewById(R.id.lblTotalSend);
        totalSend.setSelected(true);
        hold = (CardView) view.findViewById(R.id.lblhold);
        finishjob = (CardView) view.findViewById(R.id.finishjob);
        sendExtra = (TextView) view.findViewById(R.id.sendExtra);
        totalJobvalue = (TextView) view.findViewById(R.id.edJobTotalValue);
        descr = (TextView) view.findViewById(R.id.description);
        extCharge = (TextView) view.findViewById(R.id.edExtraCharge);
        extracharge = (TextView) view.findViewById(R.id.txtExtraCharges);
        totalcharge = (TextView) view.findViewById(R.id.lblTotalCharges);
        totalchargeinD = (TextView) view.findViewById(R.id.totalChargeInD);
        insprate = (TextView) view.findViewById(R.id.txtInspRate);
        workname = (TextView) view.findViewById(R.id.workername);
        tvChangePaymentMethod = view.findViewById(R.id.tvChangePaymentMethod);
    }

    /**
     * The second check in finishing, for the extra cost. With an extra cost above 0 that is not
     * yet confirmed, the user is asked whether to confirm it first. Yes sets needToCallEndJob and
     * triggers the send, so the sendextracost reply ends the job. No, or any other case, ends the
     * job right away with the chosen payment method.
     */
    private void checkExtraCost() {
        needToCallEndJob = false;
        double mTotalCostInspection = 0.0, mTotalJobCost = 0.0;
        try {
            mTotalCostInspection = Double.parseDouble(extracost.trim());
        } catch (NumberFormatException e) {
        }
        try {
            mTotalJobCost = Double.parseDouble(confirm_extracost.trim());
        } catch (NumberFormatException e) {
        }
        if (mTotalCostInspection > 0.0 && mTotalJobCost > 0) {
            calculateCostAndCallApi(newPaymentMethod);
        } else if (mTotalCostInspection > 0.0 && mTotalJobCost == 0) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.msg)
                    .setMessage(R.string.warning_confirm_extra_cost)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        needToCallEndJob = true;
                        sendExtra.performClick();
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> {
                        calculateCostAndCallApi(newPaymentMethod);
                    }).show();
        } else {
            calculateCostAndCallApi(newPaymentMethod);
        }
    }

    /**
     * Payment methods are fetched only once. Later taps reuse the cached list, and the
     * getpaymentmethod reply opens the dialog itself.
     */
    private void getPaymentMethod() {
        if (!paymentMethods.isEmpty()) {
            showPaymentOptions();
        } else {
            if (AppGlobal.isNetwork(getContext())) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("method", "getpaymentmethod"));
                nameValuePairs.add(new BasicNameValuePair("branchcountryid", ""));

                if (TextUtils.isEmpty(AppGlobal.countryname)) {
                    AppGlobal.countryname = AppGlobal.getStringPreference(getActivity(), "country");
                }

                nameValuePairs.add(new BasicNameValuePair("countryname", AppGlobal.countryname));
                new AsyncApiCall(getContext(), this, "getpaymentmethod", nameValuePairs, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            } else {
                AppGlobal.showToast(getContext(), getResources().getString(R.string.network_not_available), 2);
            }
        }
    }

    /**
     * Cash or PayPal is taken at once. A card choice ("credit_card" or "visa") first checks
     * whether the user has saved cards, and it is stored only after the card lookup or card save
     * succeeds.
     */
    private void showPaymentOptions() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.change_payment_method)
                .setItems(paymentMethods.toArray(new String[0]), (dialog, which) -> {
                    String code = paymentCodes.get(which);
                    if (code.equals("credit_card") || code.equals("visa")) {
                        fromPaymentPopup = true;
                        tempPaymentMethod = code;
                        getAddedCards();
                    } else {
                        newPaymentMethod = paymentCodes.get(which);
                    }
                })
                .setPositiveButton(R.string.cancel, (dialog, which) -> {

                })
                .show();
    }

    /**
     * Splits the displayed total into the admin share and the worker share, stores the converted
     * amount to charge, and ends the job. The total is read back from the totalcharge label, so
     * that label must hold a dot-formatted number.
     */
    private void calculateCostAndCallApi(String payMode) {
        double totalCost = Double.parseDouble(totalcharge.getText().toString());
        double adminCost = 0;
        double workerCost = 0;
        double mAdminRate = 0;
        try {
            mAdminRate = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The admin share is the "minadminrate" percentage of the total, raised to the "minrate"
        // floor measured in converted units. For example, total 50 and rate 10 give 5. With
        // currency 2 that is 10 converted, and a minrate of 12 raises it to 12 / 2 = 6, which
        // leaves a worker share of 44.
        adminCost = (totalCost * mAdminRate) / 100;
        if ((currency * adminCost) < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
            adminCost = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate")) / currency;
        }
        workerCost = totalCost - adminCost;
        try {
            // For example, total 35.00 with currency 2 gives "70.0". This string becomes the card
            // amount in requestForPayfortPayment.
            totalcostinD = "" + Double.parseDouble(totalcharge.getText().toString()) * currency;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AppGlobal.totalcosttopay gets the converted total. It falls back to the "minrate"
        // preference when that total is not positive or cannot be parsed.
        try {
            if (Double.parseDouble(totalcostinD) > 0) {
                AppGlobal.totalcosttopay = Double.parseDouble(totalcostinD);
            } else {
                AppGlobal.totalcosttopay = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
            }
        } catch (Exception e) {
            AppGlobal.totalcosttopay = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
        }

        // Amounts are sent as String.valueOf of doubles, so 50 goes out as "50.0".
        callFinishJob(true, String.valueOf(totalCost), String.valueOf(adminCost), String.valueOf(workerCost), payMode);
    }

    /**
     * Creates the PayFort callback manager once per view. requestForPayfortPayment passes it to
     * the SDK, and onActivityResult forwards code 222 to it.
     */
    private void initilizePayFortSDK() {
        try {
            fortCallback = FortCallBackManager.Factory.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed amount unchanged and only updates calculatedTaxAmount. For example,
     * "50.0" with tax_type "percentage" and tax 16 stores 8.0. Any other type stores tax itself as
     * a flat amount. A null tax_type throws here.
     */
    private double getTaxOnFinalAmount(String s) {

        Double mTotalCostInspection = Double.parseDouble(s);


        if (tax_type.equals("percentage")) {
            calculatedTaxAmount = (mTotalCostInspection * tax) / 100;
        } else {
            calculatedTaxAmount = tax;
        }


        return (mTotalCostInspection);
    }

    // callSaveCardApi
    public void callSaveCardApi(final Boolean showProgress) {
        // Sends the stored "Success" preference as the card token response. The "saveCard" reply
        // then either records the card method chosen in the popup or charges the order.
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "addOrUpdateCardToken"));
            nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            nameValuePairs.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(getActivity(), "Success")));
            new AsyncApiCall(getContext(), this, "saveCard", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    // Api call to store cost detail
    public void callSendLumpsumCost(final Boolean showProgress, String jobcost) {
        // Sends the proposed job cost for the order and worker. The "sendlumsumcost" reply
        // confirms it locally and may resume finishing.
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "acceptjob"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            nameValuePairs.add(new BasicNameValuePair("workerid", workerid));
            nameValuePairs.add(new BasicNameValuePair("jobcost", jobcost));
            new AsyncApiCall(getContext(), this, "sendlumsumcost", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // Api call to store extra cost detail
    public void callSendextraCost(final Boolean showProgress, final String extracost, String information) {
        // The parameters here hide the static extracost and information fields, so the values the
        // caller passes are what get sent.
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "acceptextrajob"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            nameValuePairs.add(new BasicNameValuePair("extracost", extracost));
            nameValuePairs.add(new BasicNameValuePair("information", information));
            new AsyncApiCall(getContext(), this, "sendextracost", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // Api call to finish job
    public void callFinishJob(final Boolean showProgress, final String totalcost, String admincost, String workercost, String payType) {
        // The tax is worked out before the network check, so calculatedTaxAmount is updated even
        // when no request is sent.
        String calculatedAmount = String.valueOf(getTaxOnFinalAmount(totalcost));

        if (AppGlobal.isNetwork(getActivity())) {
            // End time is the device's current local time, formatted with Locale.ENGLISH so the
            // digits are always Western.
            String currentDateTimeString = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)).format(new Date());

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            nameValuePairs.add(new BasicNameValuePair("workerid", workerid));
            nameValuePairs.add(new BasicNameValuePair("workid", workid));


            // userid is added only for a logged-in user. The deviceid argument is always sent.
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            }
            nameValuePairs.add(new BasicNameValuePair("deviceid", deviceid));
            nameValuePairs.add(new BasicNameValuePair("workinghours", ""));
            nameValuePairs.add(new BasicNameValuePair("total_cost", calculatedAmount));
            nameValuePairs.add(new BasicNameValuePair("tax_amount", String.valueOf(calculatedTaxAmount)));
            nameValuePairs.add(new BasicNameValuePair("workercost", workercost));
            nameValuePairs.add(new BasicNameValuePair("admincost", admincost));
            nameValuePairs.add(new BasicNameValuePair("stopby", "user"));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", payType));
            nameValuePairs.add(new BasicNameValuePair("end_date", currentDateTimeString));
            nameValuePairs.add(new BasicNameValuePair("jobtype", "stop"));

            new AsyncApiCall(getContext(), this, "endjob", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Single callback for every AsyncApiCall started here, dispatched on the tag given at the
     * call. The error argument is not read. A response that fails to parse ends its branch without
     * any message, except for the logs in some branches.
     */
    @Override
    public void onDelieverResponse(String methodName, String wsResponse, Exception error) {
        ObjectMapper objectMapper = new ObjectMapper();
        if (methodName.equalsIgnoreCase("sendlumsumcost")) {
            try {
                CommonResponse mResponse = objectMapper.readValue(wsResponse, CommonResponse.class);
                if (mResponse != null) {
                    if (mResponse.getSuccess().equalsIgnoreCase("1")) {
                        // Storing the text as confirmed means the next finish check sees the job
                        // cost as set and skips its confirmation dialog.
                        confirm_jobcost = totalJobvalue.getText().toString().trim();
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "confirm_extracost : " + confirm_extracost);
                        try {
                            // The extra amount counts toward the total only if it was already
                            // confirmed. Otherwise it is 0, so an unsent extra figure does not
                            // inflate the total.
                            if (!confirm_extracost.equalsIgnoreCase("")) {
                                extracosts = Double.parseDouble((extCharge.getText().toString().trim()));

                            } else {
                                extracosts = 0;
                            }

                        } catch (Exception e) {
                        }
                        try {
                            jobcosts = Double.parseDouble((totalJobvalue.getText().toString().trim()));

                        } catch (Exception e) {
                            jobcosts = 0;
                        }

                        // Locks the job-cost button now that the server has accepted the value, in
                        // the same way onCreateView does for an already confirmed cost.
                        try {
                            totalSend.setClickable(false);
                            totalSend.setFocusable(false);
                            totalSend.setFocusableInTouchMode(false);
                            totalSend.setLinksClickable(false);
                            totalSend.setTextColor(getResources().getColor(R.color.darkgrey));
                            totalSend.setEnabled(false);
                        } catch (Exception e) {
                        }

                        double dInsuranceRate = 0;
                        try {
                            dInsuranceRate = Double.parseDouble(insrate);
                        } catch (Exception e) {
                        }

                        try {
                            Log.e("final_value", extracosts + "\n" + jobcosts + "\n" + dInsuranceRate);
                            // For example, extra 0, job 20 and inspection 10 give a total of 30.00
                            // before the converted label is refreshed.
                            totalcosts = extracosts + jobcosts + dInsuranceRate;
                        } catch (Exception e) {

                        }
                        try {
                            totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalcosts));

                            currcode1.setText(currencycode);
                            currcode2.setText(currencycode);
                            extracharge_withcode.setText(getResources().getString(R.string.extracharge) + "(" + currencycode + ")");
                            totalcharge_withcode.setText(getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");
                        } catch (Exception e) {
                        }
                        setValue();

                        // The flag is cleared before it is used so that a later confirmation does
                        // not restart the finish flow.
                        if (needToCallExtraJobCost) {
                            needToCallExtraJobCost = false;
                            checkExtraCost();
                        }

                    } else {
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Log.e("tag", "error=>" + e.getLocalizedMessage());
                e.printStackTrace();
            }

        } else if (methodName.equalsIgnoreCase("getpaymentmethod")) {
            String searchData;
            try {
                PaymentResponse mResponse = objectMapper.readValue(wsResponse, PaymentResponse.class);
                if (mResponse != null) {
                    if (mResponse.getSuccess().equalsIgnoreCase("1")) {
                        // The methods come as one comma-separated string in the first data entry,
                        // for example "cash_on_delivery,visa,paypal".
                        searchData = ((PaymentModel) mResponse.getData().get(0)).getPayment_option();
                        String paymentTypes[] = searchData.split(",");
                        paymentMethods.clear();
                        paymentCodes.clear();
                        for (int i = 0; i < paymentTypes.length; i++) {
                            // apple_pay is always left out of both lists. Each remaining code gets
                            // a display label from the branches below.
                            if (!paymentTypes[i].equalsIgnoreCase("apple_pay")) {
                                paymentCodes.add(paymentTypes[i]);
                                if (paymentTypes[i].contains("cash_on_delivery")) {
                                    paymentMethods.add("Cash On Delivery");
                                } else if (paymentTypes[i].equalsIgnoreCase("visa")) {
                                    paymentMethods.add("Visa");
                                } else if (paymentTypes[i].equalsIgnoreCase("paypal")) {
                                    paymentMethods.add("Paypal");
                                } else if (paymentTypes[i].equalsIgnoreCase("credit_card")) {
                                    paymentMethods.add("Credit Card");
                                } else if (paymentTypes[i].equalsIgnoreCase("Credit card")) {
                                    paymentMethods.add("Credit Card");
                                }
                            }
                        }
                        showPaymentOptions();
                    } else {
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        } else if (methodName.equalsIgnoreCase("sendextracost")) {
            try {
                CommonResponse mResponse = objectMapper.readValue(wsResponse, CommonResponse.class);
                if (mResponse != null) {
                    if (mResponse.getSuccess().equalsIgnoreCase("1")) {
                        // As with the job cost, storing the text as confirmed makes checkExtraCost
                        // skip its dialog on the next finish.
                        confirm_extracost = extCharge.getText().toString().trim();
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "confirm_jobcost : " + confirm_jobcost);
                        try {

                            extracosts = Double.parseDouble(extCharge.getText().toString().trim());

                        } catch (Exception e) {
                            extracosts = 0;
                        }

                        // The job cost counts toward the total only once confirmed. This mirrors
                        // how the job-cost reply treats the extra cost.
                        try {
                            if (!confirm_jobcost.equalsIgnoreCase("")) {
                                jobcosts = Double.parseDouble((totalJobvalue.getText().toString().trim()));
                            } else {
                                jobcosts = 0;
                            }

                        } catch (Exception e) {
                            jobcosts = 0;
                        }

                        double dInsuranceRate = 0;
                        try {
                            dInsuranceRate = Double.parseDouble(insrate);

                        } catch (Exception e) {
                        }


                        try {
                            sendExtra.setClickable(false);
                            sendExtra.setEnabled(false);
                            sendExtra.setTextColor(getResources().getColor(R.color.darkgrey));
                        } catch (Exception e) {
                        }

                        try {
                            totalcosts = extracosts + jobcosts + dInsuranceRate;
                        } catch (Exception e) {

                        }
                        try {
                            totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalcosts));
                            extracharge.setText(String.format(Locale.ENGLISH, "%.2f", extracosts));
                            currcode1.setText(currencycode);
                            currcode2.setText(currencycode);
                            extracharge_withcode.setText(getResources().getString(R.string.extracharge) + "(" + currencycode + ")");
                            totalcharge_withcode.setText(getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");
                        } catch (Exception e) {
                        }
                        setValue();

                        // Set by the yes answer in checkExtraCost. Once the extra cost is saved,
                        // the job is ended with the chosen method without another tap.
                        if (needToCallEndJob) {
                            needToCallEndJob = false;
                            calculateCostAndCallApi(newPaymentMethod);
                        }

                    } else {
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        } else if (methodName.equalsIgnoreCase("getsetting")) {
            try {
                final Setting_Response mResponse = objectMapper.readValue(wsResponse, Setting_Response.class);
                if (mResponse.getSuccess().equalsIgnoreCase("1")) {
                    final Setting_model setting_model = mResponse.getData();
                    // The sandbox key or the production key is stored depending on the mode.
                    // PayPalService is then started again so AppGlobal.getConfig is read with the
                    // new values.
                    if (setting_model.get_paypal_mode().equals("sandbox")) {
                        AppGlobal.setStringPreference(requireContext(), "sandbox", "paypal_payment_method");
                        AppGlobal.setStringPreference(requireContext(), setting_model.get_paypal_sandbox_key(), "paypal_production_key");
                    } else {
                        AppGlobal.setStringPreference(requireContext(), setting_model.get_paypal_production_key(), "paypal_production_key");
                        AppGlobal.setStringPreference(requireContext(), "live", "paypal_payment_method");
                    }
                    Intent intent = new Intent(getActivity(), PayPalService.class);
                    intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, AppGlobal.getConfig(requireContext()));
                    getActivity().startService(intent);
                } else {
                    Toast.makeText(requireContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else if (methodName.equalsIgnoreCase("getAddedCards")) {
            try {
                CheckCardResponseModel mResponse = objectMapper.readValue(wsResponse, CheckCardResponseModel.class);
                // With at least one saved card, a popup choice is recorded, or else the order is
                // charged to the saved card. With no cards, a PayFort token is requested so the
                // user can enter a card.
                if (mResponse.getData().size() != 0) {
                    if (fromPaymentPopup) {
                        fromPaymentPopup = false;
                        newPaymentMethod = tempPaymentMethod;
                    } else {
                        payViaPayfort(true);
                    }
                } else {
                    payfortCreateToken(true);
                }
            } catch (Exception e) {
            }
        } else if (methodName.equalsIgnoreCase("payFortPay")) {
            try {
                PayfortCardResponseModel mResponse = objectMapper.readValue(wsResponse, PayfortCardResponseModel.class);
                // Message status "029" shows the server's message in an alert. Status "02" or "14"
                // records the fort id and reports the payment. Any other status does nothing.
                if (mResponse.getData().getMessage_status().equals("029")) {
                    AppGlobal.ShowAlertDialog(getContext(), mResponse.getData().getResponse_message());
                } else if (mResponse.getData().getStatus().equals("02") || mResponse.getData().getStatus().equals("14")) {
                    fortid = mResponse.getData().getFortId();
                    callPaymentApi(true, fortid, "Credit Card");
                }
            } catch (Exception e) {
            }
        } else if (methodName.equalsIgnoreCase("payfortCreateToken")) {
            try {
                Log.e("TAG", "payfortCreateToken : " + wsResponse.contains("data"));
                // The SDK token from the reply starts the card entry screen. fromPaymentPopup
                // decides there whether the charge is "1" or the order total.
                PayforTokenResponse mResponse = objectMapper.readValue(wsResponse, PayforTokenResponse.class);
                Log.e("TAG", "holder : " + mResponse.getData().getsdk_token());
                requestForPayfortPayment(mResponse.getData().getsdk_token());
            } catch (Exception e) {
                Log.e("e", e.getMessage());
            }

        } else if (methodName.equalsIgnoreCase("saveCard")) {
            // Reached after ValidCardActivity returns and the card is saved. A popup choice
            // becomes the new method. Otherwise the pending amount is charged, without a progress
            // indicator.
            if (fromPaymentPopup) {
                fromPaymentPopup = false;
                newPaymentMethod = tempPaymentMethod;
            } else {
                payViaPayfort(false);
            }
        } else if (methodName.equalsIgnoreCase("endjob")) {
            try {
                EndJobResponse mResponse = objectMapper.readValue(wsResponse, EndJobResponse.class);
                if (mResponse != null) {
                    if (mResponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // The pending amount from the server is kept as text for the payment calls
                        // that follow. The server's payment type, not the local choice, selects
                        // the route.
                        totalPendingPayment = AppGlobal.getRound(mResponse.getData().getTotal_pending_amt());
                        String paymenttype = mResponse.getData().getPaymenttype();
                        if (paymenttype.equalsIgnoreCase("cash_on_delivery")) {
                            callPaymentApi(true, "no_tras_id_COD", "cash_on_delivery");
                        } else if (paymenttype.equalsIgnoreCase("credit_card") || paymenttype.equalsIgnoreCase("visa")) {
                            // A zero balance reports the payment at once with a fixed transaction
                            // id and does not charge the card.
                            if (Double.parseDouble(totalPendingPayment) == 0) {
                                callPaymentApi(true, "no_tras_id_zero_value", "Credit Card");
                            } else {
                                getAddedCards();
                            }
                        } else if (paymenttype.equalsIgnoreCase("paypal")) {
                            if (Double.parseDouble(totalPendingPayment) == 0) {
                                callPaymentApi(true, "no_tras_id_zero_value", "paypal");
                            } else {
                                // The PayPal charge is the pending amount plus AppGlobal's PayPal
                                // commission, rounded to two places with HALF_UP. For example, 20
                                // plus 0.885 becomes 20.89 USD. The result comes back to
                                // onActivityResult with request code 1.
                                Double totalPaypal = Double.parseDouble(totalPendingPayment) + AppGlobal.getCommission(Double.parseDouble(totalPendingPayment), requireContext(), "paypal", rate);

                                PayPalPayment payment = new PayPalPayment(BigDecimal.valueOf(totalPaypal).setScale(2, RoundingMode.HALF_UP), "USD", "WeServe", PayPalPayment.PAYMENT_INTENT_SALE);
                                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                                intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
                                startActivityForResult(intent, 1);
                            }

                        }
                    } else {
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        } else if (methodName.equalsIgnoreCase("changepassword")) {
            // This tag is the one callPaymentApi uses for its payment request. On success, the
            // receipt screen receives the worker name, the total, the order, the worker and the
            // rate.
            try {
                CommonResponse mResponse = objectMapper.readValue(wsResponse, CommonResponse.class);
                if (mResponse != null && mResponse.getSuccess().equalsIgnoreCase("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("workername", workername);
                    bundle.putString("totalcost", Double.toString(totalcosts));
                    bundle.putString("orderid", orderid);
                    bundle.putString("workerid", workerid);
                    bundle.putString("currencyrate", rate);
                    ReceiptUserFrament frag = new ReceiptUserFrament();
                    frag.setArguments(bundle);

                    // Replaces this screen in R.id.container and puts the change on the back stack
                    // under the receipts title.
                    getFragmentManager().beginTransaction().replace(R.id.container, frag).addToBackStack(getResources().getString(R.string.receipts)).commit();
                } else if (mResponse != null) {
                    Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else if (methodName.equalsIgnoreCase("ordercancelbyuserworker")) {
            // On success, opens MainHomeActivity with the "Open Order Details" message and
            // finishes the current activity. On failure, only the server message is shown.
            try {
                CommonResponse mResponse = objectMapper.readValue(wsResponse, CommonResponse.class);
                if (mResponse != null) {
                    if (mResponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("MESSAGE", "Open Order Details");
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getContext(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks whether the logged-in user has saved cards. The "getAddedCards" reply picks between
     * charging a saved card and creating a PayFort token.
     */
    private void getAddedCards() {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
            nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            new AsyncApiCall(getContext(), this, "getAddedCards", nameValuePairs, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Handles results from PayPal (code 1), the card result screens (INVALID_CARD and VALID_CARD)
     * and the PayFort SDK (222).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(confirm.toJSONObject().toString());
                        // The PayPal transaction id is read from response.id of the confirmation
                        // JSON. An empty id skips the payment report.
                        trajectionid = jsonObject.getJSONObject("response").getString("id");
                        if (!trajectionid.equals("")) {
                            Log.e("Tshirt", "paymentExample payment id:-==" + trajectionid);
                            callPaymentApi(true, trajectionid, "paypal");
                        } else {
                            Log.e("paymentExample", "paymentExample Not called");
                        }
                    } catch (JSONException e) {
                        Log.e("paymentExample", "paymentExample an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("paymentExample", "paymentExample The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.e("paymentExample", "paymentExample An invalid Payment was submitted. Please see the docs.");
            }
        } else if (requestCode == INVALID_CARD) {
            // The dialog cannot be cancelled, so the user must press OK. OK adds the order history
            // fragment on top of the container and puts it on the back stack.
            final AlertDialog localAlertDialog = new AlertDialog.Builder(getActivity()).create();
            localAlertDialog.setMessage(getString(R.string.transection_decline));
            localAlertDialog.setCanceledOnTouchOutside(false);
            localAlertDialog.setCancelable(false);
            localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    localAlertDialog.dismiss();
                    FavoriteHistoryFragment frag = new FavoriteHistoryFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container, frag);
                    transaction.addToBackStack(getString(R.string.orderhistory));
                    transaction.commit();
                }
            });
            localAlertDialog.show();
        } else if (requestCode == VALID_CARD) {
            // A card accepted by PayFort is saved on the server first. The saveCard reply then
            // continues to the charge or to recording the popup choice.
            callSaveCardApi(true);
        } else if (requestCode == 222) {
            // Forwarded so the PayFort SDK can deliver its own result through the callback manager
            // created in initilizePayFortSDK.
            fortCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the total converted by currency, never less than the "minrate" preference. For
     * example, 35 × 2 = 70 stays 70 with minrate 10, and 3 × 2 = 6 is raised to 10. If the
     * preference does not parse, the label is left unchanged.
     */
    private void setValue() {
        try {
            double inspectionRate = 0;
            inspectionRate = totalcosts * currency;


            Log.v("TagC", "inspectionrate=>" + inspectionRate);
            Log.v("TagC", "currency=>" + currency);
            Log.v("TagC", "PREF_MIN_RATE=>" + AppGlobal.getStringPreference(getActivity(), "minrate"));

            if (inspectionRate < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                inspectionRate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
            }

            Log.v("TagC", "inspectionrate=>" + inspectionRate);

            totalchargeinD.setText(AppGlobal.getRound(inspectionRate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a finished payment for the order. A logged-in user is identified by userid, and a
     * guest by the stored "gcmid" as deviceid.
     */
    public void callPaymentApi(final Boolean showProgress, String trajectionId, String paymenttype) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "payment"));
            nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            } else {
                nameValuePairs.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getActivity(), "gcmid")));
            }
            nameValuePairs.add(new BasicNameValuePair("workerid", workerid));
            nameValuePairs.add(new BasicNameValuePair("trajectionid", trajectionId));
            // totalPendingPayment is set only by the endjob reply, so this call is meant to follow
            // it.
            nameValuePairs.add(new BasicNameValuePair("totalpayment", totalPendingPayment));
            nameValuePairs.add(new BasicNameValuePair("paymenttype", paymenttype));
            // The tag "changepassword" routes the reply to the branch that opens the receipt.
            new AsyncApiCall(getContext(), this, "changepassword", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    // pay via payfort
    public void payViaPayfort(final Boolean showProgress) {
        // Charges totalPendingPayment to the user's saved card on the server. The "payFortPay"
        // reply decides whether to report the payment or show an alert.
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "payViaPayfort"));
            nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            nameValuePairs.add(new BasicNameValuePair("amount", totalPendingPayment));
            new AsyncApiCall(getContext(), this, "payFortPay", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    /**
     * Requests a PayFort SDK token bound to this device's FortSdk device id. The reply starts card
     * entry in requestForPayfortPayment.
     */
    private void payfortCreateToken(Boolean showProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
            nameValuePairs.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));
            new AsyncApiCall(getContext(), this, "payfortCreateToken", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Builds a USD purchase and hands it to PayFortPayment along with fortCallback and this
     * fragment as the result listener. Any exception, such as an empty totalcostinD, stops the
     * payment without a message.
     */
    private void requestForPayfortPayment(String sdkToken) {
        try {
            PayFortData payFortData = new PayFortData();
            // The amount is in hundredths. A popup card check charges "1", while an order charge
            // rounds the converted total × 100. For example, 12.345 becomes 1234.5, which rounds
            // to "1235".
            payFortData.amount = fromPaymentPopup ? "1" : "" + (int) (double) Math.round(Double.parseDouble(totalcostinD) * 100);
            payFortData.command = "PURCHASE";
            payFortData.currency = "USD";
            payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "emailpref");
            payFortData.language = "en";
            // The current time in milliseconds serves as the merchant reference, so each request
            // gets a new reference.
            payFortData.merchantReference = String.valueOf(System.currentTimeMillis());
            PayFortPayment payFortPayment = new PayFortPayment(getActivity(), fortCallback, this, sdkToken);
            payFortPayment.requestForPayment(payFortData);
        } catch (Exception e) {
        }
    }

    /**
     * Called by PayFortPayment with the outcome. Cancel and failure both open InvalidCardActivity,
     * which leads to the decline dialog in onActivityResult. A token failure is only logged.
     */
    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {
        // 111: token not generated, 333: cancelled, 555: failed, anything else: success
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
            // On success the fort id is kept, and ValidCardActivity shows it. Its VALID_CARD
            // result saves the card before the charge or the popup choice continues.
            fortid = responseData.fortId;
            Intent intent = new Intent(getActivity(), ValidCardActivity.class);
            intent.putExtra("RESPONSE_CODE", fortid);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, VALID_CARD);
        }
    }
}
