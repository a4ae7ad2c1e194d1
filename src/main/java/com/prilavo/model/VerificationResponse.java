/*
 * Maps a verification reply whose data object has the same shape as a worker login profile, so it
 * reuses LoginWorkerResponse.WorkerProfile. success and message are held as text.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VerificationResponse implements Serializable {
    String success, message;
    /**
     * This is null when the reply omits data. When present, it is filled through the same key
     * mapping as a login profile.
     */
    LoginWorkerResponse.WorkerProfile data;

    @JsonProperty("success")
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("data")
    public LoginWorkerResponse.WorkerProfile getData() {
        return data;
    }

    public void setData(LoginWorkerResponse.WorkerProfile data) {
        this.data = data;
    }
}
