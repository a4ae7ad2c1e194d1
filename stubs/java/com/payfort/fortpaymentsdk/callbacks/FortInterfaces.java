// Stand-in for the PayFort FORT SDK callback interfaces (not served).
package com.payfort.fortpaymentsdk.callbacks;

import java.util.Map;

public interface FortInterfaces {
    interface OnTnxProcessed {
        void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);

        void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);

        void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);
    }
}
