/*
 * Receives a block of settings as JSON: rates and percentages, worker and upgrade charges, a
 * country, paired _fix values, merchant values, and a mode with two keys. Each private field
 * carries its own @JsonProperty, which makes it visible to Jackson even without an accessor. The
 * annotated getters and setters use the same names, so field and methods form one property per
 * key. Unknown keys are ignored on read and null values are left out on write.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Setting_model implements Serializable{
    /**
     * Numeric settings such as percentage and minrate are kept as strings exactly as received.
     * Nothing here parses them, so an empty or non-numeric value passes through unchanged.
     */
    @JsonProperty("percentage")
    private String percentage;
    @JsonProperty("minrate")
    private String minrate;
    @JsonProperty("countryname")
    private String countryname;
    /**
     * The JSON key admin_rate differs from the Java name adminRate. Because the annotation sits on
     * the field and both accessors, renaming the field does not change the JSON.
     */
    @JsonProperty("admin_rate")
    private String  adminRate;
    @JsonProperty("certified_worker")
    private String certifiedWorker;
    @JsonProperty("noncertified_worker")
    private String noncertifiedWorker;
    @JsonProperty("profile_upgrade_charges")
    private String profileUpgradeCharges;
    @JsonProperty("worker_trial_version_upgrades")
    private String workerTrialVersionUpgrades;
    @JsonProperty("promotion_invite_people")
    private String promotionInvitePeople;

    @JsonProperty("countryid")
    private String countryId;

    @JsonProperty("pay_fix")
    private String pay_fix;
    @JsonProperty("pay_fix_comm")
    private String pay_fix_comm;
    @JsonProperty("paypal_fix")
    private String paypal_fix;
    @JsonProperty("paypal_fix_comm")
    private String paypal_fix_comm;

    /**
     * A missing key leaves this boxed Boolean null, and null is then left out on write. It has a
     * getter but no setter, so on read Jackson fills it through the annotated field.
     */
    @JsonProperty("worker_order_status")
    private Boolean worker_order_status;

    @JsonProperty("worker_order_status")
    public Boolean getWorkerOrderStatus() {
        return worker_order_status;
    }

    /**
     * Each setting repeats its key on field, getter and setter, so a change to a key must be made
     * in all three places together to keep them on one property.
     */
    @JsonProperty("certified_worker")
    public String getCertifiedWorker() {
        return certifiedWorker;
    }

    @JsonProperty("certified_worker")
    public void setCertifiedWorker(String certifiedWorker) {
        this.certifiedWorker = certifiedWorker;
    }

    @JsonProperty("noncertified_worker")
    public String getNoncertifiedWorker() {
        return noncertifiedWorker;
    }

    @JsonProperty("noncertified_worker")
    public void setNoncertifiedWorker(String noncertifiedWorker) {
        this.noncertifiedWorker = noncertifiedWorker;
    }

    @JsonProperty("profile_upgrade_charges")
    public String getProfileUpgradeCharges() {
        return profileUpgradeCharges;
    }

    @JsonProperty("profile_upgrade_charges")
    public void setProfileUpgradeCharges(String profileUpgradeCharges) {
        this.profileUpgradeCharges = profileUpgradeCharges;
    }

    @JsonProperty("worker_trial_version_upgrades")
    public String getWorkerTrialVersionUpgrades() {
        return workerTrialVersionUpgrades;
    }

    @JsonProperty("worker_trial_version_upgrades")
    public void setWorkerTrialVersionUpgrades(String workerTrialVersionUpgrades) {
        this.workerTrialVersionUpgrades = workerTrialVersionUpgrades;
    }

    @JsonProperty("promotion_invite_people")
    public String getPromotionInvitePeople() {
        return promotionInvitePeople;
    }

    @JsonProperty("promotion_invite_people")
    public void setPromotionInvitePeople(String promotionInvitePeople) {
        this.promotionInvitePeople = promotionInvitePeople;
    }



    // Payfort
    @JsonProperty("merchant_identifier")
    private String merchant_identifier;
    /**
     * Like every other field, these values are written back out whenever they are not null.
     */
    @JsonProperty("access_code")
    private String access_code;




    @JsonProperty("admin_rate")
    public String getAdminRate() {
        return adminRate;
    }

    @JsonProperty("admin_rate")
    public void setAdminRate(String adminRate) {
        this.adminRate = adminRate;
    }

    @JsonProperty("countryname")
    public String getCountryname() {
        return countryname;
    }

    @JsonProperty("countryname")
    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    @JsonProperty("minrate")
    public String getMinrate() {
        return minrate;
    }

    @JsonProperty("minrate")
    public void setMinrate(String minrate) {
        this.minrate = minrate;
    }

    @JsonProperty("percentage")
    public String getPercentage() {
        return percentage;
    }

    @JsonProperty("percentage")
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }




    /**
     * The pay_ and paypal_ values come in pairs, a _fix value and a matching _fix_comm value, all
     * kept as strings for callers to parse.
     */
    @JsonProperty("pay_fix")
    public String getPay_fix() {
        return pay_fix;
    }

    @JsonProperty("pay_fix")
    public void setPay_fix(String pay_fix) {
        this.pay_fix = pay_fix;
    }

    @JsonProperty("pay_fix_comm")
    public String getPay_fix_comm() {
        return pay_fix_comm;
    }

    @JsonProperty("pay_fix_comm")
    public void setPay_fix_comm(String pay_fix_comm) {
        this.pay_fix_comm = pay_fix_comm;
    }

    @JsonProperty("paypal_fix")
    public String getPaypal_fix() {
        return paypal_fix;
    }

    @JsonProperty("paypal_fix")
    public void setPaypal_fix(String paypal_fix) {
        this.paypal_fix = paypal_fix;
    }

    @JsonProperty("paypal_fix_comm")
    public String getPaypal_fix_comm() {
        return paypal_fix_comm;
    }

    @JsonProperty("paypal_fix_comm")
    public void setPaypal_fix_comm(String paypal_fix_comm) {
        this.paypal_fix_comm = paypal_fix_comm;
    }

    @JsonProperty("merchant_identifier")
    public String getMerchant_identifier() {
        return merchant_identifier;
    }

    @JsonProperty("merchant_identifier")
    public void setMerchant_identifier(String merchant_identifier) {
        this.merchant_identifier = merchant_identifier;
    }
    @JsonProperty("access_code")
    public String getAccess_code() {
        return access_code;
    }

    @JsonProperty("access_code")
    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }


    @JsonProperty("countryid")
    public String getCountryId() {
        return countryId;
    }

    /**
     * This setter has no annotation, yet it still binds to countryid because the annotated field
     * and getter already name that property.
     */
    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }






    /**
     * A getter name starting with an underscore would give the implicit property name
     * _paypal_production_key, so the annotation is what pins the key to paypal_production_key.
     */
    @JsonProperty("paypal_production_key")
    public String get_paypal_production_key() {
        return paypal_production_key;
    }

    @JsonProperty("paypal_production_key")
    public void set_paypal_production_key(String paypal_production_key) {
        this.paypal_production_key = paypal_production_key;
    }

    @JsonProperty("paypal_sandbox_key")
    public String get_paypal_sandbox_key() {
        return paypal_sandbox_key;
    }

    @JsonProperty("paypal_sandbox_key")
    public void set_paypal_sandbox_key(String paypal_sandbox_key) {
        this.paypal_sandbox_key = paypal_sandbox_key;
    }


    @JsonProperty("paypal_mode")
    public String get_paypal_mode() {
        return paypal_mode;
    }

    @JsonProperty("paypal_mode")
    public void set_paypal_mode(String paypal_mode) {
        this.paypal_mode = paypal_mode;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows; their
     * position does not change which key binds to which field.
     */
    @JsonProperty("paypal_production_key")
    private String paypal_production_key;

    @JsonProperty("paypal_sandbox_key")
    private String paypal_sandbox_key;

    /**
     * paypal_mode is a free string; no fixed set of values is enforced here.
     */
    @JsonProperty("paypal_mode")
    private String paypal_mode;
}
