/*
 * Listens for SMS Retriever broadcasts and hands a six-digit code or a timeout to an OTPListener.
 * onReceive acts only when a listener has been set and the intent action is SMS_RETRIEVED_ACTION.
 * It then reads the status from the extras, extracts the code on SUCCESS and reports TIMEOUT.
 * Other status codes are ignored, and any exception is caught and logged.
 */
package com.prilavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    private String TAG = SMSReceiver.class.getSimpleName();
    private String TAG1 = this.getClass().getCanonicalName();
    private OTPListener otpListener;

    /**
     * Must be called before a broadcast arrives; with no listener, broadcasts are ignored.
     */
    public void setOnOTPListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.e(TAG,"intent.getAction()"+intent.getAction());
            if(otpListener!=null && SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                if (extras!=null && extras.containsKey(SmsRetriever.EXTRA_STATUS)) {
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                    Log.e(TAG, "SmsRetriever.EXTRA_STATUS");
                    if (status != null) {
                        Log.e(TAG, "status" + status.getStatusCode());
                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                                Log.e(TAG, "message received");
                                // The OTP is the first six-digit run in the message
                                Pattern pattern = Pattern.compile("\\d{6}");
                                // For "Code 123456 expires", find gives "123456". For a
                                // seven-digit run "1234567" it gives the first six, "123456". With
                                // no six digits in a row nothing is reported. A null message makes
                                // matcher throw, and the catch below absorbs that.
                                Matcher matcher = pattern.matcher(message);
                                if (matcher.find()) {
                                    otpListener.onSMSRecieved(matcher.group(0));
                                }
                                break;
                            case CommonStatusCodes.TIMEOUT:
                                // Waiting for the SMS timed out
                                otpListener.onTimeOut();
                                break;
                        }
                    }
                } else {
                    // Reached when extras are missing or lack the status key.
                    Log.e(TAG, "null");
                }
            }
        }
        catch (Exception exceptionMessage)
        {
            Log.e("exceptionMessage", exceptionMessage.getMessage());
            exceptionMessage.printStackTrace();
        }
    }


    /**
     * onSMSRecieved receives only the extracted code, not the full message text.
     */
    public interface OTPListener {
        void onSMSRecieved(String message);

        void onTimeOut();
    }
}
