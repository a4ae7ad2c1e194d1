/*
 * Maps one favourite worker entry from JSON: id, name, image, category name, company name and
 * payment method, all as text that stays null when its key is missing.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteWorkerModel implements Serializable {
    /**
     * Unlike CategorylistModel, this class carries no rates, rating or distance, so screens that
     * need those must take them from another reply.
     */
    String workerid, workername, images, categoryname, company_name, paymentmethod;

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

    @JsonProperty("images")
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @JsonProperty("categoryname")
    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    @JsonProperty("company_name")
    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * The annotation on this camel-case getter names the whole paymentMethod getter/setter pair,
     * so the lower-case JSON key "paymentmethod" is read through setPaymentMethod and written back
     * unchanged.
     */
    @JsonProperty("paymentmethod")
    public String getPaymentMethod() {
        return paymentmethod;
    }

    public void setPaymentMethod(String paymentmethod) {
        this.paymentmethod = paymentmethod;
    }
}
