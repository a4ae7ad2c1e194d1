/*
 * Holds one card-payment record as JSON. The class-level settings make Jackson drop unknown keys
 * on read and leave out null properties on write. Only fields with a getter/setter pair below take
 * part in JSON. Under Jackson's default visibility, the other package-private fields, such as
 * amount or signature, are neither filled nor written.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PayFortCardModel implements Serializable {
    /**
     * Every value stays the raw string from the JSON, so amounts, codes and dates are not parsed
     * or checked here.
     */
    String access_code, amount, authorization_code, card_number, command, currency, customer_email, customer_name, eci,
            expiry_date, fort_id, language, merchant_identifier,
            message_status, merchant_reference, payment_option, phone_number,
            response_code, response_message, signature, status, token_name;

    /**
     * These are boxed Booleans rather than primitives, so an absent flag stays null and is left
     * out on write instead of being sent as false.
     */
    Boolean card_added, default_card;




    @JsonProperty("message_status")
    public String getMessage_status() {
        return message_status;
    }

    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }

    @JsonProperty("merchant_reference")
    public String getMerchant_reference() {
        return merchant_reference;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }

    @JsonProperty("token_name")
    public String getToken_name() {
        return token_name;
    }

    public void setToken_name(String token_name) {
        this.token_name = token_name;
    }

    @JsonProperty("response_message")
    public String getResponse_message() {
        return response_message;
    }

    public void setResponse_message(String response_message) {
        this.response_message = response_message;
    }


    /**
     * The annotation ties the key fort_id to the bean name fortId. The unannotated setter joins
     * the same property, so reading fort_id goes through setFortId.
     */
    @JsonProperty("fort_id")
    public String getFortId() {
        return fort_id;
    }

    public void setFortId(String fort_id) {
        this.fort_id = fort_id;
    }


    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @JsonProperty("card_number")
    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }


    @JsonProperty("payment_option")
    public String getPayment_option() {
        return payment_option;
    }

    public void setPayment_option(String payment_option) {
        this.payment_option = payment_option;
    }

    /**
     * This uses the same renaming as fort_id: the key default_card maps to getDefaultCard and
     * setDefaultCard.
     */
    @JsonProperty("default_card")
    public Boolean getDefaultCard() {
        return default_card;
    }

    public void setDefaultCard(Boolean default_card) {
        this.default_card = default_card;
    }
}
