/*
 * Holds one rating entry bound by Jackson from JSON. The order id, worker and category names, the
 * rating, the comment and two dates are all kept as strings set through the setters.
 */
package com.prilavo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserRatingModel implements Serializable {
    /**
     * rating is text, so a JSON 4.5 arrives as "4.5" and must be parsed before any arithmetic. The
     * two date fields are separate keys, and either may be null on its own.
     */
    String orderid, workername, categoryname, rating, comment, rating_date, user_rating_date;

    @JsonProperty("orderid")
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @JsonProperty("workername")
    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    @JsonProperty("categoryname")
    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    @JsonProperty("rating")
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    @JsonProperty("comment")
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @JsonProperty("rating_date")
    public String getRating_date() {
        return rating_date;
    }

    public void setRating_date(String rating_date) {
        this.rating_date = rating_date;
    }

    /**
     * The annotation binds getUserRating_date and setUserRating_date to user_rating_date; without
     * it, Jackson would derive userRating_date.
     */
    @JsonProperty("user_rating_date")
    public String getUserRating_date() {
        return user_rating_date;
    }

    public void setUserRating_date(String user_rating_date) {
        this.user_rating_date = user_rating_date;
    }
}
