/*
 * Takes a placed order through payment by one of three routes: cash on delivery, PayPal, or a
 * PayFort card charge. onCreateView reads the order from the arguments, converts the local total
 * to US dollars with the stored usd_rate (or falls back to the minimum rate), and starts the
 * PayPal service. Clicking the pay button picks the route from paymenttype. Every server request
 * goes through AsyncApiCall, and its result comes back to onDelieverResponse under the tag it was
 * sent with. The card route chains several of those requests and the result activities. Every
 * successful route ends in callPaymentApi, whose response opens the receipt screen.
 */
package com.prilavo.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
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
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.adapter.CardListAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CheckCardResponseModel;
import com.prilavo.model.CommonResponse;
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaymentUserFragment extends Fragment implements WsResponseListener, View.OnClickListener, IPaymentRequestCallBack {
    /**
     * Filled from the fragment arguments in onCreateView; total_cost is the order total in local
     * currency and is the amount sent to the server, while the dollar value lives in totalcostinD.
     */
    public String orderid, cost_type, cost, description, categoryname, workinghours, estimate_time, workerid, workername, description2, start_date, end_date, total_cost, workid, paymenttype;
    TextView paypal, done, amount;
    String trajectionid;
    /**
     * currency is the multiplier from local amount to US dollars, the reciprocal of usd_rate.
     * Being static, it keeps its value across fragment instances and starts at 0.0, so with no
     * stored rate the dollar total is 0 and the minimum rate is used.
     */
    static double doller, currency;
    /**
     * Request codes for the card result activities; they must differ from 1 (PayPal
     * PaymentActivity) and 222 (forwarded to fortCallback) in onActivityResult.
     */
    private static final int INVALID_CARD = 22;
    private static final int VALID_CARD = 23;
    public FortCallBackManager fortCallback = null;
    View view;
    /**
     * Set true only at the end of onCreateView; onClick ignores the pay button until then.
     */
    boolean flag = false;
    String fortid;
    /**
     * Dollar amount as text; after onCreateView it always equals AppGlobal.totalcosttopay, and
     * both the PayPal and PayFort amounts are derived from it.
     */
    String totalcostinD;
    public Locale loc;
    /**
     * Stays empty when geocoding fails, so the amount label then shows no currency code.
     */
    String currencycode = "";
    CardListAdapter adapter;

    String[] splitcode;

    /**
     * Builds the screen and prepares all amounts in a fixed order: the currency lookup, then the
     * rate inversion, then the dollar conversion, then the minimum-rate fallback. Each step reads
     * what the step before it set.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_payment, container, false);
        // getArguments() must be non-null; a missing key just leaves the field null, and onClick
        // later calls equalsIgnoreCase on paymenttype.
        orderid = getArguments().getString("orderid");
        workerid = getArguments().getString("workerid");
        description = getArguments().getString("description");
        description2 = getArguments().getString("description2");
        cost = getArguments().getString("cost");
        cost_type = getArguments().getString("cost_type");
        workinghours = getArguments().getString("workinghours");
        total_cost = getArguments().getString("total_cost");
        estimate_time = getArguments().getString("estimate_time");
        workername = getArguments().getString("workername");
        categoryname = getArguments().getString("categoryname");
        start_date = getArguments().getString("start_date");
        end_date = getArguments().getString("end_date");
        workid = getArguments().getString("workid");
        paymenttype = getArguments().getString("paymenttype");

        // call for payfort initialize sdk
        initilizePayFortSDK();

        paypal = view.findViewById(R.id.paypal);
        done = view.findViewById(R.id.txtdone);

        setListeneres();
        // resolve the local currency code from the current location
        try {
            // Any failure here is caught and leaves currencycode empty: unparseable AppGlobal
            // coordinates, no geocoder result, or a country with no ISO currency.
            Geocoder coder = new Geocoder(getActivity());
            List<Address> address;
            address = coder.getFromLocation(Double.parseDouble(AppGlobal.latitude), Double.parseDouble(AppGlobal.longitude), 1);
            if (address != null && address.size() > 0) {
                Log.e("TAG", "Address : " + address.get(0).getCountryCode() + " " + address.get(0).getLocality() + " " + address.get(0).getLocale());
                // The locale has only a country and an empty language, which is all
                // Currency.getInstance needs to pick the country's currency.
                loc = new Locale("", address.get(0).getCountryCode());
                Log.e("TAG", "Locale: " + loc.getDisplayCountry());

                Currency c = Currency.getInstance(loc);

                this.currencycode = c.getCurrencyCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        amount = view.findViewById(R.id.amount);
        try {
            // Locale.ENGLISH forces a dot decimal separator whatever the device locale; for
            // example total_cost "375" shows as "375.00" followed by the code. A null or
            // non-numeric total is caught and the label keeps its layout text.
            amount.setText((getActivity().getResources().getString(R.string.payableamount) + " " + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(total_cost)) + " " + currencycode));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String getrate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
        // usd_rate is local units per dollar, so it is inverted; for example "3.75" gives currency
        // ≈ 0.2667. When the preference is empty, currency keeps its previous static value.
        if (getrate.length() != 0) {
            currency = Double.parseDouble(getrate);
            currency = 1.0 / currency;
        }

        try {
            // Example: total_cost 375 × 0.2667 ≈ 100.0 dollars. If total_cost does not parse,
            // totalcostinD stays null, and the parse in the next block throws, which selects
            // minrate.
            double costindoller = Double.parseDouble(total_cost) * currency;
            totalcostinD = "" + costindoller;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // use the converted amount, or the minimum rate when it is not positive or not parseable
        try {
            if (Double.parseDouble(totalcostinD) > 0)
                AppGlobal.totalcosttopay = Double.parseDouble(totalcostinD);
            else
                AppGlobal.totalcosttopay = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));

        } catch (Exception e) {
            AppGlobal.totalcosttopay = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
        }
        // Rewrites totalcostinD from the chosen value so a minimum-rate fallback also flows into
        // the PayPal and PayFort amounts.
        totalcostinD = "" + AppGlobal.totalcosttopay;

        Log.e("tag", "amount is: totalcost D" + totalcostinD);

        flag = true;
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The PayPal service is started with the configuration from AppGlobal.getConfig before
        // PaymentActivity can be launched from onClick.
        Intent intentpppal = new Intent(getActivity(), PayPalService.class);
        intentpppal.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, AppGlobal.getConfig(requireContext()));
        getActivity().startService(intentpppal);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                // The confirmation JSON's response.id is the PayPal transaction id, which is
                // recorded with type "paypal". An empty id records nothing, and cancelled or
                // invalid results are only logged.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(confirm.toJSONObject().toString());
                        JSONObject jsonzz = jsonObject.getJSONObject("response");
                        trajectionid = jsonzz.getString("id");

                        if (!trajectionid.equals("")) {
                            Log.e("Tshirt", "paymentExample payment id:-==" + trajectionid);
                            callPaymentApi(true, trajectionid, "paypal");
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
            // The dialog cannot be dismissed by back or an outside tap; its only exit is OK, which
            // adds the order history fragment over the container with a back stack entry.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(getString(R.string.transection_decline));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    FavoriteHistoryFragment fragment = new FavoriteHistoryFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container, fragment).addToBackStack(getString(R.string.orderhistory));
                    transaction.commit();
                }
            });
            alertDialog.show();
        } else if (requestCode == VALID_CARD) {

            // A card accepted through the SDK is first saved on the server; the "saveCard"
            // response then triggers the actual charge in payViaPayfort.
            callSaveCardApi(true);

        } else if (requestCode == 222)
            fortCallback.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Asks the server to charge the user's stored card for total_cost, which is in local currency
     * and not the dollar amount. The reply arrives under the "payFortPay" tag and is checked there
     * before the order is recorded.
     */
    public void payViaPayfort(Boolean canshowprogress) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "payViaPayfort"));
            params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            params.add(new BasicNameValuePair("amount", total_cost));
            AsyncApiCall changepassword = new AsyncApiCall(getContext(), this, "payFortPay", params, canshowprogress);
            changepassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Records a completed payment for the order; it is the last step shared by cash on delivery,
     * PayPal and card payments. Its tag "changepassword" is what routes the reply to the receipt
     * screen.
     */
    public void callPaymentApi(Boolean canshowprogress, String trajectionid, String type) {
        Log.e("payment", "makepayment5" + String.valueOf(getClass()));
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "payment"));
            params.add(new BasicNameValuePair("orderid", orderid));
            // Logged-in users are identified by userid; guests are identified by the stored
            // "gcmid" sent as deviceid.
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            } else {
                params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getActivity(), "gcmid")));
            }
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("trajectionid", trajectionid));
            params.add(new BasicNameValuePair("totalpayment", total_cost));
            params.add(new BasicNameValuePair("paymenttype", type));
            AsyncApiCall changepassword = new AsyncApiCall(getContext(), this, "changepassword", params, canshowprogress);
            changepassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Creates the callback manager used by PayFortPayment and by the request-code-222 branch; if
     * creation throws, fortCallback stays null.
     */
    private void initilizePayFortSDK() {
        try {
            fortCallback = FortCallBackManager.Factory.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeneres() {
        paypal.setOnClickListener(this);
    }

    /**
     * Used when the user has no saved card: requests an SDK token for this device id, and the
     * reply continues in requestForPayfortPayment.
     */
    private void payfortCreateToken(Boolean canshowprogress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
            params.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));

            AsyncApiCall changepassword = new AsyncApiCall(getContext(), this, "payfortCreateToken", params, canshowprogress);
            changepassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onDelieverResponse(String method, String response, Exception error) {
        if (error == null) {
            if (method.equalsIgnoreCase("changepassword")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    CommonResponse commonResponse = mapper.readValue(response, CommonResponse.class);
                    // Any parseable reply, whatever its status, replaces the container with the
                    // receipt, passing the worker, total and order ids.
                    if (commonResponse != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("workername", workername);
                        bundle.putString("totalcost", total_cost);
                        bundle.putString("orderid", orderid);
                        bundle.putString("workerid", workerid);
                        ReceiptUserFrament receiptUserFrament = new ReceiptUserFrament();
                        receiptUserFrament.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container, receiptUserFrament).addToBackStack(getResources().getString(R.string.receipts)).commit();
                    }
                } catch (Exception e) {

                }
            } else if (method.equalsIgnoreCase("payfortCreateToken")) {
                try {


                    Log.e("TAG", "payfortCreateToken : " + response.contains("data"));
                    ObjectMapper mapper = new ObjectMapper();
                    // The token sits at data.sdk_token; a missing data object throws and is only
                    // logged.
                    PayforTokenResponse commonResponse = mapper.readValue(response, PayforTokenResponse.class);
                    Log.e("TAG", "holder : " + commonResponse.getData().getsdk_token());
                    requestForPayfortPayment(commonResponse.getData().getsdk_token());
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            } else if (method.equalsIgnoreCase("getAddedCards")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    CheckCardResponseModel cardResponseModel = objectMapper.readValue(response, CheckCardResponseModel.class);
                    // Saved cards are charged directly on the server; with none, the SDK card
                    // entry flow starts by fetching a token.
                    if (cardResponseModel.getData().size() != 0) {
                        payViaPayfort(true);
                    } else {
                        payfortCreateToken(true);
                    }
                } catch (Exception e) {

                }
            } else if (method.equalsIgnoreCase("payFortPay")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    PayfortCardResponseModel responseModel = mapper.readValue(response, PayfortCardResponseModel.class);
                    // Status values are compared as strings. Message status "029" shows the
                    // server's message. Status "02" or "14" records the payment with the fort id.
                    // Any other reply does nothing visible.
                    if (responseModel.getData().getMessage_status().equals("029")) {
                        AppGlobal.ShowAlertDialog(getContext(), responseModel.getData().getResponse_message());
                    } else if (responseModel.getData().getStatus().equals("02") || responseModel.getData().getStatus().equals("14")) {
                        fortid = responseModel.getData().getFortId();
                        callPaymentApi(true, fortid, "Credit Card");
                    }
                } catch (Exception e) {
                    AppGlobal.showToast(getActivity(), e.getLocalizedMessage(), 2);
                }
            } else if (method.equalsIgnoreCase("getsetting")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    Setting_Response setting_response = mapper.readValue(response, Setting_Response.class);
                    if (setting_response.getSuccess().equalsIgnoreCase("1")) {
                        Setting_model responseModel = setting_response.getData();
                        // setStringPreference takes the value before the key. The PayPal service
                        // is restarted afterwards so the stored mode and key reach
                        // AppGlobal.getConfig.
                        if (responseModel.get_paypal_mode().equals("sandbox")) {
                            AppGlobal.setStringPreference(requireContext(), "sandbox", "paypal_payment_method");
                            AppGlobal.setStringPreference(requireContext(), responseModel.get_paypal_sandbox_key(), "paypal_production_key");
                        }
                        AppGlobal.setStringPreference(requireContext(), responseModel.get_paypal_production_key(), "paypal_production_key");
                        AppGlobal.setStringPreference(requireContext(), "live", "paypal_payment_method");

                        Intent intentpppal = new Intent(getActivity(), PayPalService.class);
                        intentpppal.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, AppGlobal.getConfig(requireContext()));
                        getActivity().startService(intentpppal);
                    } else {
                        Toast.makeText(requireContext(), setting_response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            } else if (method.equalsIgnoreCase("saveCard")) {
                // The reply content is not inspected; the charge runs without a progress dialog.
                payViaPayfort(false);
            }
        } else {
            AppGlobal.showToast(getActivity(), error.getLocalizedMessage(), 2);
        }
    }

    /**
     * First step of the card route: the reply decides between charging a saved card and collecting
     * a new one.
     */
    private void getAddedCards(Boolean canShowProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
            params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));

            AsyncApiCall changepassword = new AsyncApiCall(getContext(), this, "getAddedCards", params, canShowProgress);
            changepassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Builds the SDK request from the dollar total in whole cents. Any exception, including an
     * unparseable totalcostinD, ends the flow silently.
     */
    private void requestForPayfortPayment(String responseToken) {
        try {
            PayFortData payFortData = new PayFortData();
            double converttodollar = Double.parseDouble(totalcostinD);
            // Example: "12.345" becomes 1234.5 and rounds to 1235, so the amount sent is "1235"
            // with currency USD.
            converttodollar = (double) Math.round(converttodollar * 100);
            converttodollar = (int) converttodollar;

            payFortData.amount = "" + (int) converttodollar;
            payFortData.command = "PURCHASE";
            payFortData.currency = "USD";
            payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "emailpref");
            payFortData.language = "en";
            // The current time in milliseconds serves as the merchant reference, so two requests
            // in the same millisecond would share one.
            payFortData.merchantReference = String.valueOf(System.currentTimeMillis());

            // Results come back through fortCallback into onPaymentRequestResponse, since this
            // fragment is passed as the callback.
            new PayFortPayment(getActivity(), fortCallback, this, responseToken).requestForPayment(payFortData);
        } catch (Exception e) {

        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paypal:
                if (flag) {
                    if (paymenttype.equalsIgnoreCase("cash_on_delivery")) {
                        // Cash on delivery has no gateway step, so a fixed placeholder is sent as
                        // the transaction id.
                        callPaymentApi(true, "no_tras_id_COD", "cash_on_delivery");
                    } else if (paymenttype.equalsIgnoreCase("credit_card") || paymenttype.equalsIgnoreCase("Credit card") || paymenttype.equalsIgnoreCase("visa")) {
                        getAddedCards(true);
                    } else {
                        // PayPal is charged the dollar total plus the commission
                        // AppGlobal.getCommission computes for "paypal". The sum is rounded
                        // HALF_UP to cents; for example 10.005 becomes 10.01.
                        Double amountWillPayPaypal = Double.parseDouble(totalcostinD) + AppGlobal.getCommission(Double.parseDouble(totalcostinD), requireContext(), "paypal", AppGlobal.getStringPreference(getActivity(), "usd_rate"));

                        PayPalPayment payment = new PayPalPayment(BigDecimal.valueOf(amountWillPayPaypal).setScale(2, RoundingMode.HALF_UP), "USD", "WeServe", PayPalPayment.PAYMENT_INTENT_SALE);
                        Intent intent = new Intent(getActivity(), PaymentActivity.class);
                        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
                        // Request code 1 is the value onActivityResult checks to read the PayPal
                        // confirmation.
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the token response stored under the "Success" preference. Its "saveCard" reply goes
     * straight on to payViaPayfort.
     */
    public void callSaveCardApi(Boolean canshowprogress) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "addOrUpdateCardToken"));
            params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            params.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(getActivity(), "Success")));

            AsyncApiCall changepassword = new AsyncApiCall(getContext(), this, "saveCard", params, canshowprogress);
            changepassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {
        if (responseType == 111) {
            Log.e("onPaymentResponse", "Token not generated");
        } else if (responseType == 333) {// Handle the Error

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
            Intent intent = new Intent(getActivity(), ValidCardActivity.class);
            // Kept in fortid and passed as RESPONSE_CODE; the save and charge that follow
            // VALID_CARD do not send it themselves.
            fortid = responseData.fortId;
            intent.putExtra("RESPONSE_CODE", fortid);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, VALID_CARD);
        }
    }

    /**
     * Fetches the server settings; the "getsetting" branch of onDelieverResponse stores the PayPal
     * mode and key and restarts the PayPal service.
     */
    private void callPaypalPaymentApi() {
        if (AppGlobal.isNetwork(requireContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
            AsyncApiCall changepassword = new AsyncApiCall(requireContext(), this, "getsetting", params, false);
            changepassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(requireContext(), getResources().getString(R.string.network_not_available), 2);
        }
    }


}
