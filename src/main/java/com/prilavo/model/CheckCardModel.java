/*
 * Carries the result of a card check: whether a card is on file, plus an accompanying fort_id
 * string, bound to the JSON keys named on the getters.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckCardModel implements Serializable {

    /**
     * Boxed Boolean, so it stays null when card_added is missing and callers must null-check
     * before unboxing.
     */
    Boolean card_added;
    String fort_id;

    @JsonProperty("card_added")
    public Boolean getCard_added() {
        return card_added;
    }

    public void setCard_added(Boolean card_added) {
        this.card_added = card_added;
    }

    @JsonProperty("fort_id")
    public String getFortId() {
        return fort_id;
    }

    public void setFortId(String fort_id) {
        this.fort_id = fort_id;
    }


}
