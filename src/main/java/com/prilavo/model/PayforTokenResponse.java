/*
 * Maps a reply whose only bound key is data, which is deserialized into PayfortTokenModel. Every
 * other key in the reply is skipped by the class annotation, and data stays null when absent.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PayforTokenResponse implements Serializable {
    PayfortTokenModel data;

    @JsonProperty("data")
    public PayfortTokenModel getData() {
        return data;
    }

    public void setData(PayfortTokenModel data) {
        this.data = data;
    }
}
