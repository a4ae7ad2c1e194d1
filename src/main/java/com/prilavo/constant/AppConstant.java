/*
 * Holds fixed intent action strings and preference keys, plus mutable static fields that screens
 * use to hand order and worker data to one another.
 */
package com.prilavo.constant;

import android.os.Environment;

import java.io.File;

/**
 * Broadcast actions, preference key names and values shared between screens.
 */
public class AppConstant {
    public static final String START_JOB = "com.prilavo.START_JOB";
    public static final String TIMER_STOP_BROADCAST = "com.prilavo.TIMER_STOP_BROADCAST";
    public static final String ACCESS_CODE = "access_code";
    public static final String MERCHANT_IDENTIFIER = "merchant_identifier";
    // Where DownloadManager stores downloads, used to find an earlier copy.
    public static final File DOWNLOAD_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    /**
     * These are static and unsynchronised, so their values last only as long as the process.
     */
    public static String[] images;
    public static String orderid, workerid, worker_total_charge, workerPayment;
}
