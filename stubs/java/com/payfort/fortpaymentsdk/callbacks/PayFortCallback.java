// Stand-in for the PayFort FORT SDK custom-checkout callback (not served).
package com.payfort.fortpaymentsdk.callbacks;

import java.util.Map;

public interface PayFortCallback {
    void startLoading();

    void onSuccess(Map<String, ?> success, Map<String, ?> extras);

    void onFailure(Map<String, ?> failure, Map<String, ?> extras);
}
