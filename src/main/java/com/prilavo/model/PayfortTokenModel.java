/*
 * Maps a flat JSON object of ten string keys, covering device, token, signature, merchant and
 * response values. Each of the ten fields has a getter and a setter, so each one is both read and
 * written. Unknown keys are ignored on read and fields still null are left out on write. An object
 * built by setting only a few fields therefore sends only those keys.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PayfortTokenModel implements Serializable {
    /**
     * All values are plain strings; response_code and status are not interpreted here, so any
     * check against expected codes is left to callers.
     */
    String device_id, language, sdk_token, signature, merchant_identifier, access_code,
            service_command,response_code,response_message,status;



    /**
     * Lower-case accessor names such as getresponse_code still yield the bean name response_code.
     * The annotation pins the key to that same spelling, so getter and setter bind to one
     * property.
     */
    @JsonProperty("response_code")
    public String getresponse_code() {
        return response_code;
    }

    public void setresponse_code(String response_code) {
        this.response_code = response_code;
    }

    @JsonProperty("response_message")
    public String getresponse_message() {
        return response_message;
    }

    public void setresponse_message(String response_message) {
        this.response_message = response_message;
    }

    @JsonProperty("service_command")
    public String getservice_command() {
        return service_command;
    }

    public void setservice_command(String service_command) {
        this.service_command = service_command;
    }

    @JsonProperty("device_id")
    public String getdevice_id() {
        return device_id;
    }

    public void setdevice_id(String device_id) {
        this.device_id = device_id;
    }

    @JsonProperty("sdk_token")
    public String getsdk_token() {
        return sdk_token;
    }

    public void setsdk_token(String sdk_token) {
        this.sdk_token = sdk_token;
    }

    @JsonProperty("signature")
    public String getsignature() {
        return signature;
    }

    public void setsignature(String signature) {
        this.signature = signature;
    }

    @JsonProperty("merchant_identifier")
    public String getmerchant_identifier() {
        return merchant_identifier;
    }

    public void setmerchant_identifier(String merchant_identifier) {
        this.merchant_identifier = merchant_identifier;
    }

    @JsonProperty("access_code")
    public String getaccess_code() {
        return access_code;
    }

    public void setaccess_code(String access_code) {
        this.access_code = access_code;
    }

    @JsonProperty("language")
    public String getlanguage() {
        return language;
    }

    public void setlanguage(String language) {
        this.language = language;
    }

    @JsonProperty("status")
    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }
}
