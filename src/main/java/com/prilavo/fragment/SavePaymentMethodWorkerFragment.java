/*
 * Shows the logged-in worker's saved payment cards and lets the worker add a card, delete one, or
 * mark one as the default. Every server request goes through AsyncApiCall with a service tag, and
 * every reply returns to onDelieverResponse, which branches on that tag. Adding a card chains: the
 * add button requests a PayFort SDK token, the token reply starts a PayFortPayment, the payment
 * callback opens a valid or invalid card screen, and a valid result saves the card and reloads the
 * list. Taps and long presses on list rows store the row's token and position in fields, which
 * later requests and replies read back.
 */
package com.prilavo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.adapter.CardListDeleteAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CheckCardResponseModel;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.PayforTokenResponse;
import com.prilavo.payfort.IPaymentRequestCallBack;
import com.prilavo.payfort.PayFortData;
import com.prilavo.payfort.PayFortPayment;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.payfort.fortpaymentsdk.domain.model.FortRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SavePaymentMethodWorkerFragment extends Fragment implements WsResponseListener, View.OnClickListener, IPaymentRequestCallBack, View.OnLongClickListener {
    /**
     * Request codes for the result screens opened from onPaymentRequestResponse; onActivityResult
     * compares against the same values written as literals.
     */
    private static final int INVALID_CARD = 22;
    private static final int VALID_CARD = 23;
    View view;
    /**
     * Created in onCreateView; getAddCardRequest only builds its request map when this is
     * non-null.
     */
    private PayFortData payFortData;
    RecyclerView recycleCardList;
    TextView tvAddNew, tvNoData;

    /**
     * Token of the row last tapped for deletion, set in onClick from the row tag and sent by
     * deleteCard.
     */
    String fortToken;
    /**
     * Fort id from the last successful payment callback, passed on to ValidCardActivity.
     */
    String fortid;
    CardListDeleteAdapter adapter;
    int selectedPosition;
    ProgressBar pbNew;
    /**
     * Created by initilizePayFortSDK, handed to each PayFortPayment, and fed SDK results in
     * onActivityResult; stays null if creation throws.
     */
    public FortCallBackManager fortCallback = null;

    /**
     * Inflates the list layout, prepares the PayFort callback manager and a vertical RecyclerView,
     * and wires the add button to start the token request with a loader.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_card_list, null);
        // Lets the window resize when the soft keyboard opens, so the layout is not covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Must run before any add-card flow, since requestForPayfortPayment and onActivityResult
        // both use fortCallback.
        initilizePayFortSDK();
        payFortData = new PayFortData();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleCardList = (RecyclerView) view.findViewById(R.id.recycleCardList);
        recycleCardList.setLayoutManager(mLayoutManager);

        tvAddNew = (TextView) view.findViewById(R.id.tvAddNew);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        pbNew = view.findViewById(R.id.pbNew);
        tvAddNew.setOnClickListener(view -> {

            payfortCreateToken(true);

        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cards on every resume, including the return from the valid or invalid card
        // screens, without a loader.
        getAddedCards(false);
    }

    /**
     * Requests the worker's saved cards; the reply is handled by the getAddedCards branch of
     * onDelieverResponse.
     */
    private void getAddedCards(Boolean isLoader) {

        // When offline, only a toast is shown, no request is sent, and so no reply ever arrives.
        if (AppGlobal.isNetwork(getContext())) {
            final List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
            nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getActivity(), "workerid")));
            AsyncApiCall mWebServiceAsyncApiCall = new AsyncApiCall(getContext(), this, "getAddedCards", nameValuePairs, isLoader);

            mWebServiceAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Asks the server to remove the card whose token is in fortToken; that field must already be
     * set by onClick before the dialog calls this.
     */
    private void deleteCard(Boolean isLoader) {

        if (AppGlobal.isNetwork(getContext())) {
            final List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "removeAddedCards"));
            nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getActivity(), "workerid")));
            nameValuePairs.add(new BasicNameValuePair("token_name", fortToken));

            AsyncApiCall mWebServiceAsyncApiCall = new AsyncApiCall(getContext(), this, "removeAddedCards", nameValuePairs, isLoader);

            mWebServiceAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends the stored token response to the server's saveCard method for the current worker;
     * called after ValidCardActivity returns.
     */
    public void callSaveCardApi(Boolean isLoader) {

        if (AppGlobal.isNetwork(getActivity())) {
            Bundle vl = new Bundle();
            vl.putString("env", "https://sbcheckout.payfort.com");
            vl.putSerializable("fortRequest", getAddCardRequest());
            final List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "saveCard"));
            nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getActivity(), "workerid")));
            // The value stored under the preference key "Success" is sent as-is, so that
            // preference must be written before this runs.
            nameValuePairs.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(getActivity(), "Success")));

            AsyncApiCall mWebServiceAsyncApiCall = new AsyncApiCall(getContext(), this, "saveCard", nameValuePairs, isLoader);

            mWebServiceAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Builds an SDK request with a fixed parameter map; if payFortData is null or an exception
     * occurs, an empty FortRequest is returned and the error is only logged.
     */
    private FortRequest getAddCardRequest() {
        FortRequest fortRequest = new FortRequest();

        try {
            if (payFortData != null) {

                Log.e("TAG", "getAddCardRequest: " + payFortData.language);

                Map<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("access_code", "YOUR_ACCESS_CODE");
                requestMap.put("language", "en");
                requestMap.put("command", "PURCHASE");
                requestMap.put("sdk_token", "YOUR_SDK_TOKEN");
                requestMap.put("currency", "USD");

                Log.e("TAG", "parameters " + requestMap.keySet().toString());

                fortRequest.setRequestMap(requestMap);
            }
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }

        return fortRequest;
    }

    /**
     * First step of adding a card: asks the server for an SDK token bound to this device; the
     * reply continues in requestForPayfortPayment.
     */
    private void payfortCreateToken(Boolean isLoader) {

        if (AppGlobal.isNetwork(getContext())) {
            final List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The random UUID is only logged and is not part of the request.
            Log.e("TAG", "payfortCreateTokenv:::----> " + UUID.randomUUID().toString());
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
            nameValuePairs.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));

            AsyncApiCall mWebServiceAsyncApiCall = new AsyncApiCall(getContext(), this, "payfortCreateToken", nameValuePairs, isLoader);

            mWebServiceAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * The token and merchant reference come from fields 1 and 2 of the long-pressed row's tag.
     */
    public void callSetDefaultSelectCardApi(Boolean isLoader, String tokenName, String merchant_ref) {

        if (AppGlobal.isNetwork(getActivity())) {
            final List<NameValuePair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "setDefaultSelectCard"));
            nameValuePairs.add(new BasicNameValuePair("token_name", tokenName));
            nameValuePairs.add(new BasicNameValuePair("merchant_reference", merchant_ref));
            nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getActivity(), "workerid")));

            AsyncApiCall mWebServiceAsyncApiCall = new AsyncApiCall(getContext(), this, "setDefaultSelectCard", nameValuePairs, isLoader);

            mWebServiceAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Dispatches each reply by service type, compared without regard to case. When error is
     * non-null no branch runs and nothing is shown; parse failures in every branch are only
     * logged.
     */
    @Override
    public void onDelieverResponse(String serviceType, String response, Exception error) {

        Log.e("serviceType", serviceType);

        if (error == null) {

            if (serviceType.equalsIgnoreCase("getAddedCards")) {

                try {
                    // Re-enabled on every successful list reply, before parsing, so the button
                    // works even if parsing then fails.
                    tvAddNew.setEnabled(true);
                    CheckCardResponseModel responseModel = new ObjectMapper().readValue(response, CheckCardResponseModel.class);
                    Log.e("TAG", "add: ");
                    // A new adapter is built for each non-empty list, and this fragment serves as
                    // both its click and long-click listener; an empty list hides the RecyclerView
                    // and shows the no-data text instead.
                    if (responseModel.getData().size() != 0) {
                        Log.e("TAG", "add: ");
                        recycleCardList.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        adapter = new CardListDeleteAdapter(getContext(), responseModel.getData(), this, this);
                        recycleCardList.setAdapter(adapter);
                    } else {
                        Log.e("TAG", "blank: ");
                        recycleCardList.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }

            } else if (serviceType.equalsIgnoreCase("saveCard")) {
                try {
                    Log.e("TAG", "payfortCreateToken : " + response.contains("data"));
                    PayforTokenResponse tokenResponse = new ObjectMapper().readValue(response, PayforTokenResponse.class);
                    Log.e("TAG", "holder : " + tokenResponse.getData().getsdk_token());
                    // Runs only if parsing and getData succeed; otherwise the catch block logs the
                    // error and the list is not refreshed.
                    getAddedCards(true);
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }

            } else if (serviceType.equalsIgnoreCase("removeAddedCards")) {
                try {
                    // The list is reloaded after any removal reply, whatever its content.
                    getAddedCards(true);
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            } else if (serviceType.equalsIgnoreCase("payfortCreateToken")) {

                try {

                    Log.e("TAG", "payfortCreateToken : " + response.contains("data"));


                    // The parsed reply supplies both the access code and the SDK token used to
                    // start the payment.
                    PayforTokenResponse tokenResponse = new ObjectMapper().readValue(response, PayforTokenResponse.class);
                    Log.e("TAG", "holder : " + tokenResponse.getData().getsdk_token());

                    requestForPayfortPayment(tokenResponse);
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            } else if (serviceType.equalsIgnoreCase("setDefaultSelectCard")) {
                try {
                    CommonResponse responseModel = new ObjectMapper().readValue(response, CommonResponse.class);

                    // A success value of "0" shows the server message; any other value marks the
                    // long-pressed row as the default and redraws the list.
                    if (responseModel.getSuccess().equalsIgnoreCase("0")) {
                        Toast.makeText(getActivity(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.updateData(longPressPosition);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            }

        }

    }

    /**
     * Handles taps on a row's delete control. The tag is expected as "position#token", so "3#abc"
     * gives position 3 and token "abc"; a tag without '#' throws on split[1].
     */
    @Override
    public void onClick(View view) {

        String tag = view.getTag().toString();
        String[] split = tag.split("#");
        selectedPosition = Integer.parseInt(split[0]);
        // Stored in a field so that deleteCard, called later from the dialog button, can send it.
        fortToken = split[1];
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        alertDialog.setTitle(getResources().getString(R.string.delete_card));
        alertDialog.setMessage(getResources().getString(R.string.deleteCard));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteCard(true);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), (dialog, which) -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Fills a local PayFortData that shadows the field of the same name, and starts the SDK
     * payment with the token from the server reply. The result arrives in
     * onPaymentRequestResponse.
     */
    private void requestForPayfortPayment(PayforTokenResponse tokenResponse) {
        PayFortData payFortData = new PayFortData();
        // The amount, command, currency and language are fixed values; only the access code, email
        // and merchant reference vary between attempts.
        payFortData.amount = "1";

        payFortData.command = "PURCHASE";
        payFortData.accessCode = tokenResponse.getData().getaccess_code();
        payFortData.fortId = "149295435400084008";
        payFortData.signature = "YOUR_SIGNATURE";

        payFortData.currency = "USD";
        payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "workeremail");
        payFortData.language = "en";
        // The current time in milliseconds gives each attempt its own merchant reference, for
        // example 1700000000000.
        payFortData.merchantReference = String.valueOf(System.currentTimeMillis());

        new PayFortPayment(getActivity(), this, fortCallback, (IPaymentRequestCallBack) this, tokenResponse.getData().getsdk_token()).requestForPayment(payFortData);

    }

    /**
     * Routes results from the card result screens and from the PayFort SDK screen; results with no
     * Intent are dropped before any branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("savedPayment", requestCode + ":" + resultCode);

        if (data == null)
            return;

        // Same value as INVALID_CARD; the worker is only told the transaction was declined, and
        // nothing is saved.
        if (requestCode == 22) {
            // Not cancelable by back press or outside touch, so the OK button is the only way to
            // close it.
            final AlertDialog localAlertDialog = new AlertDialog.Builder(getActivity()).create();
            localAlertDialog.setMessage(getString(R.string.transection_decline));
            localAlertDialog.setCanceledOnTouchOutside(false);
            localAlertDialog.setCancelable(false);
            localAlertDialog.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    localAlertDialog.dismiss();
                }
            });
            localAlertDialog.show();
        } else if (requestCode == 23) {
            // A card confirmed as valid is then saved on the server. The saveCard reply is parsed
            // as a token response and the card list is then reloaded.
            callSaveCardApi(true);

        } else if (requestCode == 222) {
            // result coming back from the PayFort SDK screen
            Log.e("fortCallbackONNNN", requestCode + ":" + resultCode);
            fortCallback.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Creates the SDK callback manager; a failure is only logged, leaving fortCallback null.
     */
    private void initilizePayFortSDK() {
        try {
            fortCallback = FortCallBackManager.Factory.create();

        } catch (Exception e) {
            Log.e("TAG", "initilizePayFortSDK: " + e.getMessage());
        }
    }


    private void requestForAddCard(PayforTokenResponse tokenResponse) {
    }

    /**
     * Branches on the payment result type: 111 only logs, 333 and 555 both open
     * InvalidCardActivity with the response code and message, and any other value counts as
     * success and opens ValidCardActivity.
     */
    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData purchaseData) {

        Log.e("onPaymentResponse_save", String.valueOf(responseType));
        Log.e("responseData_save", String.valueOf(purchaseData));

        if (responseType == 111) {

            Log.e("onPaymentResponse", "Token not generated");

        } else if (responseType == 333) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);

            intent.putExtra("RESPONSE_CODE", purchaseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE", purchaseData.responseMessage);

            startActivityForResult(intent, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment cancelled");

        } else if (responseType == 555) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);

            intent.putExtra("RESPONSE_CODE", purchaseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE", purchaseData.responseMessage);
            startActivityForResult(intent, INVALID_CARD);

            Log.e("onPaymentResponse", "Payment failed");

        } else {
            // On success the fort id, not the response code, is sent under the RESPONSE_CODE
            // extra.
            this.fortid = purchaseData.fortId;

            Intent intent = new Intent(getActivity(), ValidCardActivity.class);

            intent.putExtra("RESPONSE_CODE", fortid);
            intent.putExtra("RESPONSE_MESSAGE", purchaseData.responseMessage);
            startActivityForResult(intent, VALID_CARD);

        }
    }

    /**
     * Row index confirmed for default-card change, -1 until a long-press dialog is accepted; the
     * setDefaultSelectCard reply updates the adapter at this index.
     */
    int longPressPosition = -1;

    /**
     * Handles long presses on a row to make it the default card. The tag is expected as
     * "position#token#merchantRef", so "1#tok#ref7" targets row 1 with token "tok" and reference
     * "ref7".
     */
    @Override
    public boolean onLongClick(View view) {
        String tag = view.getTag().toString();
        String[] split = tag.split("#");
        // A row that is already the default only gets a toast, and no request is sent.
        if (adapter.getItem(Integer.parseInt(split[0])).getDefaultCard()) {
            Toast.makeText(getActivity(), getString(R.string.already_set_dc), Toast.LENGTH_SHORT).show();
        } else {
            final androidx.appcompat.app.AlertDialog localAlertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).create();
            localAlertDialog.setMessage(getString(R.string.want_to_set_dc));
            localAlertDialog.setCanceledOnTouchOutside(false);
            localAlertDialog.setCancelable(false);
            localAlertDialog.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The tag is parsed again when OK is pressed, and the position is stored only
                    // then, so cancelling leaves longPressPosition unchanged.
                    String tag = view.getTag().toString();
                    String[] split = tag.split("#");
                    longPressPosition = Integer.parseInt(split[0]);
                    callSetDefaultSelectCardApi(true, split[1], split[2]);
                    localAlertDialog.dismiss();
                }
            });
            localAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> localAlertDialog.dismiss());
            localAlertDialog.show();
        }
        // Returning true consumes the long press, so the row's tap handler does not also fire and
        // open the delete dialog.
        return true;
    }
}
