/*
 * Hosts a stop-timer request dialog over an otherwise empty activity, using the stop reason from
 * the shared AppGlobal.stopTimerModel, which must be set before this activity starts. Accepting or
 * declining sends a "userpausejob" request with the order id and is_workerstop "1" or "0", then
 * finishes without waiting for the reply. When the reply parses, it is stored in
 * AppGlobal.userStopTimerModelUser and an "accept_decline_stop_timer" event is posted on the
 * application bus.
 */
package com.prilavo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.fragment.ReqAcceptStopTimerDialog;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.UserStopTimerModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StopTimerActivity extends BaseActivity implements WsResponseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_timer);
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Touching outside the window does not dismiss this activity; it ends through one of the
        // dialog's two callbacks.
        this.setFinishOnTouchOutside(false);
        ReqAcceptStopTimerDialog builder = new ReqAcceptStopTimerDialog(this, new ReqAcceptStopTimerDialog.AcceptDeclineStopTimerInterface() {
            @Override
            public void onAccept() {
                // acceptRejectReq only starts the async call, so finish() runs before any reply.
                // The response handler touches only static state and the bus, never views.
                acceptRejectReq("1");
                Toast.makeText(getApplicationContext(), "Accept", Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onDecline() {
                // "0" marks a decline; the same request path is used as for accept.
                acceptRejectReq("0");
                Toast.makeText(getApplicationContext(), "Decline", Toast.LENGTH_SHORT).show();
                finish();

            }
        }, AppGlobal.stopTimerModel.getStopReason());

        builder.show();
        // The transparent window background leaves the dialog layout to draw its own shape; the
        // width fills the screen and the height wraps the content.
        builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Takes the order id from the shared stopTimerModel. Without a network only a toast is shown,
     * and the callers still finish the activity.
     */
    private void acceptRejectReq(String isworkersta) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> httppost = new ArrayList<>();
            httppost.add(new BasicNameValuePair(WsConstant.method, "userpausejob"));
            httppost.add(new BasicNameValuePair(WsConstant.orderid, AppGlobal.stopTimerModel.getOrderID()));
            httppost.add(new BasicNameValuePair(WsConstant.is_workerstop, isworkersta));

            AsyncApiCall mAsync = new AsyncApiCall(this, "userpausejob", httppost, true);
            mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * A transport error, a null model or a parse failure is dropped silently, so neither the
     * global model nor the bus event changes.
     */
    @Override
    public void onDelieverResponse(String fromWhere, String resp, Exception error) {
        if (error == null) {
            if (fromWhere.equalsIgnoreCase("userpausejob")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    UserStopTimerModel orderResponse = mapper.readValue(resp, UserStopTimerModel.class);
                    if (orderResponse != null) {
                        AppGlobal.userStopTimerModelUser = orderResponse;
                        MyApplication.getInstance().getBus().post("accept_decline_stop_timer");
                    }
                } catch (Exception e) {

                }
            }
        }
    }

}
