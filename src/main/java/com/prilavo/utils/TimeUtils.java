/*
 * Converts timestamp strings between UTC and the device's default time zone with SimpleDateFormat.
 * Each input is trimmed at its first dot and has "T" replaced by a space, then parsed with the
 * fixed pattern "yyyy-MM-dd HH:mm:ss"; the result is written with the caller's pattern. Any
 * failure prints the stack trace and returns an empty string instead of throwing.
 */
package com.prilavo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static String getSystemDateFromUTCDate(String currentDate, String format) {
        String date;

        try {
            SimpleDateFormat getFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The input is read as UTC, so the same text gives different results than
            // formatLocaleDateToUTC, which reads it as local time.
            getFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Fractional seconds and anything after them, such as a trailing zone marker, are
            // dropped, and the ISO "T" separator becomes a space. A null input becomes the text
            // "null", which fails to parse and ends in the catch, giving "".
            String dateFormat = (currentDate + "").split("\\.")[0].replace("T", " ");
            Date expiryDate = getFormat.parse(dateFormat);
            SimpleDateFormat expiry = new SimpleDateFormat(format, Locale.getDefault());
            // The output uses the device's zone and default locale, so month and day names follow
            // the user's language.
            expiry.setTimeZone(TimeZone.getDefault());
            date = expiry.format(expiryDate);
        } catch (Exception e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    public static String formatLocaleDateToUTC(String currentDate, String format) {
        String date;

        try {
            SimpleDateFormat getFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Unlike the method above, a null input throws here at split; the catch still turns
            // this into "".
            String dateFormat = currentDate.split("\\.")[0].replace("T", " ");
            // No zone is set on this parser, so the text is read in the device's default zone.
            Date expiryDate = getFormat.parse(dateFormat);
            SimpleDateFormat expiry = new SimpleDateFormat(format, Locale.getDefault());
            expiry.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = expiry.format(expiryDate);
        } catch (Exception e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    public static String getCurrentUTCTime(String time) {
        String utcSystemTime;
        try {
            // Today's local date is joined to the given time, and only the UTC time of day is
            // returned. For example, "10:00:00" on a device at UTC+2 gives "08:00:00". A time
            // without seconds, such as "10:00", does not match the parse pattern and yields "".
            utcSystemTime = formatLocaleDateToUTC(getCurrentDateTimeAccordingToUTC("yyyy-MM-dd") + " " + time, "HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
            utcSystemTime = "";
        }
        return utcSystemTime;
    }

    /**
     * Formats the current moment in the device's default zone, using the English locale.
     */
    private static String getCurrentDateTimeAccordingToUTC(String format) {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(now);
    }
}
