/*
 * Holds one worker's summary as JSON: id, jobs done, balance, online status, payment method,
 * rating, three rate values, a certificate value and a country id. Each of the eleven fields has
 * an annotated getter and a setter. Unknown keys are ignored on read and null fields are left out
 * on write.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WorkerDetailInfoModel implements Serializable {

    /**
     * Every value, including counts, balance and rating, stays a string. Nothing here parses them,
     * so a rating of "4.5" or "" reaches callers unchanged and numeric handling lives with them.
     */
    String workerid,noofjobdone,totalbalance,onlinestatus,paymentmethod,rating,fhourrate,shourrate,insrate,workercertificate, countryId;

    @JsonProperty("workerid")
    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    @JsonProperty("noofjobdone")
    public String getNoofjobdone() {
        return noofjobdone;
    }

    public void setNoofjobdone(String noofjobdone) {
        this.noofjobdone = noofjobdone;
    }

    @JsonProperty("totalbalance")
    public String getTotalbalance() {
        return totalbalance;
    }

    public void setTotalbalance(String totalbalance) {
        this.totalbalance = totalbalance;
    }

    @JsonProperty("onlinestatus")
    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    @JsonProperty("paymentmethod")
    public String getPaymentmethod() {
        return paymentmethod;
    }

    public void setPaymentmethod(String paymentmethod) {
        this.paymentmethod = paymentmethod;
    }

    @JsonProperty("rating")
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    @JsonProperty("fhourrate")
    public String getFhourrate() {
        return fhourrate;
    }

    public void setFhourrate(String fhourrate) {
        this.fhourrate = fhourrate;
    }

    @JsonProperty("shourrate")
    public String getShourrate() {
        return shourrate;
    }

    public void setShourrate(String shourrate) {
        this.shourrate = shourrate;
    }

    /**
     * fhourrate, shourrate and insrate use the same keys as in StartJobModel, so their values can
     * be copied across as strings without conversion.
     */
    @JsonProperty("insrate")
    public String getInsrate() {
        return insrate;
    }

    public void setInsrate(String insrate) {
        this.insrate = insrate;
    }
    @JsonProperty("workercertificate")
    public String getWorkercertificate() {
        return workercertificate;
    }

    public void setWorkercertificate(String workercertificate) {
        this.workercertificate = workercertificate;
    }

    /**
     * The field is countryId but the key is countryid. The annotated getter sets that key for both
     * reading and writing, since the setter joins the same property.
     */
    @JsonProperty("countryid")
    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
