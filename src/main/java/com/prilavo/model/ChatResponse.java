/*
 * Holds only the "data" array of a chat reply as ChatModel objects. The class declares no success
 * field, and a missing array leaves data null.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChatResponse implements Serializable {
    ArrayList<ChatModel> data;

    @JsonProperty("data")
    public ArrayList<ChatModel> getData() {
        return data;
    }

    public void setData(ArrayList<ChatModel> data) {
        this.data = data;
    }
}
