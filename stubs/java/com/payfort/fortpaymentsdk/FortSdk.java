// Stand-in for the PayFort FORT Android SDK entry point (not served): no payment is ever made, every request answers failure unless a test sets testResponse.
package com.payfort.fortpaymentsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.payfort.fortpaymentsdk.callbacks.FortInterfaces;
import com.payfort.fortpaymentsdk.domain.model.FortRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FortSdk {
    /** Test hook only: when a test sets it, requests succeed with this response map. */
    public static Map<String, Object> testResponse;
    private static final FortSdk INSTANCE = new FortSdk();

    public static FortSdk getInstance() {
        return INSTANCE;
    }

    /** A random id kept in private preferences, stable per installation. */
    public static String getDeviceId(Context context) {
        SharedPreferences p = context.getSharedPreferences("fort_sdk", Context.MODE_PRIVATE);
        String id = p.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** No checkout screen exists here, so the outcome is delivered at once. */
    public void registerCallback(Activity activity, FortRequest request, String environment, int requestCode,
                                 FortCallBackManager callBackManager, boolean showLoading, FortInterfaces.OnTnxProcessed callback) throws Exception {
        Map<String, Object> req = request.getRequestMap();
        // Answers within this call, before registerCallback returns, and never with onCancel; the
        // real SDK answers later, after its checkout activity closes.
        if (testResponse != null) callback.onSuccess(req, respond(req));
        else callback.onFailure(req, respond(req));
    }

    /** The response the service gives for the request: failure unless a test set testResponse. */
    public static Map<String, Object> respond(Map<String, Object> request) {
        Map<String, Object> res = new HashMap<>(request);
        if (testResponse != null) {
            res.putAll(testResponse);
        } else {
            res.put("status", "00");
            res.put("response_message", "Payment service not available");
        }
        return res;
    }
}
