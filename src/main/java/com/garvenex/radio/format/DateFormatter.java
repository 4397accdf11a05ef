/*
 * Turns an epoch-millisecond timestamp into display text, giving "" if formatting throws.
 */
package com.garvenex.radio.format;

import lib.util.log.Logger;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates as the account screen shows them.
 */
public class DateFormatter {

    private static final String TAG = DateFormatter.class.getSimpleName();

    /**
     * Epoch milliseconds as a local date and time, in the device's locale.
     */
    public static String formatTimestamp(long millis) {
        try {
            // MEDIUM date with SHORT time; a new formatter each call follows the current default
            // locale and zone and is never shared between threads.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
        } catch (Exception e) {
            Logger.error(TAG, "formatTimestamp", e);
        }
        return "";
    }
}
