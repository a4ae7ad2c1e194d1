/*
 * Parses a ratings reply: a success String and a data list of WorkerRatingModel entries, kept in
 * the order the server sends them. No message key is mapped. An absent data key leaves getData()
 * null, so an empty rating list and a missing one differ.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WorkerRatingResponse implements Serializable {
    String success;
    ArrayList<WorkerRatingModel> data;

    @JsonProperty("success")
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @JsonProperty("data")
    public ArrayList<WorkerRatingModel> getData() {
        return data;
    }

    public void setData(ArrayList<WorkerRatingModel> data) {
        this.data = data;
    }
}
