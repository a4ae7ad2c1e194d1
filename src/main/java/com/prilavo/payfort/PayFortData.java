/*
 * Gson maps each annotated field to its snake_case key in both directions. amount, command,
 * currency, language and signature have no annotation, so their own names are the keys.
 */
package com.prilavo.payfort;

import com.google.gson.annotations.SerializedName;

/**
 * Request values for PayFortPayment and, filled by Gson, the SDK's response. The field names
 * follow the SDK's snake_case keys.
 */
public class PayFortData {
    /**
     * Every value is a String, so amount goes out exactly as the caller formatted it. Gson skips
     * transient fields by default, so paymentResponse is also left out of any JSON built from this
     * object.
     */
    public String amount, command, currency, language, signature;
    @SerializedName("response_code")
    public String responseCode;
    @SerializedName("response_message")
    public String responseMessage;
    @SerializedName("fort_id")
    public String fortId;
    @SerializedName("merchant_reference")
    public String merchantReference;
    @SerializedName("sdk_token")
    public String sdkToken;
    @SerializedName("service_command")
    public String serviceCommand;
    @SerializedName("customer_email")
    public String customerEmail;
    @SerializedName("access_code")
    public String accessCode;
    @SerializedName("merchant_identifier")
    public String merchantIdentifier;
    @SerializedName("device_id")
    public String deviceId;

    /** The raw response JSON; set by PayFortPayment, never read from the response. */
    public transient String paymentResponse;
}
