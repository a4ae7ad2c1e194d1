/*
 * Lets a worker settle an outstanding amount by paying through PayPal or through a Payfort card
 * payment, then reports that payment to the backend. onCreateView reads the amounts and order ids
 * from the fragment arguments, reads fee settings from preferences, and works out a gross total
 * for each gateway up front. PayPal runs through PaymentActivity and comes back in
 * onActivityResult. Payfort starts with a saved-card lookup, and each web call's reply reaches
 * onDelieverResponse under the tag given to AsyncApiCall, which then starts the next request. Both
 * paths end in callPaymentApi, whose "makepayment" reply closes the screen and posts a settled
 * event on the application bus.
 */
package com.prilavo.fragment.workers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.adapter.CardListAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.Advance_Payment_Response;
import com.prilavo.model.CheckCardResponseModel;
import com.prilavo.model.PayforTokenResponse;
import com.prilavo.model.PayfortCardResponseModel;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target both for PayFortPayment results and for every AsyncApiCall it
 * starts, so the fields below carry amounts and ids between those asynchronous steps.
 */
public class SettleAmountWorkerFragment extends Fragment implements IPaymentRequestCallBack, WsResponseListener {
    /**
     * Created in initilizePayFortSDK and passed to PayFortPayment; onActivityResult forwards
     * request code 222 to it. It stays null if creation throws.
     */
    public FortCallBackManager fortCallback = null;
    View view;
    TextView lblpaypal, lblpayfort;
    CardListAdapter adapter;
    /**
     * workrate is sent as totalpayment, workrateInD is the base for both gateway totals, orderids
     * is sent unchanged, and fortid keeps the latest Payfort id.
     */
    String workrate = "0", workrateInD = "0", orderids, fortid;
    String trajectionid;
    /**
     * Fixed fee and percentage commission for each gateway, parsed from stored preferences in
     * onCreateView.
     */
    Double payFix, payFixCommission, paypalFix, paypalFixCommission;
    /**
     * Gross amounts including fees, rounded through AppGlobal.getRound; they are reused as the
     * charged amount and as transaction_cost.
     */
    double totalPayfortPayment, totalPaypalPayment;
    /**
     * Request codes for InvalidCardActivity and ValidCardActivity; they must differ from 1
     * (PayPal) and 222 (Payfort) for onActivityResult to route correctly.
     */
    private static final int INVALID_CARD = 22;
    private static final int VALID_CARD = 23;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settle_amount, container, false);
        // Runs first so that fortCallback exists before either payment label can be tapped.
        initilizePayFortSDK();
        workrate = getArguments().getString("amount");
        workrateInD = getArguments().getString("amount_in_D");
        orderids = getArguments().getString("orderid");
        payFix = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "pay_fix"));
        payFixCommission = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "pay_fix_comm"));
        paypalFix = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "paypal_fix"));
        paypalFixCommission = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "paypal_fix_comm"));
        Double final_amount = Double.parseDouble(workrateInD);
        // Rounds the base to two decimals by formatting and parsing again; Locale.ENGLISH keeps a
        // dot separator, so parseDouble accepts the text.
        final_amount = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", final_amount));
        // Percentage commission first, then the fixed fee. Example: base 100.00, pay_fix_comm 3,
        // pay_fix 0.5 gives 100 + 3 + 0.5 = 103.5.
        totalPayfortPayment = (final_amount + final_amount * payFixCommission / 100) + payFix;
        // Same formula with the PayPal settings; base 100.00, commission 4, fix 0.3 gives 104.3.
        totalPaypalPayment = (final_amount + final_amount * paypalFixCommission / 100 + paypalFix);
        totalPayfortPayment = Double.parseDouble(AppGlobal.getRound(totalPayfortPayment));
        totalPaypalPayment = Double.parseDouble(AppGlobal.getRound(totalPaypalPayment));
        Log.e("tag", "amount:" + workrate + "amount in Dollar:" + workrateInD + "orderids:" + orderids);
        // Stores the unrounded dollar amount globally, without any fees added.
        AppGlobal.totalcosttopay = Double.parseDouble(workrateInD);
        lblpaypal = (TextView) view.findViewById(R.id.lblpay_paypal);
        lblpayfort = (TextView) view.findViewById(R.id.lblpay_payfort);
        // Starts PayPalService with the configuration from AppGlobal.getConfig before any
        // PaymentActivity launch.
        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppGlobal.getConfig(requireContext()));
        getActivity().startService(intent);
        lblpaypal.setOnClickListener(view -> {
            // The amount is formatted to two decimals in English locale so BigDecimal parses it.
            // Request code 1 is the one onActivityResult treats as PayPal.
            PayPalPayment
                    payment = new PayPalPayment(new BigDecimal(String.format(Locale.ENGLISH, "%.2f", totalPaypalPayment)), "USD", "Acme Repairs",
                    PayPalPayment.PAYMENT_INTENT_SALE);
            Intent intent1 = new Intent(getActivity(), PaymentActivity.class);
            intent1.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
            startActivityForResult(intent1, 1);
        });
        // The card route begins with a saved-card lookup; its reply decides between charging a
        // stored card and creating a new token.
        lblpayfort.setOnClickListener(view -> {
            // call get saved cards api here
            getAddedCards(true);
        });

        return view;
    }

    private void callPaypalPaymentApi() {
        if (!AppGlobal.isNetwork(requireContext())) {
            AppGlobal.showToast(requireContext(), getResources().getString(R.string.network_not_available), 2);
            return;
        }
        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
        nameValueList.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
        AsyncApiCall apiCall = new AsyncApiCall(requireContext(), this, "getsetting", nameValueList, false);
        apiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
    }

    /**
     * Sends the stored "Success" preference as token_response. Its "saveCard" reply starts
     * payViaPayfort without a progress indicator.
     */
    public void callSaveCardApi(Boolean show_progress) {
        if (!AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
            return;
        }
        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
        nameValueList.add(new BasicNameValuePair(WsConstant.method, "addOrUpdateCardToken"));
        nameValueList.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(
                getActivity(), "workerid")));
        nameValueList.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(
                getActivity(), "Success")));
        AsyncApiCall apiCall = new AsyncApiCall(getContext(), this, "saveCard", nameValueList, show_progress);
        apiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

    }

    /**
     * Charges the worker's stored card server-side for totalPayfortPayment, formatted to two
     * decimals; the reply comes back tagged "payFortPay".
     */
    public void payViaPayfort(Boolean show_progress) {
        if (!AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
            return;
        }
        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
        nameValueList.add(new BasicNameValuePair(WsConstant.method, "payViaPayfort"));
        nameValueList.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(
                getActivity(), "workerid")));
        nameValueList.add(new BasicNameValuePair("amount", String.format(Locale.ENGLISH, "%.2f", totalPayfortPayment)));
        AsyncApiCall apiCall = new AsyncApiCall(getContext(), this, "payFortPay", nameValueList, show_progress);
        apiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
    }

    /**
     * Builds a PURCHASE request in USD with the worker's stored email. The merchant reference is
     * the current time in milliseconds, so two requests in the same millisecond share it. The
     * result comes back through onPaymentRequestResponse.
     */
    private void requestForPayfortPayment(String token) {
        PayFortData payFortData = new PayFortData();
        payFortData.amount = "1";
        payFortData.command = "PURCHASE";
        payFortData.currency = "USD";
        payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "workeremail");
        payFortData.language = "en";
        payFortData.merchantReference = String.valueOf(System.currentTimeMillis());
        PayFortPayment payFortPayment = new PayFortPayment(getActivity(), this, fortCallback, this, token);
        payFortPayment.requestForPayment(payFortData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        Log.e("AdvancePaymentFragment", requestCode + ":" + resultCode);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        System.out.println("Responseeee" + confirm);
                        Log.e("paymentExample", "paymentExample" + confirm.toJSONObject().toString());
                        // Re-parses the confirmation JSON to read response.id as the transaction
                        // id. A missing key throws JSONException, which is only logged, and an
                        // empty id skips the backend call.
                        JSONObject jRootObj = new JSONObject(confirm.toJSONObject().toString());
                        JSONObject responseObject = jRootObj.getJSONObject("response");
                        trajectionid = responseObject.getString("id");
                        if (!trajectionid.equals("")) {
                            Log.e("Tshirt", "payment id:-==" + trajectionid);
                            callPaymentApi(true, trajectionid, "paypal");
                        }

                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);


                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("paymentExample", "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.e("paymentExample", "An invalid Payment was submitted. Please see the docs.");
            }
        } else if (requestCode == INVALID_CARD) {
            // The decline dialog cannot be cancelled by touch or back; only OK closes it, and OK
            // also leaves the screen.
            final AlertDialog localAlertDialog = new AlertDialog.Builder(getActivity()).create();
            localAlertDialog.setMessage(getString(R.string.transection_decline));
            localAlertDialog.setCanceledOnTouchOutside(false);
            localAlertDialog.setCancelable(false);
            localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    localAlertDialog.dismiss();
                    getActivity().onBackPressed();
                }
            });
            localAlertDialog.show();
        } else if (requestCode == VALID_CARD) {
            // A valid card first stores its token; the "saveCard" reply then triggers the charge.
            callSaveCardApi(true);
        } else if (requestCode == 222) {
            // Hands the result to the Payfort callback manager so the SDK can finish its own
            // activity flow.
            fortCallback.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Any exception is printed and swallowed, leaving fortCallback null. requireNonNull throws
     * when the fragment has no context.
     */
    private void initilizePayFortSDK() {
        try {
            fortCallback = FortCallBackManager.Factory.create();
            Log.e("DEVICE_ID", FortSdk.getDeviceId(Objects.requireNonNull(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {
        if (responseType == 111) {
            Log.e("onPaymentResponse", "Token not generated");
        } else if (responseType == 333) {
            Intent i = new Intent(getActivity(), InvalidCardActivity.class);
            i.putExtra("RESPONSE_CODE", responseData.responseCode);
            i.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(i, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment cancelled");
        } else if (responseType == 555) {
            Intent i = new Intent(getActivity(), InvalidCardActivity.class);
            i.putExtra("RESPONSE_CODE", responseData.responseCode);
            i.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(i, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment failed");
        } else {
            fortid = responseData.fortId;
            Intent i = new Intent(getActivity(), ValidCardActivity.class);
            i.putExtra("RESPONSE_CODE", fortid);
            i.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(i, VALID_CARD);
        }
    }

    /**
     * Reports a completed payment. totalpayment comes from workrate, not from the gateway total:
     * "12.5" is sent as "12.50". transaction_cost is the gross gateway total from String.valueOf,
     * so 103.5 is sent as "103.5". Any payment_type other than "paypal", compared without case,
     * such as "Credit Card", uses the Payfort total.
     */
    public void callPaymentApi(Boolean show_progress, String transectionid, String payment_type) {
        if (!AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
            return;
        }

        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
        nameValueList.add(new BasicNameValuePair(WsConstant.method, "workerpayment"));
        nameValueList.add(new BasicNameValuePair("orderids", orderids));
        nameValueList.add(new BasicNameValuePair("workerid", AppGlobal.
                getStringPreference(getActivity(), "workerid")));
        nameValueList.add(new BasicNameValuePair("trajectionid", transectionid));
        double BookingAmt = 0;
        String bookingStr = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(workrate));
        BookingAmt = Double.parseDouble(bookingStr);
        nameValueList.add(new BasicNameValuePair("totalpayment", String.format(Locale.ENGLISH, "%.2f", BookingAmt)));
        nameValueList.add(new BasicNameValuePair("paymenttype", payment_type));
        if (payment_type.equalsIgnoreCase("paypal"))
            nameValueList.add(new BasicNameValuePair("transaction_cost", String.valueOf(totalPaypalPayment)));
        else
            nameValueList.add(new BasicNameValuePair("transaction_cost", String.valueOf(totalPayfortPayment)));
        AsyncApiCall apiCall = new AsyncApiCall(getContext(), this, "makepayment", nameValueList, show_progress);
        apiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

    }

    /**
     * Asks the backend for an SDK token bound to this device's Payfort device id; the reply is
     * tagged "payfortCreateToken".
     */
    private void payfortCreateToken(Boolean show_progress) {
        if (!AppGlobal.isNetwork(getContext())) {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
            return;
        }

        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
        nameValueList.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
        nameValueList.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));

        AsyncApiCall apiCall = new AsyncApiCall(getContext(), this, "payfortCreateToken", nameValueList, show_progress);
        apiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

    }

    @Override
    public void onDelieverResponse(String function_name, String response_data, Exception error) {
        if (error == null) {
            if (function_name.equalsIgnoreCase("makepayment")) {
                try {
                    Log.e("TAG", "Response 1: " + response_data);
                    Advance_Payment_Response responce = new ObjectMapper().readValue(response_data, Advance_Payment_Response.class);
                    // On success "1", shows a dialog that cannot be cancelled. OK posts the
                    // event_payment_settled string on the bus and goes back. Any other value shows
                    // the failure alert.
                    if (responce.getSuccess().equalsIgnoreCase("1")) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getResources().getString(R.string.Message))
                                .setMessage(getContext().getResources().getString(R.string.wallet_settle_successfully))
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                                    dialog.dismiss();
                                    MyApplication.getInstance().getBus().post(getResources().getString(R.string.event_payment_settled));
                                    getActivity().onBackPressed();
                                }).show();
                    } else {
                        AppGlobal.ShowAlertDialog(getContext(), getContext().getResources().getString(R.string.payment_unsuccess));
                    }
                } catch (Exception ex) {
                }
            } else if (function_name.equalsIgnoreCase("getsetting")) {
                try {
                    Setting_Response settingResponse = new ObjectMapper().readValue(response_data, Setting_Response.class);
                    if (settingResponse.getSuccess().equalsIgnoreCase("1")) {
                        Setting_model settingModel = settingResponse.getData();

                        // Stores the mode and the matching key, with the value before the
                        // preference name, as in setStringPreference calls here. It then restarts
                        // PayPalService so the rebuilt configuration takes effect.
                        if (settingModel.get_paypal_mode().equals("sandbox")) {
                            AppGlobal.setStringPreference(requireContext(), "sandbox", "paypal_payment_method");
                            AppGlobal.setStringPreference(requireContext(), settingModel.get_paypal_sandbox_key(),
                                    "paypal_production_key");
                        } else {
                            AppGlobal.setStringPreference(requireContext(), settingModel.get_paypal_production_key(),
                                    "paypal_production_key");
                            AppGlobal.setStringPreference(requireContext(), "live", "paypal_payment_method");
                        }

                        Intent intent = new Intent(getActivity(), PayPalService.class);
                        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppGlobal.getConfig(requireContext()));
                        getActivity().startService(intent);
                    } else {
                        Toast.makeText(requireContext(), settingResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                }
            } else if (function_name.equalsIgnoreCase("getAddedCards")) {
                try {
                    CheckCardResponseModel responce = new ObjectMapper().readValue(response_data, CheckCardResponseModel.class);
                    // A non-empty saved-card list charges directly; an empty list requests a new
                    // token. A null list throws, and the catch ends the chain.
                    if (responce.getData().size() != 0) {
                        payViaPayfort(true);
                    } else {
                        payfortCreateToken(true);
                    }
                } catch (Exception ex) {
                }
            } else if (function_name.equalsIgnoreCase("payfortCreateToken")) {
                try {

                    Log.e("TAG", "payfortCreateToken : " + response_data.contains("data"));
                    PayforTokenResponse holder = new ObjectMapper().readValue(response_data, PayforTokenResponse.class);
                    Log.e("TAG", "holder : " + (holder.getData().getsdk_token() != null));
                    // Passes the backend's sdk_token to the Payfort SDK request; if getData() is
                    // null, the exception is logged instead.
                    requestForPayfortPayment(holder.getData().getsdk_token());
                } catch (Exception ex) {
                    Log.e("e", ex.getMessage());
                }
            } else if (function_name.equalsIgnoreCase("payFortPay")) {
                try {
                    PayfortCardResponseModel hoder = new ObjectMapper().readValue(response_data, PayfortCardResponseModel.class);
                    // message_status "029" shows the backend's response_message. Otherwise status
                    // "02" or "14" records fortId and reports the payment as "Credit Card". Any
                    // other status does nothing.
                    if (hoder.getData().getMessage_status().equals("029")) {
                        AppGlobal.ShowAlertDialog(getContext(), hoder.getData().getResponse_message());
                    } else if (hoder.getData().getStatus().equals("02") || hoder.getData().getStatus().equals("14")) {
                        fortid = hoder.getData().getFortId();
                        callPaymentApi(true, fortid, "Credit Card");
                    }
                } catch (Exception ex) {
                }
            } else if (function_name.equalsIgnoreCase("saveCard")) {
                // The save reply is not parsed; any reply without an error goes straight to
                // charging the card, with no progress indicator.
                payViaPayfort(false);
            }
        }

    }

    /**
     * Looks up the worker's saved Payfort cards; the reply comes back tagged "getAddedCards" and
     * chooses the next step.
     */
    private void getAddedCards(Boolean show_progress) {
        if (!AppGlobal.isNetwork(getContext())) {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
            return;
        }

        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
        nameValueList.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
        nameValueList.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(
                getActivity(), "workerid")));
        AsyncApiCall apiCall = new AsyncApiCall(getContext(), this, "getAddedCards", nameValueList, show_progress);
        apiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

    }
}
