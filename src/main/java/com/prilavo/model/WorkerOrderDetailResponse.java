/*
 * Parses a reply whose data key holds one WorkerJobHistoryModel object, not a list. Only data is
 * declared, so success or message keys, if sent, are dropped.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WorkerOrderDetailResponse implements Serializable {
    WorkerJobHistoryModel data;

    @JsonProperty("data")
    public WorkerJobHistoryModel getData() {
        return data;
    }

    public void setData(WorkerJobHistoryModel data) {
        this.data = data;
    }
}
