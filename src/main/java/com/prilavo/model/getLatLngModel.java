/*
 * Holds a worker's position and a distance value as JSON-bound strings, read and written through
 * annotated getter and setter pairs, with unknown keys ignored and null values omitted on output.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class getLatLngModel implements Serializable {
    String worker_lat;
    /**
     * All three values stay raw text. The distance has no unit or numeric check here, so callers
     * must parse it.
     */
    String distance,worker_lng;

    @JsonProperty("worker_lat")
    public String getWorker_lat() {
        return worker_lat;
    }

    public void setWorker_lat(String worker_lat) {
        this.worker_lat = worker_lat;
    }

    @JsonProperty("distance")
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @JsonProperty("worker_lng")
    public String getWorker_lng() {
        return worker_lng;
    }

    public void setWorker_lng(String worker_lng) {
        this.worker_lng = worker_lng;
    }
}
