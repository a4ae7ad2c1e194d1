/*
 * Models one job order as JSON: identifiers for order, worker, user and device, plus start, end
 * and pause dates, rate values, cost parts, a currency rate, admin figures and tax. All 27 string
 * fields and both tax fields have an annotated getter and a setter. Each one is therefore read and
 * written under the key named in its annotation. Unknown keys are ignored on read; null strings
 * are left out on write, but the two tax values are primitives and are always written.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StartJobModel implements Serializable {

    /**
     * Money, hours and counts all stay as received strings. Nothing here parses or checks them, so
     * callers must handle empty or non-numeric text; for example, a jobcount of "" stays "" rather
     * than becoming 0.
     */
    String orderid,  workerid, userid, deviceid,
            start_date, end_date, pausestart_date, total_cost, cost, ecost, cost_type,
            task, workinghours, description2, workid,fhourrate,shourrate,insrate,jobcount,
            extracost, jobcost, ecostinfo, lumcost, currencyrate, tax_type,admin_minrate,admin_per;

    /**
     * This is a primitive double that starts at 0, so NON_NULL never drops it. An order built
     * without tax still sends tax 0.0, and a JSON object with no tax key leaves it at 0.
     */
    double tax=0;

    /**
     * Like tax, this starts at 0 and is always included in output.
     */
    double tax_amount=0;

    @JsonProperty("workid")
    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    /**
     * The bean name adminMinRate differs from the key. The annotation makes the key admin_minrate,
     * and the unannotated setter joins that property, so reading and writing both use
     * admin_minrate.
     */
    @JsonProperty("admin_minrate")
    public String getAdminMinRate() {
        return admin_minrate;
    }
    public void setAdminMinRate(String admin_minrate) {
        this.admin_minrate = admin_minrate;
    }

    /**
     * The same pattern applies here: getAdminPer and setAdminPer bind to the key admin_per.
     */
    @JsonProperty("admin_per")
    public String getAdminPer() {
        return admin_per;
    }
    public void setAdminPer(String admin_per) {
        this.admin_per = admin_per;
    }

    @JsonProperty("orderid")
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @JsonProperty("workerid")
    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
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

    @JsonProperty("total_cost")
    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }


    @JsonProperty("cost_type")
    public String getCost_type() {
        return cost_type;
    }

    public void setCost_type(String cost_type) {
        this.cost_type = cost_type;
    }



    @JsonProperty("task")
    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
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

    @JsonProperty("pausestart_date")
    public String getPausestart_date() {
        return pausestart_date;
    }

    public void setPausestart_date(String pausestart_date) {
        this.pausestart_date = pausestart_date;
    }

    @JsonProperty("jobcount")
    public String getJobcount() {
        return jobcount;
    }

    public void setJobcount(String jobcount) {
        this.jobcount = jobcount;
    }

    @JsonProperty("workinghours")
    public String getWorkinghours() {
        return workinghours;
    }

    public void setWorkinghours(String workinghours) {
        this.workinghours = workinghours;
    }

    @JsonProperty("description2")
    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    /**
     * cost and ecost are separate keys; ecost is not derived from cost here, and each setter joins
     * its own getter's property.
     */
    @JsonProperty("cost")
    public String getCost() {
        return cost;
    }

    @JsonProperty("ecost")
    public String getEcost() {
        return ecost;
    }


    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setEcost(String ecost) {
        this.ecost = ecost;
    }

    @JsonProperty("extracost")
    public String getExtracost() {
        return extracost;
    }

    public void setExtracost(String extracost) {
        this.extracost = extracost;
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

    @JsonProperty("lumcost")
    public String getLumcost() {
        return lumcost;
    }

    public void setLumcost(String lumcost) {
        this.lumcost = lumcost;
    }

    /**
     * The bean name is currencyRate and the JSON key is currencyrate; the setter follows the
     * getter's key. The rate is text, so any conversion of costs with it happens outside this
     * class.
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
     * This returns the primitive, so a caller cannot tell an explicit 0 from a value that was
     * never set.
     */
    @JsonProperty("tax")
    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }
    /**
     * tax_amount is stored as given, not computed here from tax and a cost. With tax 5 and cost
     * "100", it still holds whatever the setter last received.
     */
    @JsonProperty("tax_amount")
    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }


}
