/*
 * Holds one order still awaiting a rating, as bound by Jackson from JSON. The ids, worker name,
 * date, payment type and cost details are all strings, so numeric ones such as total_cost must be
 * parsed by the caller. A missing key leaves its field null.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PendingRatingModel implements Serializable {
    /**
     * total_cost and currencyrate stay text, so a JSON 45.5 arrives as "45.5". No conversion
     * between them is done here.
     */
    String orderid, userid, deviceid, workerid, workername, orderdate, paymenttype, total_cost, cost_type, currencyrate;

    @JsonProperty("orderid")
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @JsonProperty("userid")
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @JsonProperty("deviceid")
    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    @JsonProperty("workerid")
    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    @JsonProperty("workername")
    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    @JsonProperty("orderdate")
    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    @JsonProperty("paymenttype")
    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    /**
     * Three pairs in this class use camelCase accessors with snake_case or lowercase keys. This
     * annotation maps getTotalCost and setTotalCost to total_cost instead of totalCost.
     */
    @JsonProperty("total_cost")
    public String getTotalCost() {
        return total_cost;
    }

    public void setTotalCost(String total_cost) {
        this.total_cost = total_cost;
    }

    /**
     * This binds the pair to cost_type; dropping the annotation would change the key to costType.
     */
    @JsonProperty("cost_type")
    public String getCostType() {
        return cost_type;
    }

    public void setCostType(String cost_type) {
        this.cost_type = cost_type;
    }

    /**
     * This binds the pair to currencyrate rather than currencyRate.
     */
    @JsonProperty("currencyrate")
    public String getCurrencyRate() {
        return currencyrate;
    }

    public void setCurrencyRate(String currencyrate) {
        this.currencyrate = currencyrate;
    }
}
