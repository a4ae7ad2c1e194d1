/*
 * A leaner order record with a subset of OrderHistoryModel's fields and no @JsonProperty
 * annotations. Jackson names each property from its accessor, dropping get or set and lowercasing
 * the leading capital. So getOrder_lat binds to order_lat and getOrderid to orderid, which keeps
 * the keys in line with the richer model. Unknown keys are skipped on read, and nulls are omitted
 * on write.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * ignoreUnknown lets the full order JSON, with its costs, worker details and images, be read into
 * this smaller class without errors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderHistoryRowModel implements Serializable {

    /**
     * Every field stays a string and is null when its key is missing. The package-private fields
     * are reached only through the getter and setter pairs below.
     */
    String description2, order_no, order_lat, order_lng, orderdate, addreview, cost, cost_type, total_cost, estimate_time, totalpayment, paymenttype,
            trajectionid, worker_lat, worker_lng, video, cur_date, description, status, userid, deviceid, device_type, workinghours,
            orderid, workerid;

    /**
     * The only constructor, taking no arguments, which Jackson needs to create an instance before
     * calling the setters.
     */
    public OrderHistoryRowModel() {

    }

    /**
     * The derived key is orderid: get is removed and the leading O is lowercased.
     */
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     * Underscores survive the naming rule, so Device_type becomes device_type, matching the
     * annotated key in OrderHistoryModel.
     */
    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getWorkinghours() {
        return workinghours;
    }

    public void setWorkinghours(String workinghours) {
        this.workinghours = workinghours;
    }

    /**
     * Unlike in the richer model, a missing description is returned as null here, not as an empty
     * string, and is omitted when serialized.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Coordinates are kept as text and callers must parse them; a JSON number such as 24.7 arrives
     * as "24.7".
     */
    public String getOrder_lat() {
        return order_lat;
    }

    public void setOrder_lat(String order_lat) {
        this.order_lat = order_lat;
    }

    public String getOrder_lng() {
        return order_lng;
    }

    public void setOrder_lng(String order_lng) {
        this.order_lng = order_lng;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getAddreview() {
        return addreview;
    }

    public void setAddreview(String addreview) {
        this.addreview = addreview;
    }

    /**
     * Digits are kept too: getDescription2 maps to description2.
     */
    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCost_type() {
        return cost_type;
    }

    public void setCost_type(String cost_type) {
        this.cost_type = cost_type;
    }

    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }

    public String getEstimate_time() {
        return estimate_time;
    }

    public void setEstimate_time(String estimate_time) {
        this.estimate_time = estimate_time;
    }

    public String getTotalpayment() {
        return totalpayment;
    }

    public void setTotalpayment(String totalpayment) {
        this.totalpayment = totalpayment;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getTrajectionid() {
        return trajectionid;
    }

    public void setTrajectionid(String trajectionid) {
        this.trajectionid = trajectionid;
    }

    public String getWorker_lat() {
        return worker_lat;
    }

    public void setWorker_lat(String worker_lat) {
        this.worker_lat = worker_lat;
    }

    public String getWorker_lng() {
        return worker_lng;
    }

    public void setWorker_lng(String worker_lng) {
        this.worker_lng = worker_lng;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * getCur_date binds to cur_date; the date is neither parsed nor validated.
     */
    public String getCur_date() {
        return cur_date;
    }

    public void setCur_date(String cur_date) {
        this.cur_date = cur_date;
    }
}
