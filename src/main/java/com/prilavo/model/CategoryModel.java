/*
 * Describes one category entry from JSON: an id, a display name and a branchcountryid, all kept as
 * text and left null when absent. Unknown keys are skipped, and null fields are dropped on output.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategoryModel implements Serializable {
    /**
     * The ids are Strings, so comparisons between entries must use equals rather than ==.
     */
    String categoryid, categoryname, branchcountryid;

    @JsonProperty("categoryid")
    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    @JsonProperty("categoryname")
    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    @JsonProperty("branchcountryid")
    public String getBranchcountryid() {
        return branchcountryid;
    }

    public void setBranchcountryid(String branchcountryid) {
        this.branchcountryid = branchcountryid;
    }
}
