package com.prilavo.fragment.workers;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

 /**
  * Builds requests for the Google Cloud Translation v2 REST endpoint.
  */
 public class ChangeLanguage {

private static final String BASE_URL = com.prilavo.constant.WsConstant.TRANSLATE_URL;

private static final String KEY = "YOUR_API_KEY";
private static AsyncHttpClient client = new AsyncHttpClient();

public ChangeLanguage() {
        super();
        }

        /**
         * This sends a GET even though it is named post. No source language is set, so the service
         * detects it.
         */
        public static void post(String text, String langCode, AsyncHttpResponseHandler responseHandler) {
        Log.e("LLLL_SNCY", makeTransChunk(text) + langDest(langCode));
        client.get(getAbsoluteUrl(text, langCode), responseHandler);
        }

private static String makeTransChunk(String yac) {
        // The text is URL-encoded so that spaces or '&' in it cannot break the query string.
        return "&q=" + URLEncoder.encode(yac);
        }

private static String langSource(String lang) {
        return "&source=" + lang;
        }

private static String langDest(String lang) {
        return "&target=" + lang;
        }

private static String getAbsoluteUrl(String relativeUrl, String language) {
        // The key goes first because it is the only parameter that has no leading '&' after the
        // '?' in BASE_URL.
        return BASE_URL + makeKeyChunk(KEY)+ makeTransChunk(relativeUrl)  + langDest(language);
        }

private static String makeKeyChunk(String key) {
        return "key=" + KEY;
        }
}
