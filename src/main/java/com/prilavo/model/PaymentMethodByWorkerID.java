/*
 * A plain bean of five strings for one worker's payment values, with no Jackson annotations and no
 * Serializable marker. Any JSON binding would use the bean names taken from the accessors, such as
 * paymenttype and insprate.
 */
package com.prilavo.model;

public class PaymentMethodByWorkerID {

    /**
     * Rates stay as text; parsing them is up to callers.
     */
    String paymenttype, fhour, shour, insprate, workerid;

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getFhour() {
        return fhour;
    }

    public void setFhour(String fhour) {
        this.fhour = fhour;
    }

    public String getShour() {
        return shour;
    }

    public void setShour(String shour) {
        this.shour = shour;
    }

    public String getInsprate() {
        return insprate;
    }

    public void setInsprate(String insprate) {
        this.insprate = insprate;
    }
}
