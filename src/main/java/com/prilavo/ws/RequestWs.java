/*
 * Gives one method per request style, each creating a new request object for its URL and returning
 * the response body as a string. GET takes only a class, form or object POST goes through
 * WebServiceRequestPost, and JSON POST goes through WebServiceRequestPostObject. Exceptions from
 * those objects reach the caller unchanged.
 */
package com.prilavo.ws;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RequestWs {

    public <CLS> String getGetRequest(String url, Class<CLS> beanClass)
            throws Exception {
        WebServiceRequestGet webServiceRequest = new WebServiceRequestGet(url);
        return webServiceRequest.execute(beanClass);
    }

    public <CLS> String getPostRequest(String url, Class<CLS> beanClass,
                                       Object object, List<NameValuePair> nameValuePairs) throws Exception {
        WebServiceRequestPost webServiceRequest = new WebServiceRequestPost(url);
        // The argument order here is pairs, then class, then object, which differs from this
        // method's own signature.
        return webServiceRequest.execute(nameValuePairs, beanClass, object);
    }

    public <CLS> String getPostJsonRequest(String url, Class<CLS> beanClass,
                                           Object object, JSONObject jsonObject)
            throws Exception {
        WebServiceRequestPostObject webServiceRequest = new WebServiceRequestPostObject(url);
        return webServiceRequest.execute(jsonObject, beanClass, object);
    }
}
