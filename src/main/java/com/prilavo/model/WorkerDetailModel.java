/*
 * Holds one worker's profile as the server sends it, and is the element type of
 * WorkerDetailResponse's data list. Jackson fills it through the annotated getters and their
 * matching setters. Every value stays a String, coordinates and rates included, so any arithmetic
 * or map use needs parsing first.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown keys in a worker object are skipped instead of failing the whole parse. When the object
 * is written out, null properties are left out, so a partly filled model produces a shorter JSON
 * object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WorkerDetailModel implements Serializable {
    /**
     * The fields have package access and no annotations, so Jackson's default visibility ignores
     * them and binding goes only through the getters and setters below. A key missing from the
     * JSON leaves its field null.
     */
    String workerid, workername, workermobile, workercategoryid, categoryname, company_name, images, additionalinfo, workercertificate, lat, lng, paymentmethod, fhourrate, shourrate, insrate, rating;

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

    @JsonProperty("workermobile")
    public String getWorkermobile() {
        return workermobile;
    }

    public void setWorkermobile(String workermobile) {
        this.workermobile = workermobile;
    }

    @JsonProperty("workercategoryid")
    public String getWorkercategoryid() {
        return workercategoryid;
    }

    public void setWorkercategoryid(String workercategoryid) {
        this.workercategoryid = workercategoryid;
    }

    @JsonProperty("categoryname")
    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    /**
     * Because the annotation names the key, renaming the Java getter leaves the JSON key
     * company_name unchanged.
     */
    @JsonProperty("company_name")
    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    @JsonProperty("images")
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @JsonProperty("additionalinfo")
    public String getAdditionalinfo() {
        return additionalinfo;
    }

    public void setAdditionalinfo(String additionalinfo) {
        this.additionalinfo = additionalinfo;
    }

    @JsonProperty("workercertificate")
    public String getWorkercertificate() {
        return workercertificate;
    }

    public void setWorkercertificate(String workercertificate) {
        this.workercertificate = workercertificate;
    }

    @JsonProperty("lat")
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    @JsonProperty("lng")
    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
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

    @JsonProperty("rating")
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
