/*
 * Carries an order id and a stop reason as JSON under the keys orderid and stopreason. The field
 * names orderr_id and stop_reason do not match those keys, so the annotated getters decide the
 * JSON names.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StopTimerModel implements Serializable {
    String orderr_id, stop_reason;


    @JsonProperty("orderid")
    public String getOrderID() {
        return orderr_id;
    }

    public void setOrderID(String orderr_id) {
        this.orderr_id = orderr_id;
    }

    @JsonProperty("stopreason")
    public String getStopReason() {
        return stop_reason;
    }

    public void setStopReason(String stop_reason) {
        this.stop_reason = stop_reason;
    }
}
