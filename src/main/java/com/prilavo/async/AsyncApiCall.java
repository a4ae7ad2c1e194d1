/*
 * Runs one form-encoded POST through RequestWs off the main thread, optionally behind a modal
 * progress dialog, and routes the result back by tag. The constructors choose the listener.
 * onPreExecute shows the loader, doInBackground stores any exception in error, and onPostExecute
 * dismisses the loader and delivers the result unless the fragment has been detached. Like any
 * AsyncTask, an instance can execute only once.
 */
package com.prilavo.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.prilavo.R;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.ws.RequestWs;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POSTs the form pairs to the one URL given to execute, and hands the listener the tag, the body
 * and any error (body null) on the main thread. The tag only routes the reply; it is not sent.
 */
public class AsyncApiCall extends AsyncTask<String, Void, String> {
    private Context context;
    private Fragment fragment;
    private WsResponseListener listener;
    private String fromWhere;
    private List<NameValuePair> params;
    private boolean showLoader;
    private ProgressDialog dialog;
    /**
     * Stays null on success, so the listener receives either (tag, body, null) or (tag, null,
     * exception).
     */
    private Exception error;

    /** The context itself is the listener (an Activity, or LocationService). */
    public AsyncApiCall(Context context, String fromWhere, List<NameValuePair> params, boolean showLoader) {
        // The cast throws ClassCastException at construction if the context does not implement
        // WsResponseListener.
        this(context, null, (WsResponseListener) context, fromWhere, params, showLoader);
    }

    /** The fragment is the listener; its reply is dropped once it is no longer added. */
    public AsyncApiCall(Context context, Fragment fragment, String fromWhere, List<NameValuePair> params, boolean showLoader) {
        this(context, fragment, (WsResponseListener) fragment, fromWhere, params, showLoader);
    }

    public AsyncApiCall(Context context, Fragment fragment, WsResponseListener listener, String fromWhere, List<NameValuePair> params, boolean showLoader) {
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
        this.fromWhere = fromWhere;
        this.params = params;
        this.showLoader = showLoader;
    }

    // Runs on the calling thread (a Timer thread for some calls), so UI only when a loader is asked.
    @Override
    protected void onPreExecute() {
        // A finishing activity can no longer show a window, so the loader is skipped. If show
        // fails, dialog stays null and nothing is dismissed later.
        if (showLoader && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(R.string.pleasewait));
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
                dialog = null;
            }
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Only urls[0] is used. An empty argument list throws, and that exception reaches the
            // listener as the error.
            return new RequestWs().getPostRequest(urls[0], String.class, null, params);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        // The reply to a detached fragment is dropped only after the dialog is dismissed, so the
        // loader never outlives the call.
        if (fragment != null && !fragment.isAdded())
            return;
        listener.onDelieverResponse(fromWhere, result, error);
    }
}
