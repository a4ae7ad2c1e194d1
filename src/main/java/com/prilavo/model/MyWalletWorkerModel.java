/*
 * Holds one entry of a worker's wallet list, as bound by Jackson from JSON. All eight values,
 * money figures and rate included, stay strings, so callers must parse them before computing with
 * them. A missing key leaves its field null.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MyWalletWorkerModel implements Serializable {
    /**
     * amount and adminamount are separate keys read side by side. A JSON 100 and 10 become "100"
     * and "10", and no relation between them is computed here.
     */
    String wwid, orderid, paymenttype, status, amount, adminamount, description, currencyrate;

    @JsonProperty("wwid")
    public String getWwid() {
        return wwid;
    }

    public void setWwid(String wwid) {
        this.wwid = wwid;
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

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("amount")
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @JsonProperty("adminamount")
    public String getAdminamount() {
        return adminamount;
    }

    public void setAdminamount(String adminamount) {
        this.adminamount = adminamount;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The annotation binds getCurrencyRate and setCurrencyRate to the key currencyrate; without
     * it, Jackson would use currencyRate.
     */
    @JsonProperty("currencyrate")
    public String getCurrencyRate() {
        return currencyrate;
    }

    public void setCurrencyRate(String currencyrate) {
        this.currencyrate = currencyrate;
    }
}
