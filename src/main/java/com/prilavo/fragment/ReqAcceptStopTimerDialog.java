package com.prilavo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.prilavo.R;

/**
 * Shows the worker's reason for stopping the arrival timer; the customer must accept or decline.
 */
public class ReqAcceptStopTimerDialog extends Dialog {

    public interface AcceptDeclineStopTimerInterface {
        void onAccept();

        void onDecline();
    }

    public ReqAcceptStopTimerDialog(Context context, AcceptDeclineStopTimerInterface listener, String stopReason) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_req_accept_stop_timer);
        setCancelable(false);
        ((TextView) findViewById(R.id.tvStopReason)).setText(stopReason);
        findViewById(R.id.tvStopAccept).setOnClickListener(v -> {
            dismiss();
            listener.onAccept();
        });
        findViewById(R.id.tvStopDecline).setOnClickListener(v -> {
            dismiss();
            listener.onDecline();
        });
    }
}
