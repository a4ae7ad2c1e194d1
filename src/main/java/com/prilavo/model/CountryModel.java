/*
 * Maps one country entry, a country_id and a country_name, both as text; the underscore names in
 * the accessors match the JSON keys directly.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CountryModel implements Serializable {
    /**
     * Either field stays null when its key is absent, so display code should null-check
     * country_name.
     */
    String country_id, country_name;

    @JsonProperty("country_id")
    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    @JsonProperty("country_name")
    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
