/*
 * Wraps an invoice reply whose only bound key is "data", a single InvoiceDataClass. The class
 * offers no success field, so a null data is what a missing invoice looks like here.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceResponse implements Serializable {
    InvoiceDataClass data;

    @JsonProperty("data")
    public InvoiceDataClass getData() {
        return data;
    }

    public void setData(InvoiceDataClass data) {
        this.data = data;
    }
}
