/*
 * Holds one order as returned in JSON: its identity, customer and worker details, locations,
 * dates, costs, payments, tax and media. Jackson binds each property through the getter that
 * carries @JsonProperty, and the matching setter shares that key on read even without its own
 * annotation. Most values, amounts included, stay strings, so callers parse them. A few payment
 * amounts are boxed Doubles that can be null, while the tax figures are primitives that default to
 * 0.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unknown keys are skipped when reading. When writing, null properties are dropped, but the
 * primitive doubles and the never-null description are always written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderHistoryModel implements Serializable {

    /**
     * These fields are package-private, so Jackson's default visibility does not bind them
     * directly. Only fields reached through an annotated getter, or its paired setter, take part
     * in JSON.
     */
    String description2, order_no, order_lat, order_lng, orderdate, addreview, cost, cost_type, total_cost, estimate_time, totalpayment, paymenttype,
            trajectionid, worker_lat, worker_lng, workid, video, cur_date, description, status, userid, deviceid, device_type, workername, workinghours,
            orderid, workercategoryid, categoryname, workercategory, start_date, end_date, acceptdate, total_pending_amt, fhourrate,
            shourrate, insrate, admincost, workercost, workermobile, pausestart_date, jobcost, workerimage, ecost, extracost, currencyrate, information, lumcost,
            ecostinfo, ordertime, currency, ar_categoryname, invoiceUrl;
    /**
     * Kept as strings like the rest; is_workerstop is not turned into a boolean here.
     */
    String workerid, is_workerstop;

    /**
     * Boxed so that a missing mindeposite, full_payment_amt or half_payment_amt reads as null
     * rather than 0.0. Unboxing them without a check throws NullPointerException.
     */
    Double mindeposite;
    Double fullpaymentamt;
    Double halfpaymentamt;
    String tax_type;
    /**
     * Primitives with a 0 default: an absent tax or tax_amount key leaves 0.0, which cannot be
     * told apart from a real zero, and NON_NULL never omits them when writing.
     */
    double tax = 0;
    double tax_amount = 0;
    /**
     * Null when images is absent. A JSON array of strings fills an ArrayList, which keeps the
     * class Serializable.
     */
    ArrayList<String> images;

    /**
     * Read and written under the key stopwatch, although its accessors are named getStopTime and
     * setStopTime.
     */
    String stopwatch;


    /**
     * The annotation fixes the JSON key. Here it equals the field name, so renaming the method
     * would not change the wire format.
     */
    @JsonProperty("ar_categoryname")
    public String getAr_categoryname() {
        return ar_categoryname;
    }

    public void setAr_categoryname(String ar_categoryname) {
        this.ar_categoryname = ar_categoryname;
    }

    @JsonProperty("orderid")
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * The implicit name isWorkerStop is renamed to is_workerstop by this annotation, and
     * setIsWorkerStop follows it, so reading that key calls the setter.
     */
    @JsonProperty("is_workerstop")
    public String getIsWorkerStop() {
        return is_workerstop;
    }

    public void setIsWorkerStop(String is_workerstop) {
        this.is_workerstop = is_workerstop;
    }

    @JsonProperty("stopwatch")
    public String getStopTime() {
        return stopwatch;
    }

    /**
     * Stores into stopwatch whatever string arrives under that key; no time format is checked.
     */
    public void setStopTime(String isWorkerStop) {
        this.stopwatch = isWorkerStop;
    }

    /**
     * Declared apart from the main list but bound the same way, under the key workerid.
     */
    @JsonProperty("workerid")
    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    @JsonProperty("workername")
    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    @JsonProperty("workinghours")
    public String getWorkinghours() {
        return workinghours;
    }

    public void setWorkinghours(String workinghours) {
        this.workinghours = workinghours;
    }

    @JsonProperty("trajectionid")
    public String getTrajectionid() {
        return trajectionid;
    }

    public void setTrajectionid(String trajectionid) {
        this.trajectionid = trajectionid;
    }

    /**
     * Because null is turned into "", serializing this object always writes description, even when
     * none was received, since NON_NULL only drops nulls.
     */
    @JsonProperty("description")
    public String getDescription() {
        // A missing description is returned as "", which the detail screens show as empty and
        // replace with the hint when translating.
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("userid")
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @JsonProperty("deviceid")
    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    @JsonProperty("device_type")
    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }


    @JsonProperty("order_lat")
    public String getOrder_lat() {
        return order_lat;
    }

    public void setOrder_lat(String order_lat) {
        this.order_lat = order_lat;
    }

    @JsonProperty("order_lng")
    public String getOrder_lng() {
        return order_lng;
    }

    public void setOrder_lng(String order_lng) {
        this.order_lng = order_lng;
    }

    @JsonProperty("orderdate")
    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    @JsonProperty("addreview")
    public String getAddreview() {
        return addreview;
    }

    public void setAddreview(String addreview) {
        this.addreview = addreview;
    }

    @JsonProperty("description2")
    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    /**
     * Cost values are strings. A JSON number such as 12.5 is accepted and kept as "12.5", so
     * arithmetic needs an explicit parse.
     */
    @JsonProperty("cost")
    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    @JsonProperty("cost_type")
    public String getCost_type() {
        return cost_type;
    }

    public void setCost_type(String cost_type) {
        this.cost_type = cost_type;
    }

    @JsonProperty("total_cost")
    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }

    /**
     * Shares the JSON key total_pending_amt in both directions; the setter's parameter name has no
     * effect on binding.
     */
    @JsonProperty("total_pending_amt")
    public String getTotal_pending_amt() {
        return total_pending_amt;
    }

    public void setTotal_pending_amt(String total_cost) {
        this.total_pending_amt = total_cost;
    }

    @JsonProperty("estimate_time")
    public String getEstimate_time() {
        return estimate_time;
    }

    public void setEstimate_time(String estimate_time) {
        this.estimate_time = estimate_time;
    }

    @JsonProperty("totalpayment")
    public String getTotalpayment() {
        return totalpayment;
    }

    public void setTotalpayment(String totalpayment) {
        this.totalpayment = totalpayment;
    }

    @JsonProperty("paymenttype")
    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    @JsonProperty("worker_lat")
    public String getWorker_lat() {
        return worker_lat;
    }

    public void setWorker_lat(String worker_lat) {
        this.worker_lat = worker_lat;
    }

    @JsonProperty("worker_lng")
    public String getWorker_lng() {
        return worker_lng;
    }

    public void setWorker_lng(String worker_lng) {
        this.worker_lng = worker_lng;
    }

    @JsonProperty("order_no")
    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    @JsonProperty("images")
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stores the caller's list without copying it, so later edits to that list are visible here.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    @JsonProperty("video")
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    @JsonProperty("cur_date")
    public String getCur_date() {
        return cur_date;
    }

    public void setCur_date(String cur_date) {
        this.cur_date = cur_date;
    }

    @JsonProperty("workercategoryid")
    public String getWorkercategoryid() {
        return workercategoryid;
    }

    public void setWorkercategoryid(String workercategoryid) {
        this.workercategoryid = workercategoryid;
    }

    @JsonProperty("categoryname")
    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    @JsonProperty("start_date")
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    @JsonProperty("end_date")
    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    @JsonProperty("workercategory")
    public String getWorkercategory() {
        return workercategory;
    }

    public void setWorkercategory(String workercategory) {
        this.workercategory = workercategory;
    }

    @JsonProperty("acceptdate")
    public String getAcceptdate() {
        return acceptdate;
    }

    public void setAcceptdate(String acceptdate) {
        this.acceptdate = acceptdate;
    }

    @JsonProperty("fhourrate")
    public String getFhourrate() {
        return fhourrate;
    }

    public void setFhourrate(String fhourrate) {
        this.fhourrate = fhourrate;
    }

    @JsonProperty("shourrate")
    public String getShourrate() {
        return shourrate;
    }

    public void setShourrate(String shourrate) {
        this.shourrate = shourrate;
    }

    @JsonProperty("insrate")
    public String getInsrate() {
        return insrate;
    }

    public void setInsrate(String insrate) {
        this.insrate = insrate;
    }

    @JsonProperty("admincost")
    public String getAdmincost() {
        return admincost;
    }

    public void setAdmincost(String admincost) {
        this.admincost = admincost;
    }

    @JsonProperty("workercost")
    public String getWorkercost() {
        return workercost;
    }

    public void setWorkercost(String workercost) {
        this.workercost = workercost;
    }

    @JsonProperty("workermobile")
    public String getWorkermobile() {
        return workermobile;
    }

    public void setWorkermobile(String workermobile) {
        this.workermobile = workermobile;
    }

    @JsonProperty("workid")
    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    @JsonProperty("pausestart_date")
    public String getPausestart_date() {
        return pausestart_date;
    }

    public void setPausestart_date(String pausestart_date) {
        this.pausestart_date = pausestart_date;
    }

    @JsonProperty("jobcost")
    public String getJobcost() {
        return jobcost;
    }

    public void setJobcost(String jobcost) {
        this.jobcost = jobcost;
    }

    @JsonProperty("workerimage")
    public String getWorkerimage() {
        return workerimage;
    }

    public void setWorkerimage(String workerimage) {
        this.workerimage = workerimage;
    }

    /**
     * Paired with setEcost under the key ecost; the setter stores any string, whatever its
     * parameter is called.
     */
    @JsonProperty("ecost")
    public String getEcost() {
        return ecost;
    }

    public void setEcost(String workerimage) {
        this.ecost = workerimage;
    }

    @JsonProperty("extracost")
    public String getExtracost() {
        return extracost;
    }

    public void setExtracost(String extracost) {
        this.extracost = extracost;
    }

    @JsonProperty("information")
    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    /**
     * The JSON key invoice_url maps to the camel-case field invoiceUrl through this getter and
     * setInvoiceUrl.
     */
    @JsonProperty("invoice_url")
    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    @JsonProperty("lumcost")
    public String getLumcost() {
        return lumcost;
    }

    public void setLumcost(String lumcost) {
        this.lumcost = lumcost;
    }

    @JsonProperty("ecostinfo")
    public String getEcostinfo() {
        return ecostinfo;
    }

    public void setEcostinfo(String extracost) {
        this.ecostinfo = extracost;
    }

    @JsonProperty("ordertime")
    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String order_time) {
        this.ordertime = order_time;
    }

    /**
     * The getter name CurrencyRate would give currencyRate by default; the annotation keeps the
     * key lowercase as currencyrate.
     */
    @JsonProperty("currencyrate")
    public String getCurrencyRate() {
        return currencyrate;
    }

    public void setCurrencyRate(String currencyrate) {
        this.currencyrate = currencyrate;
    }

    /**
     * May return null when mindeposite is missing or is JSON null.
     */
    @JsonProperty("mindeposite")
    public Double getMinDeposite() {
        return mindeposite;
    }

    public void setMinDeposite(Double mindeposite) {
        this.mindeposite = mindeposite;
    }


    /**
     * The key full_payment_amt is bound here to the field fullpaymentamt, so a value sent under
     * fullpaymentamt would be skipped as unknown.
     */
    @JsonProperty("full_payment_amt")
    public Double getFullPaymentAmt() {
        return fullpaymentamt;
    }

    /**
     * Any Double, including null, is stored as given.
     */
    public void setFullPaymentAmt(Double mindeposite) {
        this.fullpaymentamt = mindeposite;
    }


    /**
     * Same pattern as the full payment: the key half_payment_amt fills halfpaymentamt, which is
     * null if absent.
     */
    @JsonProperty("half_payment_amt")
    public Double getHalfPaymentAmt() {
        return halfpaymentamt;
    }

    public void setHalfPaymentAmt(Double mindeposite) {
        this.halfpaymentamt = mindeposite;
    }

    @JsonProperty("tax_type")
    public String getTax_type() {
        return tax_type;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }

    /**
     * Returns 0.0 when tax was never set. A JSON null for this primitive also yields 0 under
     * Jackson's default settings.
     */
    @JsonProperty("tax")
    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    /**
     * Kept separately from tax. Nothing here derives one from the other, so both must come from
     * the source data.
     */
    @JsonProperty("tax_amount")
    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }
}
