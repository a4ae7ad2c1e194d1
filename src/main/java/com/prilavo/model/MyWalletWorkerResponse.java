/*
 * Wraps a worker wallet reply that holds success as text and data as a list of
 * MyWalletWorkerModel, one per element of the JSON data array. Any other key in the reply is
 * ignored by the class annotation.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MyWalletWorkerResponse implements Serializable {
    String success;
    /**
     * This is left null when data is absent, so check it before iterating.
     */
    ArrayList<MyWalletWorkerModel> data;

    @JsonProperty("success")
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @JsonProperty("data")
    public ArrayList<MyWalletWorkerModel> getData() {
        return data;
    }

    public void setData(ArrayList<MyWalletWorkerModel> data) {
        this.data = data;
    }
}
