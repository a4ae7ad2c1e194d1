/*
 * Builds a translation request URL from the key, the text and a target language code, then sends
 * it as a GET through one shared AsyncHttpClient; the caller's handler receives the reply. Reply
 * is a base handler for subclasses to extend for the success case, and it hides the progress
 * dialog on either failure callback.
 */
package com.prilavo.fragment.workers;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prilavo.constant.AppGlobal;

import org.json.JSONObject;

import java.net.URLEncoder;

import cz.msebera.android.httpclient.Header;

 public class ChangeLanguage {

private static final String BASE_URL = com.prilavo.constant.WsConstant.TRANSLATE_URL;

private static final String KEY = "YOUR_API_KEY";
/**
 * One static client is shared by every call to post.
 */
private static AsyncHttpClient client = new AsyncHttpClient();

public ChangeLanguage() {
        super();
        }

    /** A translation reply handler that hides the progress dialog when the request fails. */
    public abstract static class Reply extends JsonHttpResponseHandler {
        private final Context context;

        public Reply(Context context) {
            this.context = context;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            AppGlobal.hideProgressDialog(context);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            AppGlobal.hideProgressDialog(context);
        }
    }

        public static void post(String text, String langCode, AsyncHttpResponseHandler responseHandler) {
        // Logs only the query and target chunks; the key chunk is left out.
        Log.e("LLLL_SNCY", makeTransChunk(text) + langDest(langCode));
        client.get(getAbsoluteUrl(text, langCode), responseHandler);
        }

private static String makeTransChunk(String yac) {
        // Uses URLEncoder's single-argument form, which encodes with the platform default charset,
        // so spaces become "+".
        return "&q=" + URLEncoder.encode(yac);
        }

private static String langSource(String lang) {
        return "&source=" + lang;
        }

private static String langDest(String lang) {
        return "&target=" + lang;
        }

/**
 * The result has the form BASE_URL followed by "key=…&q=…&target=…", so BASE_URL must supply
 * everything up to the start of the query.
 */
private static String getAbsoluteUrl(String relativeUrl, String language) {
        return BASE_URL + makeKeyChunk(KEY)+ makeTransChunk(relativeUrl)  + langDest(language);
        }

private static String makeKeyChunk(String key) {
        return "key=" + KEY;
        }
}
