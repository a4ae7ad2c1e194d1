/*
 * Maps one invoice record from JSON into flat text fields: order identity and timing, cost
 * figures, rating, job dates and description, currency data, worker position and image references.
 * Nothing is computed here. Every amount, coordinate and date stays a String exactly as sent, so
 * display and arithmetic code must parse them and allow for null when a key is absent.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceDataClass implements Serializable {
    /**
     * The cost parts total_cost, jobvalue, insrate, extracost, subtotal and tax_amount are stored
     * independently, and no method checks that they add up. Any sum shown should either come from
     * these fields as received or be recomputed by the caller.
     */
    String orderid, orderdate, ordertime, timezone, currency, total_cost, jobvalue, insrate, extracost, subtotal, tax_amount, rating, start_date, end_date, description, ecostinfo, currencyrate, worker_lat, worker_lng, staticmap, workerimage, paymenticon_image;

    @JsonProperty("orderid")
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @JsonProperty("orderdate")
    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    @JsonProperty("ordertime")
    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    /**
     * timezone travels beside orderdate and ordertime as separate text. Nothing here combines
     * them, so building a full timestamp is up to the caller.
     */
    @JsonProperty("timezone")
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @JsonProperty("total_cost")
    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }

    @JsonProperty("jobvalue")
    public String getJobvalue() {
        return jobvalue;
    }

    public void setJobvalue(String jobvalue) {
        this.jobvalue = jobvalue;
    }

    @JsonProperty("insrate")
    public String getInsrate() {
        return insrate;
    }

    public void setInsrate(String insrate) {
        this.insrate = insrate;
    }

    @JsonProperty("extracost")
    public String getExtracost() {
        return extracost;
    }

    public void setExtracost(String extracost) {
        this.extracost = extracost;
    }

    @JsonProperty("subtotal")
    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    @JsonProperty("tax_amount")
    public String getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    /**
     * rating arrives as text, so code that wants a number must parse it and cope with null.
     */
    @JsonProperty("rating")
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * start_date and end_date are unparsed text, so computing a duration means parsing both; it
     * cannot be read from this object directly.
     */
    @JsonProperty("start_date")
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    @JsonProperty("end_date")
    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * ecostinfo is free text kept separate from extracost, and no code here links the two.
     */
    @JsonProperty("ecostinfo")
    public String getEcostinfo() {
        return ecostinfo;
    }

    public void setEcostinfo(String ecostinfo) {
        this.ecostinfo = ecostinfo;
    }

    /**
     * currencyrate is text, so parse it before using it in arithmetic, and handle null for replies
     * that lack the key.
     */
    @JsonProperty("currencyrate")
    public String getCurrencyrate() {
        return currencyrate;
    }

    public void setCurrencyrate(String currencyrate) {
        this.currencyrate = currencyrate;
    }

    /**
     * Latitude and longitude are separate Strings, and both must be parsed and present before a
     * map position can be built from them.
     */
    @JsonProperty("worker_lat")
    public String getWorker_lat() {
        return worker_lat;
    }

    public void setWorker_lat(String worker_lat) {
        this.worker_lat = worker_lat;
    }

    @JsonProperty("worker_lng")
    public String getWorker_lng() {
        return worker_lng;
    }

    public void setWorker_lng(String worker_lng) {
        this.worker_lng = worker_lng;
    }

    /**
     * staticmap, workerimage and paymenticon_image are stored as received; this class never
     * resolves or loads them.
     */
    @JsonProperty("staticmap")
    public String getStaticmap() {
        return staticmap;
    }

    public void setStaticmap(String staticmap) {
        this.staticmap = staticmap;
    }

    @JsonProperty("workerimage")
    public String getWorkerimage() {
        return workerimage;
    }

    public void setWorkerimage(String workerimage) {
        this.workerimage = workerimage;
    }

    @JsonProperty("paymenticon_image")
    public String getPaymenticon_image() {
        return paymenticon_image;
    }

    public void setPaymenticon_image(String paymenticon_image) {
        this.paymenticon_image = paymenticon_image;
    }
}
