/*
 * Sends an order id, a stop time and a worker-stop flag under the keys orderid, stoptime and
 * is_workerstop.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserStopTimerModel implements Serializable {
    /**
     * is_workerstop starts as "0", so it is written even when no caller sets it. A read without
     * that key keeps "0", and only an explicit setIsWorkerStop(null) drops it from output.
     */
    String orderr_id, stop_time,is_workerstop="0";


    @JsonProperty("orderid")
    public String getOrderID() {
        return orderr_id;
    }

    public void setOrderID(String orderr_id) {
        this.orderr_id = orderr_id;
    }

    @JsonProperty("stoptime")
    public String getStopTime() {
        return stop_time;
    }

    public void setStopTime(String stop_time) {
        this.stop_time = stop_time;
    }
    @JsonProperty("is_workerstop")
    public String getIsWorkerStop() {
        return is_workerstop;
    }

    public void setIsWorkerStop(String is_workerstop) {
        this.is_workerstop = is_workerstop;
    }
}
