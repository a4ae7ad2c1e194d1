package com.prilavo.fcm;

public class Config {
    // global topic to receive app wide push notifications
    public static final String TOPIC_GLOBAL = "global";
    /**
     * Mutable static, so any code can change the id that every later reference sees.
     */
    public static int NOTIFICATION_ID=100;
    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String SHARED_PREF = "ah_firebase";
}
