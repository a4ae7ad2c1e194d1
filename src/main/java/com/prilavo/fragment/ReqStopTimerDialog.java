package com.prilavo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;

import com.prilavo.R;

/**
 * Asks the worker why the arrival timer should stop and hands the reason to the listener.
 */
public class ReqStopTimerDialog extends Dialog {

    public interface StopReasonListener {
        void onSubmit(String reason);
    }

    public ReqStopTimerDialog(Activity activity, StopReasonListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_req_stop_timer);
        EditText reason = findViewById(R.id.etStopReason);
        findViewById(R.id.tvStopCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvStopSubmit).setOnClickListener(v -> {
            String text = reason.getText().toString().trim();
            if (text.isEmpty()) {
                reason.setError(activity.getString(R.string.stop_timer_enter_reason));
                return;
            }
            dismiss();
            listener.onSubmit(text);
        });
    }
}
