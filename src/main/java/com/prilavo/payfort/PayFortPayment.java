/*
 * Runs PayFort SDK purchase and card-add flows and reports their outcomes to one listener. A
 * caller builds it with an activity, a FortCallBackManager, the listener and an SDK token, then
 * calls requestForPayment or requestForAddCard. Each call stores the given PayFortData in a shared
 * field, builds a FortRequest map from it and registers that request with FortSdk. When the SDK
 * finishes, an OnTnxProcessed callback turns the response map into JSON, parses it back into a
 * PayFortData with Gson, keeps the raw JSON on it and passes it on with a cancel, success or
 * failure code. The TokenCallback methods only log.
 */
package com.prilavo.payfort;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.prilavo.constant.AppGlobal;
import com.google.gson.Gson;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.payfort.fortpaymentsdk.callbacks.FortInterfaces;
import com.payfort.fortpaymentsdk.domain.model.FortRequest;
import com.payfort.start.Token;
import com.payfort.start.TokenCallback;
import com.payfort.start.error.StartApiException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayFortPayment implements TokenCallback
{

        private final String TAG = "PayFortPayment";

        public static final String VERIFY_CARD = "VERIFY_CARD";
        public static final String PURCHASE = "PURCHASE";

        public static final String SDK_TOKEN = "SDK_TOKEN";

        /**
         * Fixed currency sent in both request maps, whatever the PayFortData passed in holds.
         */
        public static final String CURRENCY_TYPE = "USD";

        /**
         * Language sent with purchases only; the card-add map takes its language from PayFortData
         * instead.
         */
        public static final String LANGUAGE_TYPE = "en";


        /**
         * RESPONSE_PURCHASE and RESPONSE_ADD_CARD go to FortSdk.registerCallback as request codes.
         * The CANCEL, SUCCESS and FAILURE codes of each flow are what the listener receives, so it
         * can tell a purchase outcome from a card-add outcome; the values must stay distinct for
         * that.
         */
        public static final int RESPONSE_GET_TOKEN = 111;
        public static final int RESPONSE_PURCHASE = 222;
        public static final int RESPONSE_PURCHASE_CANCEL = 333;
        public static final int RESPONSE_PURCHASE_SUCCESS = 444;
        public static final int RESPONSE_PURCHASE_FAILURE = 555;

        public static final int RESPONSE_ADD_CARD = 666;
        public static final int RESPONSE_ADD_CARD_CANCEL = 777;
        public static final int RESPONSE_ADD_CARD_SUCCESS = 888;
        public static final int RESPONSE_ADD_CARD_FAILURE = 999;

        private ProgressDialog progressDialog;
        /**
         * Manager handed to FortSdk.registerCallback on every request; it comes from the caller
         * and is not created here.
         */
        private FortCallBackManager fortCallback = null;
        private Activity context;
        private Fragment fragment;
        /**
         * Sent as sdk_token in purchase requests; the card-add map does not include it.
         */
        private String sdkToken;

        /**
         * Data of the latest request, overwritten by each requestFor call and read by the map
         * builders instead of a parameter, so it must be set before either builder runs.
         */
        private PayFortData payFortData;
        /**
         * Maps each SDK response JSON onto PayFortData fields in all six result callbacks.
         */
        private final Gson gson;

        /**
         * May be null, in which case results are only logged.
         */
        private IPaymentRequestCallBack iPaymentRequestCallBack;

        /**
         * Activity-only setup; fragment stays null.
         */
        public PayFortPayment(Activity context, FortCallBackManager fortCallback , IPaymentRequestCallBack iPaymentRequestCallBack, String sdkToken) {
                this.context = context;
                this.fortCallback = fortCallback;
                this.iPaymentRequestCallBack = iPaymentRequestCallBack;
                this.sdkToken = sdkToken;
                this.gson = new Gson();
        }

        /**
         * Same as the other constructor but also keeps a fragment reference.
         */
        public PayFortPayment(Activity context,Fragment fragment, FortCallBackManager fortCallback , IPaymentRequestCallBack iPaymentRequestCallBack, String sdkToken) {
                this.context = context;
                this.fragment = fragment;
                this.fortCallback = fortCallback;
                this.iPaymentRequestCallBack = iPaymentRequestCallBack;
                this.sdkToken = sdkToken;
                this.gson = new Gson();
        }

        /**
         * The data is stored before requestPurchase because getPurchaseFortRequest reads the
         * field, not an argument.
         */
        public void requestForPayment(PayFortData payFortData)
        {
                this.payFortData = payFortData;
                requestPurchase();
        }
        private void requestPurchase()
        {
                Log.e(TAG, "Token Exception generated:1");
                try {


                        Log.e(TAG, "Token Exception generated:2");
                        // Registers the purchase with RESPONSE_PURCHASE as request code; the
                        // outcome arrives later through one of the three callbacks below, not as a
                        // return value.
                        FortSdk.getInstance().registerCallback(context, getPurchaseFortRequest(), "https://checkout.payfort.com", RESPONSE_PURCHASE, fortCallback, true , new FortInterfaces.OnTnxProcessed() {
                                @Override
                                public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {
                                        // The response map becomes JSON so Gson can fill a
                                        // PayFortData from the same keys; the raw string is also
                                        // kept in paymentResponse, so keys without a matching
                                        // PayFortData member are still available to the listener.
                                        JSONObject responseJson = new JSONObject(responseMap);

                                        PayFortData responseData = gson.fromJson(responseJson.toString(),PayFortData.class);
                                        responseData.paymentResponse = responseJson.toString();
                                        Log.e("onCancel", "onCancel: " + responseJson.toString());
                                        if(iPaymentRequestCallBack != null)
                                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_PURCHASE_CANCEL,responseData);
                                }

                                @Override
                                public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {

                                        JSONObject responseJson = new JSONObject(responseMap);
                                        PayFortData responseData = gson.fromJson(responseJson.toString(),PayFortData.class);
                                        responseData.paymentResponse = responseJson.toString();
                                        Log.e("onSuccess", "onSuccess: " + responseMap.keySet());
                                        // Only the purchase success path does this: it passes the
                                        // raw JSON and the string "Success" to
                                        // AppGlobal.setStringPreference before the listener is
                                        // notified.
                                        AppGlobal.setStringPreference(context,responseJson.toString(),"Success");

                                        if(iPaymentRequestCallBack != null)
                                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_PURCHASE_SUCCESS,responseData);


                                }

                                @Override
                                public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {
                                        JSONObject responseJson = new JSONObject(responseMap);
                                        PayFortData responseData = gson.fromJson(responseJson.toString(),PayFortData.class);
                                        responseData.paymentResponse = responseJson.toString();
                                        Log.e("onFailure", "onFailure: " + responseJson.toString());

                                        if(iPaymentRequestCallBack != null)
                                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_PURCHASE_FAILURE,responseData);
                                }
                        });
                }
                catch (Exception e)
                {
                        // An exception while building or registering the request ends here, and
                        // the listener is not called, so the caller gets no result for that
                        // attempt.
                        Log.e(TAG, "Token Exception generated:"+e.toString());
                        e.printStackTrace();
                }
        }

        /**
         * Like requestForPayment, it overwrites payFortData first, because getAddCardRequest reads
         * the field.
         */
        public void requestForAddCard( PayFortData payFortData)
        {
                this.payFortData = payFortData;
                addCard();
        }
        private void addCard()
        {
                try {

                        // Registers with RESPONSE_ADD_CARD as request code and a different base
                        // address than purchases. The callbacks mirror the purchase ones but
                        // report the ADD_CARD codes and write no preference.
                        FortSdk.getInstance().registerCallback(context, getAddCardRequest(), "https://sbcheckout.payfort.com", RESPONSE_ADD_CARD, fortCallback, true ,new FortInterfaces.OnTnxProcessed() {
                                @Override
                                public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {
                                        JSONObject responseJson = new JSONObject(responseMap);
                                        PayFortData responseData = gson.fromJson(responseJson.toString(),PayFortData.class);
                                        responseData.paymentResponse = responseJson.toString();
                                        Log.d("onCancel", "onCancel: " + responseJson.toString());
                                        if(iPaymentRequestCallBack != null)
                                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_ADD_CARD_CANCEL,responseData);
                                }

                                @Override
                                public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {
                                        JSONObject responseJson = new JSONObject(responseMap);
                                        PayFortData responseData = gson.fromJson(responseJson.toString(),PayFortData.class);
                                        responseData.paymentResponse = responseJson.toString();
                                        Log.d("onSuccess", "onSuccess: " + responseJson.toString());
                                        if(iPaymentRequestCallBack != null)
                                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_ADD_CARD_SUCCESS,responseData);
                                }

                                @Override
                                public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {
                                        JSONObject responseJson = new JSONObject(responseMap);
                                        PayFortData responseData = gson.fromJson(responseJson.toString(),PayFortData.class);
                                        responseData.paymentResponse = responseJson.toString();
                                        Log.d("onFailure", "onFailure: " + responseJson.toString());
                                        if(iPaymentRequestCallBack != null)
                                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_ADD_CARD_FAILURE,responseData);
                                }
                        });
                }

                catch (Exception e)
                {
                        // Failures here are printed but not logged under TAG, and the listener is
                        // again not called.
                        e.printStackTrace();
                }

        }

        /**
         * Builds the purchase map from payFortData; if payFortData is null, a FortRequest with no
         * request map set is returned.
         */
        private FortRequest getPurchaseFortRequest()
        {
                FortRequest fr = new FortRequest();
                try {

                        if(payFortData != null)
                        {
                                Map<String, Object> map = new HashMap<>();
                                // The amount is sent as the string form of the field, e.g. an int
                                // 1000 becomes "1000", with no scaling applied here.
                                map.put("amount", String.valueOf(payFortData.amount));
                                map.put("command", payFortData.command);
                                map.put("currency", CURRENCY_TYPE);
                                map.put("customer_email", payFortData.customerEmail);
                                map.put("language", LANGUAGE_TYPE);
                                // The current time in milliseconds as a decimal string, so
                                // requests made in different milliseconds get different
                                // references.
                                map.put("merchant_reference", String.valueOf(System.currentTimeMillis()));
                                map.put("sdk_token", sdkToken);

                                Log.e(TAG, "parameters " + map.keySet());

                                fr.setRequestMap(map);
                        }

                }
                catch (Exception e){
                        // On an exception the FortRequest is still returned, without a map if
                        // setRequestMap was not reached.
                        Log.e(TAG, e.getMessage());
                }
                return fr;
        }

        /**
         * Every value except currency comes from payFortData, including the signature, which is
         * taken as supplied and not computed here.
         */
        private FortRequest getAddCardRequest() {
                FortRequest fortRequest = new FortRequest();
                try{

                        if(payFortData != null)
                        {
                                Map<String, Object> requestMap = new HashMap<>();

                                requestMap.put("service_command", payFortData.command);
                                requestMap.put("access_code", payFortData.accessCode);
                                requestMap.put("merchant_identifier", payFortData.merchantIdentifier);
                                requestMap.put("language", payFortData.language);
                                requestMap.put("device_id", payFortData.deviceId);
                                requestMap.put("signature", payFortData.signature);
                                requestMap.put("currency",CURRENCY_TYPE);

                                Log.e(TAG, "parameters " + requestMap.keySet());

                                fortRequest.setRequestMap(requestMap);

                        }

                }
                catch (Exception e){
                        Log.e(TAG, e.getMessage());
                }
                return fortRequest;
        }

        /**
         * None of the TokenCallback hooks reaches iPaymentRequestCallBack or changes any field;
         * they only log.
         */
        @Override
        public void onSuccess(Token token) {
                Log.e(TAG, "onSuccess: token " + token.toString());

        }

        @Override
        public void onError(StartApiException e) {
                Log.e(TAG, "onError: token " + e.toString());
        }

        @Override
        public void onCancel() {
                Log.e(TAG, "onCancel: token");
        }
}
