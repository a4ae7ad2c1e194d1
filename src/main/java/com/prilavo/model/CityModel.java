/*
 * Pairs a branch city id with its display name, bound by Jackson to the keys branchcityid and
 * cityname.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CityModel implements Serializable {


    /**
     * Both values stay null when their key is absent, and they are then left out when the object
     * is serialized.
     */
    String branchcityid, cityname;


    @JsonProperty("branchcityid")
    public String getBranchcityid() {
        return branchcityid;
    }

    public void setBranchcityid(String branchcityid) {
        this.branchcityid = branchcityid;
    }

    @JsonProperty("cityname")
    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }




}
