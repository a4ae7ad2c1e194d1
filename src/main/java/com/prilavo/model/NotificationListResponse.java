/*
 * Wraps the list found under the JSON key data, skipping any other keys in the response.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationListResponse implements Serializable {


    /**
     * This is null, not empty, when data is absent; an empty JSON array gives an empty list.
     */
    ArrayList<NotificationListModel> data;

    @JsonProperty("data")
    public ArrayList<NotificationListModel> getData() {
        return data;
    }

    public void setData(ArrayList<NotificationListModel> data) {
        this.data = data;
    }


}
