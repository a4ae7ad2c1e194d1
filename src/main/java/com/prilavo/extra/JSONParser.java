package com.prilavo.extra;

import android.util.Log;

import com.prilavo.ws.RequestWs;

/**
 * Downloads a JSON document (the route from makeURL) with a plain HTTP GET.
 */
public class JSONParser {

    /**
     * Returns the response body, or null when the request fails or the status is not 200.
     */
    public String getJSONFromUrl(String url) {
        try {
            return new RequestWs().getGetRequest(url, String.class);
        } catch (Exception e) {
            Log.e("JSONParser", "getJSONFromUrl: " + e.getMessage());
            return null;
        }
    }
}
