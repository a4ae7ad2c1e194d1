/*
 * Builds the backend endpoint strings once, at class load, from system properties with fixed
 * defaults, and names the form fields sent in requests. The derived URLs are final and computed
 * from BACKEND, so later changes to BASE_URL do not affect WS_ROOT, VIDEO_URL or WORKER_SHARE_URL.
 */
package com.prilavo.constant;

/**
 * Backend addresses and form field names. The backend base is the system property
 * "prilavo.backend" (ending in '/'), defaulting to the production host.
 */
public class WsConstant {
    /**
     * Read once when the class initialises, so setting the property later has no effect.
     */
    public static final String BACKEND = System.getProperty("prilavo.backend", "https://backend.service-portal.example/");
    // Reassigned by SplashActivity once the backend answers.
    public static String BASE_URL = BACKEND;
    // Single POST endpoint; the operation is chosen by the "method" field.
    public static final String WS_ROOT = BACKEND + "api/";
    public static final String VIDEO_URL = BACKEND + "files/";
    public static final String WORKER_SHARE_URL = BACKEND + "worker/";
    // Google's Directions and Translation endpoints, which settings may point elsewhere.
    public static final String DIRECTIONS_URL = System.getProperty("prilavo.directions", "https://maps.googleapis.com/maps/api/directions/json");
    /**
     * Ends with '?' so query parameters can be appended directly.
     */
    public static final String TRANSLATE_URL = System.getProperty("prilavo.translate", "https://translation.googleapis.com/language/translate/v2?");

    /**
     * Each constant is the literal field name the backend reads, so renaming one breaks every
     * request that uses it.
     */
    public static final String method = "method";
    public static final String userid = "userid";
    public static final String workerid = "workerid";
    public static final String orderid = "orderid";
    public static final String email = "email";
    public static final String password = "password";
    public static final String username = "username";
    public static final String mobile = "mobile";
    public static final String address = "address";
    public static final String name = "name";
    public static final String deviceid = "deviceid";
    /**
     * Here the Java name and the wire name differ (device_type), as they do for newpass
     * (newpassword).
     */
    public static final String devicetype = "device_type";
    public static final String payment = "payment";
    public static final String twillio_number = "twillio_number";
    public static final String twillio_country_code = "twillio_country_code";
    public static final String twillio_code = "twillio_code";
    public static final String oldpassword = "oldpassword";
    public static final String newpass = "newpassword";
    public static final String message = "message";
    public static final String sender_id = "sender_id";
    public static final String receiver_id = "receiver_id";
    public static final String sender_type = "sender_type";
    public static final String comment = "comment";
    public static final String rating = "rating";
    public static final String rating_date = "rating_date";
    public static final String onlinestatus = "onlinestatus";
    public static final String workercategoryid = "workercategoryid";
    public static final String is_workerstop = "is_workerstop";
    public static final String stopreason = "stopreason";
    public static final String schedule_time = "schedule_time";
    public static final String timezone = "timezone";
}
