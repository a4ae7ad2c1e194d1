/*
 * Maps a start-job reply. Jackson sets success and message as text and binds data to
 * StartJobModel, and callers read all three through the getters.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StartJobResponse implements Serializable {
    String success, message;
    /**
     * This is null whenever the reply omits data, for example a reply holding only success and
     * message.
     */
    StartJobModel data;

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
    public StartJobModel getData() {
        return data;
    }

    public void setData(StartJobModel data) {
        this.data = data;
    }
}
