/*
 * Maps one balance sheet row from JSON, with every value, amounts included, held as text, so
 * callers parse total_cost and currencyrate themselves before doing arithmetic.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BalanceSheetModel implements Serializable {
    /**
     * Each field stays null when its key is missing from the row.
     */
    String trajectionid, orderid, paymenttype, currencyrate, total_cost;

    @JsonProperty("trajectionid")
    public String getTrajectionid() {
        return trajectionid;
    }

    public void setTrajectionid(String trajectionid) {
        this.trajectionid = trajectionid;
    }

    @JsonProperty("orderid")
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @JsonProperty("paymenttype")
    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    /**
     * The annotation on this getter renames the whole currencyRate getter/setter pair, so the JSON
     * key "currencyrate" is read through setCurrencyRate and written back under the same
     * lower-case name.
     */
    @JsonProperty("currencyrate")
    public String getCurrencyRate() {
        return currencyrate;
    }

    public void setCurrencyRate(String currencyrate) {
        this.currencyrate = currencyrate;
    }

    @JsonProperty("total_cost")
    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }
}
