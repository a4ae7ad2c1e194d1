// Stand-in for the PayFort FORT SDK pay button (not served): a tap reports failure (unpaid) unless a test set FortSdk.testResponse.
package com.payfort.fortpaymentsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.PayFortCallback;
import com.payfort.fortpaymentsdk.domain.model.FortRequest;
import com.payfort.fortpaymentsdk.views.model.PayComponents;

import java.util.Map;

public class PayfortPayButton extends Button {
    public PayfortPayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK, no payment is sent: environment and components are ignored, and success
     * needs FortSdk.testResponse.
     */
    public void setup(String environment, FortRequest request, PayComponents components, PayFortCallback callback) {
        setOnClickListener(v -> {
            callback.startLoading();
            Map<String, Object> req = request.getRequestMap(), res = FortSdk.respond(req);
            if (FortSdk.testResponse != null) callback.onSuccess(res, req);
            else callback.onFailure(res, req);
        });
    }
}
