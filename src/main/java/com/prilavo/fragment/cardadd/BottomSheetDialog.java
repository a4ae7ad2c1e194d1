/*
 * Shows a card-entry dialog and hands its card number, expiry, CVV and holder-name views to the
 * PayFort pay button, together with a FortRequest and an environment string taken from the
 * fragment arguments. The dialog is itself the PayFortCallback. startLoading shows a progress
 * overlay and disables the inputs, and onFailure logs the result and turns them back on. onSuccess
 * converts the result map to JSON, opens MainHomeActivity with it under "responseString", and
 * dismisses the dialog. Create it through newInstance, because init reads the arguments with
 * requireArguments.
 */
package com.prilavo.fragment.cardadd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.google.gson.Gson;
import com.payfort.fortpaymentsdk.callbacks.PayFortCallback;
import com.payfort.fortpaymentsdk.domain.model.FortRequest;
import com.payfort.fortpaymentsdk.views.CardCvvView;
import com.payfort.fortpaymentsdk.views.CardExpiryView;
import com.payfort.fortpaymentsdk.views.CardHolderNameView;
import com.payfort.fortpaymentsdk.views.FortCardNumberView;
import com.payfort.fortpaymentsdk.views.PayfortPayButton;
import com.payfort.fortpaymentsdk.views.model.PayComponents;

import java.util.Map;

public class BottomSheetDialog extends DialogFragment implements PayFortCallback {

    private FortCardNumberView fortCardNumberView;
    private CardExpiryView etCardExpiry;
    private CardCvvView etCardCvv;
    private CardHolderNameView cardHolderNameView;
    private PayfortPayButton btnPay;
    private RelativeLayout progressContainer;


    private final Gson gson = new Gson();

    /**
     * The bundle must hold a Serializable FortRequest under "fortRequest" and may hold a String
     * under "env"; init reads both back.
     */
    public static BottomSheetDialog newInstance(Bundle params) {
        BottomSheetDialog dialog = new BottomSheetDialog();
        dialog.setArguments(params);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.bottom_sheet_custom_card, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run before any payment callback, since startLoading and stopLoading use the
        // view fields it assigns.
        init(view);
    }

    private void init(View view){
        fortCardNumberView = view.findViewById(R.id.etCardNumberView);
        etCardExpiry = view.findViewById(R.id.etCardExpiry);
        etCardCvv = view.findViewById(R.id.etCardCvv);
        cardHolderNameView = view.findViewById(R.id.cardHolderNameView);
        btnPay = view.findViewById(R.id.btnPay);
        progressContainer = view.findViewById(R.id.progressContainer);

        // requireArguments throws IllegalStateException when no bundle was set; a missing "env"
        // becomes "".
        FortRequest fortRequest = (FortRequest) requireArguments().getSerializable("fortRequest");
        String env = requireArguments().getString("env", "");

        PayComponents payComponents = new PayComponents(fortCardNumberView, etCardCvv, etCardExpiry, cardHolderNameView);
        // Passing this fragment as the callback routes the button's outcome to onFailure,
        // onSuccess and startLoading below.
        btnPay.setup(env, fortRequest, payComponents, this);
    }

    @Override
    public void onFailure(Map<String, ?> failure, Map<String, ?> extras) {
        Log.e("TAG", "onFailure: "+ gson.toJson(failure));
        Log.e("TAG", "onFailure1: "+ extras);

        // Turning the fields back on lets the user correct the card and retry.
        stopLoading();
    }


    private void openResponsePage(String message) {
        stopLoading();
        Intent intent = new Intent(requireContext(), MainHomeActivity.class);
        intent.putExtra("responseString", message);
        startActivity(intent);
    }

    @Override
    public void onSuccess(Map<String, ?> success, Map<String, ?> extras) {
        Log.e("TAG", "onSuccess: "+ gson.toJson(success));
        Log.e("TAG", "onSuccess1: "+ extras);

        // The response page opens before dismiss so that requireContext runs while the dialog is
        // still shown.
        openResponsePage(gson.toJson(success));
        dismiss();

    }

    @Override
    public void startLoading() {
        progressContainer.setVisibility(View.VISIBLE);
        enableFields(false);
    }

    private void stopLoading() {
        progressContainer.setVisibility(View.GONE);
        enableFields(true);
    }

    /**
     * startLoading and stopLoading are the only callers, and they toggle all five inputs together.
     */
    private void enableFields(boolean b) {
        fortCardNumberView.setEnabled(b);
        etCardExpiry.setEnabled(b);
        etCardCvv.setEnabled(b);
        cardHolderNameView.setEnabled(b);
        btnPay.setEnabled(b);
    }
}
