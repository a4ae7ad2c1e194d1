package com.prilavo.ws;

import com.prilavo.extra.TimeOutException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebServiceRequestGet {
    private HttpClient client;
    private String url;

    public WebServiceRequestGet(final String url) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);
        HttpConnectionParams.setSoTimeout(httpParameters, 100000);
        client = new DefaultHttpClient(httpParameters);
        this.url = url;
    }

    /**
     * Only status 200 returns the body; any other status throws with its code and reason.
     */
    public <CLS> String execute(Class<CLS> beanClass) throws Exception {
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            int statusCode = response.getStatusLine().getStatusCode();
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
