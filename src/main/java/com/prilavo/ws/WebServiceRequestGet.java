/*
 * Performs blocking HTTP calls with the legacy Apache client and returns response bodies as
 * Strings. execute sends a GET to the URL fixed at construction, and send is shared with
 * WebServiceRequestPostObject. Because each call blocks until a reply or a timeout, it must run
 * off Android's main thread.
 */
package com.prilavo.ws;

import com.prilavo.extra.TimeOutException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebServiceRequestGet {
    private String url;

    public WebServiceRequestGet(final String url) {
        this.url = url;
    }

    public <CLS> String execute(Class<CLS> beanClass) throws Exception {
        return send(new HttpGet(url));
    }

    /**
     * Sends the request with WebServiceRequestPost's 100 s timeouts. Only status 200 returns the
     * body; any other status throws with its code and reason.
     */
    static String send(HttpUriRequest request) throws Exception {
        HttpParams httpParameters = new BasicHttpParams();
        // Both limits are in milliseconds: 100000 ms to connect, and 100000 ms of silence while
        // reading, before a timeout.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);
        HttpConnectionParams.setSoTimeout(httpParameters, 100000);
        try {
            // A new client is built for every call, so no pooled connections or cookies carry over
            // between requests.
            HttpResponse response = new DefaultHttpClient(httpParameters).execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only exactly 200 returns the body, which EntityUtils decodes with the response's
            // charset, or ISO-8859-1 if none is named. A 201 or 204 also takes the throw below,
            // which produces a message such as Error: 404 - Not Found.
            if (statusCode == 200)
                return EntityUtils.toString(response.getEntity());
            throw new Exception("Error: " + statusCode + " - " + response.getStatusLine().getReasonPhrase());
        } catch (SocketTimeoutException e) {
            throw new TimeOutException("Socket Timeout Exception", e);
        } catch (ConnectTimeoutException e) {
            throw new TimeOutException("Connect Timeout Exception", e);
        }
    }
}
