package com.prilavo.extra;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a JSON document (the route from makeURL) with a plain HTTP GET.
 */
public class JSONParser {

    /**
     * Returns the response body, or null when the request fails or the status is not 200.
     */
    public String getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("JSONParser", "getJSONFromUrl: " + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
