/*
 * Shows the signed-in user's saved payment cards and lets them delete one, mark one as default, or
 * add a new one through the PayFort SDK. Every server request goes through AsyncApiCall with a
 * service-type tag, and each reply comes back to onDelieverResponse, which branches on that tag.
 * Adding a card runs as a chain: fetch an SDK token, start a PayFort purchase, get the result in
 * onPaymentRequestResponse, open ValidCardActivity or InvalidCardActivity for a result, and on
 * VALID_CARD save the card and reload the list. The fields fortToken and longPressPosition carry
 * values from the click handlers to the later network calls and their replies.
 */
package com.prilavo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prilavo.model.PayfortTokenModel;
import com.prilavo.payfort.IPaymentRequestCallBack;
import com.prilavo.payfort.PayFortData;
import com.prilavo.payfort.PayFortPayment;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SavePaymentMethodFragment extends Fragment implements WsResponseListener, View.OnClickListener, IPaymentRequestCallBack, View.OnLongClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * must stay different from 222, which is passed on to the PayFort callback manager.
     */
    private static final int INVALID_CARD = 22;
    private static final int VALID_CARD = 23;
    RecyclerView recycleCardList;
    View view;
    /**
     * Only longPressPosition starts at -1; selectedPosition starts at the int default of 0.
     * longPressPosition is set when the user confirms a default-card change and is read when the
     * setDefaultSelectCard reply arrives.
     */
    int selectedPosition,longPressPosition = -1;
    /**
     * fortToken holds the token name of the card chosen for deletion, set in onClick and sent by
     * deleteCard; fortid holds the fortId from a successful payment response.
     */
    String fortToken, fortid;
    CardListDeleteAdapter adapter;
    /**
     * Passed to every PayFortPayment built here, and handed activity results with request code
     * 222; it stays null if initilizePayFortSDK fails.
     */
    public FortCallBackManager fortCallback = null;
    TextView tvAddNew,tvNoData;

    ProgressBar pbNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_card_list, null);
        // Must run before the add-new button can be used, because payfortCreateToken's reply
        // builds a PayFortPayment with fortCallback.
        initilizePayFortSDK();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recycleCardList = (RecyclerView) view.findViewById(R.id.recycleCardList);
        recycleCardList.setLayoutManager(layoutManager);
        tvAddNew = view.findViewById(R.id.tvAddNew);
        tvNoData = view.findViewById(R.id.tvNoData);
        pbNew = view.findViewById(R.id.pbNew);

        // The button is disabled so repeated taps cannot start several token requests; it is
        // enabled again only in the getAddedCards branch of onDelieverResponse.
        tvAddNew.setOnClickListener(view -> {
            tvAddNew.setEnabled(false);
            payfortCreateToken(true);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time the fragment resumes, including on return from the card
        // result activities, with no progress indicator.
        getAddedCards(false);
    }

    /**
     * Sends the PayFort SDK device id; the reply, tagged "payfortCreateToken", carries the
     * sdk_token that starts the payment flow.
     */
    private void payfortCreateToken(Boolean showProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
            nameValuePairList.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));
            new AsyncApiCall(getContext(), this, "payfortCreateToken", nameValuePairList, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
    /**
     * The reply is parsed as CheckCardResponseModel in onDelieverResponse, which rebuilds the
     * adapter or shows the empty-state text.
     */
    private void getAddedCards(Boolean showProgress){
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
            nameValuePairList.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            new AsyncApiCall(getContext(), this, "getAddedCards", nameValuePairList, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends whatever fortToken holds, so it depends on onClick having set that field for the card
     * being deleted.
     */
    private void deleteCard(Boolean showProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair(WsConstant.method, "removeAddedCards"));
            nameValuePairList.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            nameValuePairList.add(new BasicNameValuePair("token_name", fortToken));
            new AsyncApiCall(getContext(), this, "removeAddedCards", nameValuePairList, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * On Android 10 and later returns Settings.Secure.ANDROID_ID; on earlier versions returns the
     * TelephonyManager device id when it is non-null, and otherwise falls back to ANDROID_ID.
     */
    public String getDeviceId(Context context) {
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephony.getDeviceId() != null) {
                deviceId = mTelephony.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }

        return deviceId;
    }

    /**
     * The server method is addOrUpdateCardToken, but the reply is tagged "saveCard", and
     * onDelieverResponse matches on the tag. token_response is read from the preference stored
     * under the key "Success".
     */
    public void callSaveCardApi(Boolean showProgress) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair(WsConstant.method, "addOrUpdateCardToken"));
            nameValuePairList.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            nameValuePairList.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(getActivity(), "Success")));
            new AsyncApiCall(getContext(), this, "saveCard", nameValuePairList, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * tokenName and merchantReference come from the long-pressed row's view tag, as split in
     * onLongClick.
     */
    public void callSetDefaultSelectCardApi(Boolean showProgress, String tokenName, String merchantReference) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair(WsConstant.method, "setDefaultSelectCard"));
            nameValuePairList.add(new BasicNameValuePair("token_name", tokenName));
            nameValuePairList.add(new BasicNameValuePair("merchant_reference", merchantReference));
            nameValuePairList.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            new AsyncApiCall(getContext(), this, "setDefaultSelectCard", nameValuePairList, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Handles replies only when exception is null; failed requests produce no UI change. Parse
     * errors in each branch are logged and otherwise ignored.
     */
    @Override
    public void onDelieverResponse(String serviceType, String response, Exception exception) {
        Log.e("TAG", "payfortCreateToken-----> : " + response);
        Log.e("TAG", "serviceType-----> : " + serviceType);

        if (exception == null) {
            if (serviceType.equalsIgnoreCase("getAddedCards")) {
                try {
                        // Runs before parsing, so the add-new button is enabled again even if the
                        // reply fails to parse.
                        tvAddNew.setEnabled(true);
                    CheckCardResponseModel checkCardResponseModel = new ObjectMapper().readValue(response, CheckCardResponseModel.class);
                    // A non-empty list gets a fresh adapter with this fragment as both click and
                    // long-click listener, and an empty list shows tvNoData instead. A null data
                    // list throws and is caught below.
                    if (checkCardResponseModel.getData().size()!=0){
                        recycleCardList.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        adapter = new CardListDeleteAdapter(getContext(),checkCardResponseModel.getData(), this,this);
                        recycleCardList.setAdapter(adapter);
                    }else{
                        recycleCardList.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            }  else if (serviceType.equalsIgnoreCase("saveCard")) {
                // The save reply is not inspected; the list is simply reloaded with a progress
                // indicator.
                getAddedCards(true);
            } else if (serviceType.equalsIgnoreCase("removeAddedCards")) {
                try {
                    // The delete reply is not inspected either; reloading the list shows whether
                    // the card is gone.
                    getAddedCards(true);
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            } else if (serviceType.equalsIgnoreCase("payfortCreateToken")) {
                try {
                    Log.e("TAG", "payfortCreateToken : " + response);
                    PayforTokenResponse payforTokenResponse = new ObjectMapper().readValue(response, PayforTokenResponse.class);
                    Log.e("TAG", "holder : " + payforTokenResponse.getData().getsdk_token());
                    // Starts the SDK payment with the returned token; the outcome arrives later in
                    // onPaymentRequestResponse.
                    requestForPayfortPayment(payforTokenResponse.getData().getsdk_token());
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            }else if (serviceType.equalsIgnoreCase("setDefaultSelectCard")) {
                try {
                    CommonResponse commonResponse = new ObjectMapper().readValue(response, CommonResponse.class);
                    // A success value of "0" means the server refused, and its message is shown.
                    // Any other value makes the adapter update the row at longPressPosition, which
                    // onLongClick set before the call.
                    if (commonResponse.getSuccess().equalsIgnoreCase("0")) {
                        Toast.makeText(getActivity(),commonResponse.getMessage(),Toast.LENGTH_SHORT).show();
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
     * Attached by the adapter to each row's delete control. A tag such as "3#tok" gives
     * selectedPosition 3 and fortToken "tok"; the card is removed only if the user taps Yes.
     */
    @Override
    public void onClick(View view) {
        // Tag format: position#tokenName
        String[] data = view.getTag().toString().split("#");

        selectedPosition = Integer.parseInt(data[0]);
        fortToken = data[1];

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle(getResources().getString(R.string.delete_card));
        alertDialog.setMessage(getResources().getString(R.string.deleteCard));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCard(true);
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no),
                (dialog, which) -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Builds a VERIFY_CARD request from the server-supplied token model, copying its access code,
     * merchant identifier, language, device id and signature, and hands it to
     * PayFortPayment.requestForAddCard.
     */
    private void requestForAddCard(PayfortTokenModel mPayfortTokenModel) {
        PayFortData payFortData = new PayFortData();
        payFortData.serviceCommand = "VERIFY_CARD";
        payFortData.accessCode = mPayfortTokenModel.getaccess_code();
        payFortData.merchantIdentifier = mPayfortTokenModel.getmerchant_identifier();
        payFortData.language = mPayfortTokenModel.getlanguage();
        payFortData.deviceId = mPayfortTokenModel.getdevice_id();
        payFortData.signature = mPayfortTokenModel.getsignature();

        PayFortPayment mPayFortPayment = new PayFortPayment(getActivity(), this, fortCallback, this, mPayfortTokenModel.getsdk_token());
        mPayFortPayment.requestForAddCard(payFortData);
    }

    /**
     * Starts a fixed purchase of "1" USD in English to register the card, using the email stored
     * under "emailpref". The merchant reference is the current time in milliseconds, so attempts
     * made in different milliseconds get different references.
     */
    private void requestForPayfortPayment(String sdk_token) {
        PayFortData payFortData = new PayFortData();
        payFortData.amount = "1";
        payFortData.command = "PURCHASE";
        payFortData.currency = "USD";
        payFortData.customerEmail = AppGlobal.getStringPreference(getContext(),"emailpref");
        payFortData.language = "en";
        payFortData.merchantReference = String.valueOf(System.currentTimeMillis());
        PayFortPayment payFortPayment = new PayFortPayment(getActivity(), this, fortCallback, this, sdk_token);
        payFortPayment.requestForPayment(payFortData);
    }
    /**
     * Returns early when data is null, so a result without an Intent reaches none of the branches
     * below, VALID_CARD included.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("savedPayment", requestCode+":"+resultCode);
        if (data == null) {
            return;
        }
        // A declined card gets a dialog that can close only through its OK button.
        if (requestCode == INVALID_CARD) {
            androidx.appcompat.app.AlertDialog.Builder localBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            final androidx.appcompat.app.AlertDialog localAlertDialog = localBuilder.create();
            localAlertDialog.setMessage(getString(R.string.transection_decline));
            localAlertDialog.setCanceledOnTouchOutside(false);
            localAlertDialog.setCancelable(false);
            localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                    localAlertDialog.dismiss();
                }
            });
            localAlertDialog.show();

        } else if (requestCode == VALID_CARD) {

            // A valid card result saves the card token on the server; the "saveCard" reply then
            // reloads the list.
            callSaveCardApi(true);

        } else if (requestCode == 222) {
            // Request code 222 results are handed to the PayFort callback manager so the SDK can
            // deliver its result through onPaymentRequestResponse.
            fortCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any exception is only printed, which leaves fortCallback null for the PayFortPayment objects
     * built later.
     */
    private void initilizePayFortSDK() {
        try {
            fortCallback = FortCallBackManager.Factory.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Going by the logged messages, 111 means no token was generated, 333 a cancelled payment and
     * 555 a failed one. Any other code counts as success.
     */
    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {

        Log.e("onPaymentResponse_save", String.valueOf(responseType));
        Log.e("responseData_save", String.valueOf(responseData));
        if (responseType == 111) {

            Log.e("onPaymentResponse", "Token not generated");
        } else if (responseType == 333) {

            // Cancelled and failed payments both open InvalidCardActivity with the SDK's response
            // code and message, and return under INVALID_CARD.
            Intent profile = new Intent(getActivity(), InvalidCardActivity.class);
            profile.putExtra("RESPONSE_CODE", responseData.responseCode);
            profile.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(profile, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment cancelled");

        } else if (responseType == 555) {
            Intent profile = new Intent(getActivity(), InvalidCardActivity.class);
            profile.putExtra("RESPONSE_CODE", responseData.responseCode);
            profile.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(profile, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment failed");
        }else {
            // On success the fortId is stored and sent under the RESPONSE_CODE extra; the
            // VALID_CARD result then triggers callSaveCardApi.
            fortid = responseData.fortId;
            Intent profile = new Intent(getActivity(), ValidCardActivity.class);
            profile.putExtra("RESPONSE_CODE", fortid);
            profile.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(profile, VALID_CARD);

        }
    }

    /**
     * A tag such as "1#tok#ref" gives position 1, token "tok" and merchant reference "ref". A card
     * already marked default only shows a toast. Otherwise a confirmation dialog that cannot be
     * dismissed by touching outside records the position and calls the set-default API only on OK.
     */
    @Override
    public boolean onLongClick(View view) {
        // Tag format: position#tokenName#merchantReference
        String[] data = view.getTag().toString().split("#");
        if (adapter.getItem(Integer.parseInt(data[0])).getDefaultCard() ) {
            Toast.makeText(getActivity(), getString(R.string.already_set_dc), Toast.LENGTH_SHORT).show();
        }else{
            androidx.appcompat.app.AlertDialog.Builder localBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            final androidx.appcompat.app.AlertDialog localAlertDialog = localBuilder.create();
            localAlertDialog.setMessage(getString(R.string.want_to_set_dc));
            localAlertDialog.setCanceledOnTouchOutside(false);
            localAlertDialog.setCancelable(false);
            localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                    longPressPosition = Integer.parseInt(data[0]);
                    callSetDefaultSelectCardApi(true, data[1], data[2]);
                    localAlertDialog.dismiss();
                }
            });

            localAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> localAlertDialog.dismiss());
            localAlertDialog.show();
        }
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
