/*
 * Maps one worker entry of a category listing. Identity, company, flag, rating, images,
 * certificate, payment method, rates and distance all arrive as JSON text. One extra primitive,
 * ischecked, sits beside them without a JSON rename and is read and written only through its own
 * accessors.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategorylistModel implements Serializable {
    /**
     * Every value, rates and distance included, is a String, so numeric work on fhourrate,
     * shourrate, insrate or distance needs parsing and must allow for null when a key is missing.
     */
    String workerid, workername, company_name, flag, rating, images, workercertificate, paymentmethod, fhourrate, shourrate, insrate, distance;
    /**
     * As a primitive it is never null, so NON_NULL serialization always writes it, and a missing
     * JSON key leaves it false.
     */
    boolean ischecked;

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

    @JsonProperty("company_name")
    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    @JsonProperty("flag")
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The rating is text, so parse it with care, because an absent key gives null.
     */
    @JsonProperty("rating")
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    @JsonProperty("images")
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @JsonProperty("workercertificate")
    public String getWorkercertificate() {
        return workercertificate;
    }

    public void setWorkercertificate(String workercertificate) {
        this.workercertificate = workercertificate;
    }

    @JsonProperty("paymentmethod")
    public String getPaymentmethod() {
        return paymentmethod;
    }

    public void setPaymentmethod(String paymentmethod) {
        this.paymentmethod = paymentmethod;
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

    @JsonProperty("insrate")
    public String getInsrate() {
        return insrate;
    }

    public void setInsrate(String insrate) {
        this.insrate = insrate;
    }

    @JsonProperty("distance")
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Jackson derives the property name ischecked from this get-prefixed accessor, so a JSON key
     * of that exact name would also fill it through setIschecked.
     */
    public boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
