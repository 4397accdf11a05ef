package com.garvenex.radio.format;

import java.text.DateFormat;
import java.util.Date;

import lib.util.log.Logger;

/**
 * Formats the synced user's last-modified time (epoch milliseconds) for the settings screen, in the
 * device's locale.
 */
public class DateFormatter {
    private static final String TAG = DateFormatter.class.getSimpleName();

    public static String formatTimestamp(long millis) {
        try {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(new Date(millis));
        } catch (Exception ex) {
            Logger.error(TAG, "formatTimestamp", ex);
        }
        return "";
    }
}
