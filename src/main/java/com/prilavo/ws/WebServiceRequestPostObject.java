/*
 * Builds a JSON POST and hands it to WebServiceRequestGet.send, so it shares that method's
 * timeouts, its 200-only rule and its timeout wrapping.
 */
package com.prilavo.ws;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WebServiceRequestPostObject {
    private String url;

    public WebServiceRequestPostObject(final String url) {
        this.url = url;
    }

    /**
     * POSTs jsonObject, or the Jackson form of object when jsonObject is null, as a JSON body.
     * Only status 200 returns the body.
     */
    public <CLS> String execute(JSONObject jsonObject, Class<CLS> beanClass, Object object) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        // A fresh ObjectMapper honours the model annotations, so null properties are omitted. If
        // both arguments are null, the body is the literal null.
        String body = jsonObject != null ? jsonObject.toString() : new ObjectMapper().writeValueAsString(object);
        StringEntity entity = new StringEntity(body, "UTF-8");
        // This replaces the text/plain type that StringEntity set; the bytes remain UTF-8.
        entity.setContentType("application/json");
        httpPost.setEntity(entity);
        return WebServiceRequestGet.send(httpPost);
    }
}
