/*
 * Wraps an order history reply. success, message and limit arrive as text, and data becomes a list
 * of OrderHistoryModel built from the JSON array. Each missing key leaves its field null.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderHistoryResponse implements Serializable {
    /**
     * limit is text too, so a JSON 10 becomes "10" and a caller paging with it must parse it
     * first.
     */
    String success, message, limit;
    /**
     * This is null when data is absent.
     */
    ArrayList<OrderHistoryModel> data;

    @JsonProperty("success")
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("limit")
    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @JsonProperty("data")
    public ArrayList<OrderHistoryModel> getData() {
        return data;
    }

    public void setData(ArrayList<OrderHistoryModel> data) {
        this.data = data;
    }
}
