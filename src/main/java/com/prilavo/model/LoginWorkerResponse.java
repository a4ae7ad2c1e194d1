/*
 * Maps a worker login reply. The outer object holds success, message and code as text, and its
 * data key is bound to the nested WorkerProfile, whose many string fields Jackson fills one key at
 * a time through the setters. Each JSON key name comes from the @JsonProperty on a getter, and
 * Jackson pairs the setter with that getter, so the same key is used for reading and for writing.
 * The nested class is static so that Jackson can create it without an outer instance, and
 * VerificationResponse reuses it for its own data.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys the class does not declare are dropped while reading instead of raising an error, and
 * fields left null are omitted when the object is written back to JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginWorkerResponse implements Serializable {
    /**
     * All three are text even when the server sends a number or boolean. Jackson's default scalar
     * coercion turns a JSON true into "true" and 200 into "200", so comparisons must be made on
     * strings.
     */
    String success, message, code;
    /**
     * Stays null when the reply has no data key, so callers must check it before reading any
     * profile field.
     */
    WorkerProfile data;

    @JsonProperty("success")
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("data")
    public WorkerProfile getData() {
        return data;
    }

    public void setData(WorkerProfile data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class WorkerProfile implements Serializable {
        /**
         * Every profile value, including coordinates and times, is held as raw text. For example,
         * lat arriving as 25.2 becomes "25.2" and must be parsed before any numeric use.
         */
        String workerid, workername, email, workerrate, workermobile, workeraddress, additionalinfo, images, lat, lng, cityname, countryname, workercategoryid, working_start_at, working_end_at, working_days, accountname, account_number, swift_code, workercertificate, code;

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

        @JsonProperty("email")
        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @JsonProperty("workerrate")
        public String getWorkerrate() {
            return workerrate;
        }

        public void setWorkerrate(String workerrate) {
            this.workerrate = workerrate;
        }

        @JsonProperty("workermobile")
        public String getWorkermobile() {
            return workermobile;
        }

        public void setWorkermobile(String workermobile) {
            this.workermobile = workermobile;
        }

        @JsonProperty("workeraddress")
        public String getWorkeraddress() {
            return workeraddress;
        }

        public void setWorkeraddress(String workeraddress) {
            this.workeraddress = workeraddress;
        }

        /**
         * The accessor pair is named additionalInfo, but this annotation renames the whole
         * property, so reading and writing both use the lowercase key additionalinfo. Removing the
         * annotation would switch the key to additionalInfo.
         */
        @JsonProperty("additionalinfo")
        public String getAdditionalInfo() {
            return additionalinfo;
        }

        public void setAdditionalInfo(String additionalinfo) {
            this.additionalinfo = additionalinfo;
        }

        @JsonProperty("images")
        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        @JsonProperty("lat")
        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        @JsonProperty("lng")
        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        @JsonProperty("cityname")
        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        @JsonProperty("countryname")
        public String getCountryname() {
            return countryname;
        }

        public void setCountryname(String countryname) {
            this.countryname = countryname;
        }

        @JsonProperty("workercategoryid")
        public String getWorkercategoryid() {
            return workercategoryid;
        }

        public void setWorkercategoryid(String workercategoryid) {
            this.workercategoryid = workercategoryid;
        }

        /**
         * Jackson already derives working_start_at from the getter name, so here the annotation
         * only restates the key. The same holds for working_end_at and working_days.
         */
        @JsonProperty("working_start_at")
        public String getWorking_start_at() {
            return working_start_at;
        }

        public void setWorking_start_at(String working_start_at) {
            this.working_start_at = working_start_at;
        }

        @JsonProperty("working_end_at")
        public String getWorking_end_at() {
            return working_end_at;
        }

        public void setWorking_end_at(String working_end_at) {
            this.working_end_at = working_end_at;
        }

        @JsonProperty("working_days")
        public String getWorking_days() {
            return working_days;
        }

        public void setWorking_days(String working_days) {
            this.working_days = working_days;
        }

        @JsonProperty("accountname")
        public String getAccountname() {
            return accountname;
        }

        public void setAccountname(String accountname) {
            this.accountname = accountname;
        }

        @JsonProperty("account_number")
        public String getAccount_number() {
            return account_number;
        }

        public void setAccount_number(String account_number) {
            this.account_number = account_number;
        }

        /**
         * Without this annotation, getSwiftCode and setSwiftCode would map to swiftCode. The
         * annotation binds them to the snake_case key swift_code instead.
         */
        @JsonProperty("swift_code")
        public String getSwiftCode() {
            return swift_code;
        }

        public void setSwiftCode(String swift_code) {
            this.swift_code = swift_code;
        }

        @JsonProperty("workercertificate")
        public String getWorkercertificate() {
            return workercertificate;
        }

        public void setWorkercertificate(String workercertificate) {
            this.workercertificate = workercertificate;
        }

        /**
         * This key is separate from the outer response's code, because this one is read from
         * inside the data object.
         */
        @JsonProperty("code")
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
