/*
 * Holds one job record exchanged as JSON, combining order, customer, worker, location, scheduling,
 * pause and cost fields in a single flat bean. Jackson fills it through the setters when reading
 * and reads it back through the annotated getters when writing, so each getter's @JsonProperty
 * value is the wire key for that getter and setter pair. Nearly every value, including amounts,
 * rates, coordinates, counts and dates, is kept as the raw String received, so any parsing or
 * arithmetic happens in callers. The only numeric fields are the Integer arrival flag and the two
 * tax doubles, which behave differently when a key is missing.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unknown keys in incoming JSON are skipped instead of failing the read. On output, properties
 * whose value is null are left out, so a freshly constructed instance writes only tax and
 * tax_amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WorkerJobHistoryModel implements Serializable {
    /**
     * The fields have package access and no Jackson annotations, so with default visibility the
     * binding goes through the getter and setter pairs below rather than through these field
     * names.
     */
    String orderid,userid,deviceid,device_type,workerid,workinghours,trajectionid;
    String description,status,order_lat,order_lng,
            orderdate,cur_date,jobcount,jobcost,ecostinfo,ordertime,lumcost,mobile,userimages,currencyrate;
    String addreview;
    String description2;

    String cost;
    String worker_lat;
    String worker_lng;
    String order_no;
    String video;
    /**
     * The only list-valued property. The single-string video and userimages properties are
     * separate from it.
     */
    ArrayList<String> images;

    String username;
    String rating,userrating;
    String start_date,end_date,start_time,end_time;
    String cost_type;
    String total_cost;
    String estimate_time;
    String workercategory;
    String acceptdate;
    String is_workerstop;
    String fhourrate,shourrate,insrate,admincost,workercost;
    String workername,workermobile,categoryname;
    String workid,extracost;

    String totalpayment,paymenttype;
    String stopwatch;
    /**
     * Integer rather than int, so a response without is_arrived leaves this null, and it is then
     * omitted on output, instead of reading as 0. Callers that unbox it must check for null first.
     */
    Integer is_arrived;
    String pausestart_date,pauseend_date,invoiceUrl;
    String admin_per;
    String admin_minrate;
    String ecost, tax_type;
    /**
     * Primitive doubles start at 0.0, so a missing tax or tax_amount key reads as zero. Because
     * NON_NULL never applies to primitives, these two are always written out.
     */
    double tax = 0.0, tax_amount = 0.0;

    @JsonProperty("is_arrived")
    public Integer getIs_arrived() {
        return is_arrived;
    }

    public void setIs_arrived(Integer is_arrived) {
        this.is_arrived = is_arrived;
    }

    /**
     * The getter and setter names differ from the key. Jackson pairs them because both derive the
     * same implicit name, isWorkerStop, and the annotation on the getter renames that whole
     * property to is_workerstop.
     */
    @JsonProperty("is_workerstop")
    public String getIsWorkerStop() {
        return is_workerstop;
    }
    public void setIsWorkerStop(String is_workerstop) {
        this.is_workerstop = is_workerstop;
    }
    /**
     * Like the other rate and cost values, admin_minrate and admin_per are held as text with no
     * numeric check, so an empty or non-numeric value passes through unchanged.
     */
    @JsonProperty("admin_minrate")
    public String getAdminMinRate() {
        return admin_minrate;
    }
    public void setAdminMinRate(String admin_minrate) {
        this.admin_minrate = admin_minrate;
    }
    @JsonProperty("admin_per")
    public String getAdminPer() {
        return admin_per;
    }

    public void setAdminPer(String admin_per) {
        this.admin_per = admin_per;
    }
    /**
     * getStopTime and setStopTime share the implicit name stopTime, which the annotation maps to
     * the stopwatch key. Renaming only one of the two methods would split them into separate
     * properties, and the key would no longer be read into this field.
     */
    @JsonProperty("stopwatch")
    public String getStopTime() {
        return stopwatch;
    }

    public void setStopTime(String stopwatch) {
        this.stopwatch = stopwatch;
    }
    @JsonProperty("extracost")
    public String getExtracost() {
        return extracost;
    }

    public void setExtracost(String extracost) {
        this.extracost = extracost;
    }
    @JsonProperty("workid")
    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }
    /**
     * The key is invoice_url while the field is invoiceUrl. The annotation carries the key, so the
     * field can be renamed without changing the JSON, but the annotation value cannot.
     */
    @JsonProperty("invoice_url")
    public String getInvoice_url() {
        return invoiceUrl;
    }

    public void setInvoice_url(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }
    /**
     * orderid and order_no are independent strings, and nothing here keeps them consistent with
     * each other.
     */
    @JsonProperty("orderid")
    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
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
    @JsonProperty("workerid")
    public String getWorkerid() {
        return workerid;
    }
    public void setWorkerid(String workerid) {
        this.workerid = workerid;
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
    @JsonProperty("description")
    public String getDescription() {
        return description;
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
    /**
     * Order coordinates arrive as text. A caller building a numeric position must parse both
     * order_lat and order_lng and handle null or malformed values itself.
     */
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
    @JsonProperty("cur_date")
    public String getCur_date() {
        return cur_date;
    }
    public void setCur_date(String cur_date) {
        this.cur_date = cur_date;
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
    @JsonProperty("cost")
    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
    /**
     * The worker position is stored apart from the order position. No distance between the two is
     * computed in this class.
     */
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
    @JsonProperty("video")
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
    @JsonProperty("images")
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * The list passed in is stored as is, not copied. Later changes the caller makes to that list
     * show up in this model, and the list returned by getImages can be modified in place.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    @JsonProperty("rating")
    public String getRating() {
        return rating;
    }
    /**
     * userrating is a separate key from rating. setUserRating pairs with this getter through the
     * shared implicit name userRating, while setRating below pairs with getRating.
     */
    @JsonProperty("userrating")
    public String getUserRating() {
        return userrating;
    }
    public void setUserRating(String userrating) {
        this.userrating = userrating;
    }
    public void setRating(String rating) {
        this.rating = rating;
    }
    /**
     * Start and end dates and times are four independent strings. Nothing here checks that the end
     * follows the start or combines a date with its time.
     */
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
    @JsonProperty("start_time")
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    @JsonProperty("end_time")
    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    /**
     * Nothing in this class links cost_type to which of the cost fields are set or used.
     */
    @JsonProperty("cost_type")
    public String getCost_type() {
        return cost_type;
    }

    public void setCost_type(String cost_type) {
        this.cost_type = cost_type;
    }
    /**
     * Kept independently of cost, jobcost, workercost, admincost and extracost. The model never
     * recomputes it from them, so changing one does not update the others.
     */
    @JsonProperty("total_cost")
    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }
    @JsonProperty("estimate_time")
    public String getEstimate_time() {
        return estimate_time;
    }

    public void setEstimate_time(String estimate_time) {
        this.estimate_time = estimate_time;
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
    @JsonProperty("workername")
    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }
    @JsonProperty("workermobile")
    public String getWorkermobile() {
        return workermobile;
    }

    public void setWorkermobile(String workermobile) {
        this.workermobile = workermobile;
    }
    @JsonProperty("categoryname")
    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }
    /**
     * The pause start and end are stored as separate strings without any check that both are set
     * or that they are in order.
     */
    @JsonProperty("pausestart_date")
    public String getPausestart_date() {
        return pausestart_date;
    }

    public void setPausestart_date(String pausestart_date) {
        this.pausestart_date = pausestart_date;
    }
    @JsonProperty("pauseend_date")
    public String getPauseend_date() {
        return pauseend_date;
    }

    public void setPauseend_date(String pauseend_date) {
        this.pauseend_date = pauseend_date;
    }
    /**
     * The count is a String, so it can hold an empty or non-numeric value, and callers must parse
     * it before doing arithmetic.
     */
    @JsonProperty("jobcount")
    public String getJobcount() {
        return jobcount;
    }

    public void setJobcount(String jobcount) {
        this.jobcount = jobcount;
    }

    @JsonProperty("jobcost")
    public String getJobcost() {
        return jobcost;
    }

    public void setJobcost(String jobcost) {
        this.jobcost = jobcost;
    }
    @JsonProperty("ecostinfo")
    public String getEcostinfo() {
        return ecostinfo;
    }

    public void setEcostinfo(String ecostinfo) {
        this.ecostinfo = ecostinfo;
    }
    @JsonProperty("ordertime")
    public String getOrdertime() {
        return ordertime;
    }
    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }


    @JsonProperty("ecost")
    public String getEcost() {
        return ecost;
    }

    public void setEcost(String ecost) {
        this.ecost = ecost;
    }

    @JsonProperty("lumcost")
    public String getLumcost() {
        return lumcost;
    }
    public void setLumcost(String lumcost) {
        this.lumcost = lumcost;
    }
    @JsonProperty("mobile")
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    /**
     * Unlike images, this is a single String. Any splitting into several entries is left to
     * callers.
     */
    @JsonProperty("userimages")
    public String getUserimages() {
        return userimages;
    }

    public void setUserimages(String userimages) {
        this.userimages = userimages;
    }

    /**
     * The rate is only stored. No amount in this model is converted with it.
     */
    @JsonProperty("currencyrate")
    public String getCurrencyRate() {
        return currencyrate;
    }

    public void setCurrencyRate(String currencyrate) {
        this.currencyrate = currencyrate;
    }
    @JsonProperty("tax_type")
    public String getTax_type() {
        return tax_type;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }
    /**
     * tax and tax_amount are set independently, so changing the rate through setTax does not
     * recompute tax_amount.
     */
    @JsonProperty("tax")
    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }
    @JsonProperty("tax_amount")
    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }
}
