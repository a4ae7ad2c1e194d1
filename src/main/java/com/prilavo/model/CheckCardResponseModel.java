/*
 * Binds the "data" array of a card check reply to PayFortCardModel entries and nothing else. A
 * reply without "data" leaves the list null, while an empty array yields an empty list.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckCardResponseModel implements Serializable {
    ArrayList<PayFortCardModel> data;

    @JsonProperty("data")
    public ArrayList<PayFortCardModel> getData() {
        return data;
    }

    public void setData(ArrayList<PayFortCardModel> data) {
        this.data = data;
    }
}
