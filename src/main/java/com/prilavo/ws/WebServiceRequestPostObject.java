package com.prilavo.ws;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.extra.TimeOutException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebServiceRequestPostObject {
    private HttpClient client;
    private String url;

    public WebServiceRequestPostObject(final String url) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);
        HttpConnectionParams.setSoTimeout(httpParameters, 100000);
        client = new DefaultHttpClient(httpParameters);
        this.url = url;
    }

    /**
     * POSTs jsonObject, or the Jackson form of object when jsonObject is null, as a JSON body.
     * Only status 200 returns the body.
     */
    public <CLS> String execute(JSONObject jsonObject, Class<CLS> beanClass, Object object) throws Exception {
        try {
            HttpPost httpPost = new HttpPost(url);
            String body = jsonObject != null ? jsonObject.toString() : new ObjectMapper().writeValueAsString(object);
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse response = client.execute(httpPost);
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
