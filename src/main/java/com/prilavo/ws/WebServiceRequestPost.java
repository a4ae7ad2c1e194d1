/*
 * Sends one HTTP POST with the Apache client and returns the body as text when the status is 200.
 * If a request object is given, it is sent as JSON built by a Jackson mapper shared by all
 * instances. Otherwise the name-value pairs are sent URL-encoded, and with neither the post has no
 * body. Connect and read timeouts become TimeOutException; other failures are logged with the last
 * status code and rethrown. abort() works through the httpPost field, so it can only cancel a post
 * that this same instance is running.
 */
package com.prilavo.ws;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.prilavo.extra.TimeOutException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebServiceRequestPost {
    private static final String LOG_TAG = "WebServiceRequestPost";

    private HttpClient client;
    private HttpResponse response;
    private HttpPost httpPost;
    private HttpParams httpParameters;
    private String url;
    String data;

    private static final Lock lock = new ReentrantLock();
    private static ObjectMapper mapper = null;

    public WebServiceRequestPost(final String url) {
        httpParameters = new BasicHttpParams();
        // Both timeouts are in milliseconds: 100000 means 100 seconds to connect and 100 seconds
        // of read inactivity.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);
        HttpConnectionParams.setSoTimeout(httpParameters, 100000);
        client = new DefaultHttpClient(httpParameters);
        this.url = url;
    }

    public <Request, Response> String execute(List<NameValuePair> nameValuePairs, Class<Response> responseType, Request request) throws Exception {
        int statusCode = 0;
        try {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                Log.d(LOG_TAG, "Executing url: " + url);

            httpPost = new HttpPost(url);

            ObjectWriter objectWriter = getMapper().writer();

            // When a request object is present, nameValuePairs is ignored entirely.
            if (request != null) {
                String entity = "";
                if (request != null)
                    entity = objectWriter.writeValueAsString(request);

                StringEntity stringEntity = new StringEntity(entity, "UTF-8");

                httpPost.setEntity(stringEntity);
            } else if (nameValuePairs != null)
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        "UTF-8"));
            try {
                response = client.execute(httpPost);
                response.getAllHeaders();

                // Covers the case where abort() ran on another thread while this post was being
                // sent.
                if (httpPost.isAborted())
                    throw new Exception(String.format(
                            "Operation [%s] is aborted.", url));

            } catch (SocketException e) {
                e.printStackTrace();
            }

            statusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success; a code like 201 or 204 goes to the error branch with the
            // code and reason phrase.
            if (statusCode == 200) {
                data = EntityUtils.toString(response.getEntity());
                // Clearing the field makes a later abort() call do nothing for the post that has
                // already finished.
                httpPost = null;
                return data;
            } else
                throw new Exception("Error: " + statusCode + " - "
                        + response.getStatusLine().getReasonPhrase());

        } catch (SocketTimeoutException e) {
            // A read that stays idle for more than 100 seconds ends up here. The wrapped exception
            // is thrown from a catch, so the general catch below does not log it.
            throw new TimeOutException("Socket Timeout Exception", e);
        } catch (ConnectTimeoutException e) {
            throw new TimeOutException("Connect Timeout Exception", e);
        } catch (Exception e) {
            // statusCode is still 0 here if the failure happened before any response was read.
            Log.e(LOG_TAG, "Status code here: " + statusCode + " Exception thrown here: " + e.getMessage());
            throw e;
        }
    }

    public void abort() throws Exception {
        if (httpPost != null) {
            httpPost.abort();
            httpPost = null;
        }
    }

    /**
     * The mapper is created once, on first use, and shared by every instance.
     * WRITE_NULL_MAP_VALUES is turned off, so map entries whose values are null are left out of
     * the JSON.
     */
    protected synchronized ObjectMapper getMapper() {
        // Once the mapper exists, callers return here without taking the static lock.
        if (mapper != null)
            return mapper;

        try {

            lock.lock();
            if (mapper == null) {
                mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES,
                        false);
            }
            lock.unlock();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Mapper Initialization Failed. Exception :: " + e.getMessage());
        }

        return mapper;
    }
}
