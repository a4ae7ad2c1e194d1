// Stand-in for the PayFort FORT SDK request model (not served).
package com.payfort.fortpaymentsdk.domain.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FortRequest implements Serializable {
    private final HashMap<String, Object> requestMap = new HashMap<>();

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, ?> map) {
        requestMap.clear();
        requestMap.putAll(map);
    }
}
