/*
 * Maps a reply with a single bound key, data, which is deserialized into PayFortCardModel. Other
 * keys are dropped, and data is null if the reply lacks it.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PayfortCardResponseModel implements Serializable {
    PayFortCardModel data;

    @JsonProperty("data")
    public PayFortCardModel getData() {
        return data;
    }

    public void setData(PayFortCardModel data) {
        this.data = data;
    }
}
