/*
 * Holds one chat message as a Jackson-bound bean. Each value is read from and written to the JSON
 * key named on its getter. Unknown keys are skipped on read, and null fields are left out on
 * write.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChatModel implements Serializable {

    /**
     * All values, ids and the creation date included, stay as raw strings. Nothing here parses or
     * checks them, and any may be null if its key was absent.
     */
    String chat_message_id, message, createdate, sender_type, receiver_id, orderid, sender_id;

    /**
     * Jackson pairs setChatMessageId with this getter as one property, so the key chat_message_id
     * drives both reading and writing even though the setter has no annotation.
     */
    @JsonProperty("chat_message_id")
    public String getChatMessageId() {
        return chat_message_id;
    }

    /**
     * The same pairing holds for every setter below: each unannotated setter inherits the key from
     * its annotated getter.
     */
    public void setChatMessageId(String chat_message_id) {
        this.chat_message_id = chat_message_id;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("sender_id")
    public String getSenderID() {
        return sender_id;
    }

    public void setSenderID(String sender_id) {
        this.sender_id = sender_id;
    }

    @JsonProperty("sender_type")
    public String getSenderType() {
        return sender_type;
    }

    public void setSenderType(String sender_type) {
        this.sender_type = sender_type;
    }

    @JsonProperty("orderid")
    public String getOrderId() {
        return orderid;
    }

    public void setOrderId(String orderid) {
        this.orderid = orderid;
    }

    @JsonProperty("receiver_id")
    public String getReceiverId() {
        return receiver_id;
    }

    public void setReceiverId(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    @JsonProperty("createdate")
    public String getCreatedDate() {
        return createdate;
    }

    public void setCreatedDate(String createdate) {
        this.createdate = createdate;
    }
}
